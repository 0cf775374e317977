/*
 * Shows a paged list of authors loaded from the server. onCreate checks for a network connection;
 * with one, it shows a modal loading dialog and starts retryTask on a thread, and without one, it
 * shows a toast and finishes. loadAuthors is the fetch step: it posts the current page, turns each
 * JSON object into a map appended to authorList, then advances currentPage. It sets noMoreData
 * when a page comes back empty or short, so later calls return early. Result codes are passed back
 * to the caller: 33 on back, and 18 when a child opened with request 1 returns 49.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.ViewHelper;
import app.ui.ScrollDispatcher;
import app.ui.FavoriteAuthorTask;
import app.ui.LoadingDialog;
import app.ui.FavoriteAuthorHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteAuthorActivity extends Activity{
	public ListView authorListView;
	public LoadingDialog loadingDialog=null;
	/**
	 * Each row map holds the keys authorid, name, authordynasty and selectedtimes, which are read
	 * by the list adapter and the item click handler.
	 */
	public final ArrayList<Map<String, Object>> authorList=new ArrayList<Map<String, Object>>();
	public SimpleAdapter adapter;
	public int selectedPosition;
	public boolean isLoadingPage=false;
	/**
	 * The page index is 1-based and advances only after a page parses without error.
	 */
	public int currentPage=1;
	/**
	 * Once true, loadAuthors returns true at once without making a request.
	 */
	public boolean noMoreData=false;//after load all data	
	public boolean autoLoadEnabled=true;
	public boolean isLoading;
	public View footerView;
	public final FavoriteAuthorHandler initListener=new FavoriteAuthorHandler(this, 0);
	public final FavoriteAuthorHandler pageListener=new FavoriteAuthorHandler(this, 1);
	public final FavoriteAuthorTask favoriteTask=new FavoriteAuthorTask(this, 0);
	public final FavoriteAuthorTask pageTask=new FavoriteAuthorTask(this, 1);
	public final FavoriteAuthorTask retryTask=new FavoriteAuthorTask(this, 2);
	public final FavoriteAuthorHandler retryListener=new FavoriteAuthorHandler(this, 2);
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(
            getWindow(),
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            0);
		setContentView(R.layout.activity_favorite_author);
		ImageView IvBack=(ImageView)findViewById(R.id.author_list_back);
		IvBack.setOnClickListener(new ActivityClickListener(4, this));
		authorListView=(ListView)findViewById(R.id.author_listview);
        footerView=LayoutInflater.from(this).inflate(R.layout.listview_footer, null);/***************footer view***************/
		isLoading=false;/*******************isloading status************************/
		authorListView.setOnScrollListener(new ScrollDispatcher(5, this));/**************Scroll on Moving******************/
		//*****************Listener**********************
		authorListView.setOnItemClickListener(new ItemClickDispatcher(7, this));		
		if(MyApplication.isNetworkAvailable(this)){
			loadingDialog=new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			new Thread(retryTask).start();
		}
		else
		{
			Toast tips=Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
			tips.setGravity(Gravity.CENTER, 0, 0);
			tips.show();			
			finish();
		}
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1)
		{
			if(resultCode==49)
			{
				// When a child opened with request 1 returns 49, this screen closes too and passes
				// 18 on to its own caller.
				setResult(18, null);
				finish();
			}
		}
	}
	@Override
	public final void onBackPressed()
	{
		setResult(33, null);
		finish();
	}
	@Override
	public final void onPause()
	{
		super.onPause();
	}
	@Override
	public final void onResume()
	{
		super.onResume();
	}
	/**
	 * Returns true on success or when there is no more data, and false for a null response or a
	 * parse failure. After a failure currentPage is unchanged, but rows parsed before the failing
	 * item stay in authorList.
	 */
	public static Boolean loadAuthors(FavoriteAuthorActivity ctx)
	{
		if(ctx.noMoreData)
			return true;
		// The request carries the page number and "&20", which matches the page size of 20 checked
		// below.
		String jsonArray=((MyApplication)ctx.getApplication()).postApi(ViewHelper.appendAndBuild(new StringBuilder(), ctx.currentPage, "&20"), "api10061.php",true,0);
		if(jsonArray==null)
			return false;
		// An empty response means there are no further records, so the end flag is set and the
		// call counts as a success.
		if(jsonArray.equals(""))
		{
			ctx.noMoreData=true;
			return true;					
		}	
		else
		{
			try
			{//Map must be inited here
				JSONArray arr = new JSONArray(jsonArray);
				int len = arr.length();
				for (int i = 0; i < len; i++)
				{
					JSONObject obj = arr.getJSONObject(i);
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("authorid", obj.getString("id"));
					map.put("name",obj.getString("name"));
					map.put("authordynasty", "朝代：".concat(obj.getString("years")));					
					int itmp=Integer.parseInt(obj.getString("times"));
					// Heat counts are shortened by integer division: 12345 becomes "1万", 2500
					// becomes "2千", and 500 stays "500".
					String strtmp=(itmp>9999)?(String.valueOf(itmp/10000).concat("万")):((itmp<9999&&itmp>999)?(String.valueOf(itmp/1000).concat("千")):String.valueOf(itmp));
					map.put("selectedtimes", "热度："+ strtmp);
					ctx.authorList.add(map);
				}
				ctx.currentPage++;
				// A page with fewer than 20 rows is the last one. A full page leaves the flag
				// false, so the next call requests again and may get the empty response instead.
				if(len<20)//no more data
					ctx.noMoreData=true;
			}
			catch(Exception jsone)//Parsing Error
			{
				return false;
			}
			return true;
		}		
	}
}
