/*
 * Shows a paged, searchable list of records for one entry whose id, name and type come from the
 * intent extras. onCreate restores the saved sort order, wires the listeners, checks the network,
 * then shows a loading dialog and runs loadRunnable on a new thread. loadPage fetches one page. It
 * reads the shared fields yinpuType, yinpuId, page, sortType and searchKeyword, posts them to the
 * server, appends the parsed rows to sealList and advances page until noMoreData is set.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.BookRecord;
import app.ui.ItemAdapter;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.SearchClickListener;
import app.ui.YinpuMessageHandler;
import app.ui.YinpuRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YinpuActivity extends Activity {
	public LoadingDialog loadingDialog = null;
	public String searchKeyword = "";
	public boolean noMoreData = false;
	public String yinpuId;
	public String yinpuName;
	public int yinpuType;
	/**
	 * loadPage appends each parsed row here, so the list holds every page fetched so far.
	 */
	public final ArrayList<BookRecord> sealList = new ArrayList< BookRecord >();
	public boolean loading = false;
	/**
	 * One-based page number sent to the server; loadPage increments it only after a page parses
	 * without error.
	 */
	public int page = 1;
	public boolean autoLoad = true;
	public boolean refreshing = false;
	public EditText searchEditText;
	public ItemAdapter adapter;
	public ListView listView;
	public View footerView;
	public int sortType = 2;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        window.getDecorView().setSystemUiVisibility(  
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);  
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinpu);
		
		yinpuId = getIntent().getExtras().getString("Id");
		yinpuName = getIntent().getExtras().getString("Name");
		yinpuType = getIntent().getExtras().getInt("yinpuType");
		((ImageView) findViewById(R.id.back_iv)).setOnClickListener(new SearchClickListener(this, 0));
		((TextView) findViewById(R.id.Title_TextView)).setText(yinpuName);
		// 排序
		SharedPreferences settings = this.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
		TextView sortText = (TextView) findViewById(R.id.search_sort_type_textview);
		// The stored preference replaces the field default of 2, and it falls back to 1
		// (popularity order) when nothing is saved.
		sortType = settings.getInt(AppUtils.prefKey("YinPuSortType"), 1);
		if (sortType == 2) 
			sortText.setText("拼音排序");
		else if (sortType == 1) 
			sortText.setText("热度排序");
		else {
			// Any other stored value means era order, except for type 2, which falls back to
			// popularity order (1) and sends that value to the server.
			if (yinpuType == 2) {
				sortType = 1;
				sortText.setText("热度排序");
			} else sortText.setText("年代排序");
		}
		sortText.setOnClickListener(new ActionClickListener2(this, 14, sortText));
		
		searchEditText = (EditText) findViewById(R.id.sealSearch_edittext);
		listView = (ListView) findViewById(R.id.seal_listview);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		((TextView) findViewById(R.id.searchButton)).setOnClickListener(new SearchClickListener(this, 1));
		listView.setOnScrollListener(new ScrollDispatcher(16, this));
        listView.setOnItemClickListener(new ItemClickDispatcher(23, this));
        // Without a network the screen shows a toast and closes before the dialog or the load
        // thread is created.
        if (!MyApplication.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show(); finish(); return;
		}
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		new Thread(loadRunnable).start();
	}
	
	public final YinpuRunnable initRunnable = new YinpuRunnable(this, 0);

	// 加载更多
	public final YinpuRunnable loadRunnable = new YinpuRunnable(this, 1);
		
	// Handler
    public final YinpuMessageHandler touchListener = new YinpuMessageHandler(this, 1);
	public final YinpuMessageHandler clickListener = new YinpuMessageHandler(this, 0);
	
	/**
	 * Returns true when the server answered, with rows or with an empty body. Returns false when
	 * noMoreData is already set, when postApi returns null or when parsing throws.
	 */
	public static boolean loadPage(YinpuActivity activity) {
		boolean result = false;
		if (!activity.noMoreData) {
			String postData;
			if (activity.searchKeyword.isEmpty()) {
				// For example, type 1, id "7", page 3 and sort 2 give "1&7&3&20&2"; a search
				// keyword is appended as a sixth field.
				postData = activity.yinpuType + "&" + activity.yinpuId + "&" + activity.page + "&20&" + activity.sortType;
			} else {
				postData = activity.yinpuType + "&" + activity.yinpuId + "&" + activity.page + "&20&" + activity.sortType
						 + "&" + activity.searchKeyword;
			}
			String jsonResult = ((MyApplication)(activity.getApplication())).
					postApi(postData, "api11080.php", true, 0);
			if (jsonResult != null) {
				// An empty body means nothing is left, so later calls return false without
				// posting.
				if (jsonResult.equals("")) activity.noMoreData = true; else {
					try {
						JSONArray data = new JSONArray(jsonResult);
						int l = data.length();
						for (int i=0; i<l; i++) {
							JSONObject sub = data.getJSONObject(i);
							// 12345 becomes "1万" and 1500 becomes "1千", while 9999 and anything
							// under 1000 stay as plain digits.
							int numTimes = Integer.parseInt(sub.getString("times"));
							String times;
							if (numTimes > 9999) 
								times = (numTimes/10000) + "万";
							else if (numTimes<9999 && numTimes>999) 
								times = (numTimes/1000) + "千";
							else times = "" + numTimes;
							int size = Integer.parseInt(sub.getString("size"));
							BookRecord record = new BookRecord(
									sub.getString("id"),
									sub.getString("simp"),
									sub.getString("trad"),
									sub.getString("author"),
									sub.getString("dynasty"),
									sub.getString("purpose"),
									times,
									(int) (size * 25.4 / 300),
									sub.getString("filePath")
							);
							activity.sealList.add(record);
						}
						activity.page++;
						// A page shorter than the 20 rows requested is treated as the last one.
						if (l < 20) activity.noMoreData = true;
					} catch (Exception e) {
						// Rows added before the failing row stay in sealList, and page is not
						// advanced.
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public final void onBackPressed() {
		finish();
	}

	@Override
	public final void onPause() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard of the search box before the screen leaves the foreground.
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

}
