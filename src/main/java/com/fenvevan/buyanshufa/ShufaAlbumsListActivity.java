/*
 * Shows a paged list of albums fetched from the server in a saved sort order. onCreate reads that
 * sort type, labels the sort button, wires the scroll and item listeners, then shows a loading
 * dialog that an outside touch cannot dismiss and starts loadTask on a new thread. loadAlbums
 * requests one page of 20 rows, turns each JSON object into a row map in albumList and advances
 * page until a short or empty reply sets endReached. The back key and a result of 49 from the
 * screen opened with request code 1 both close this screen with a result code.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.AlbumsListHandler;
import app.ui.ActionClickListener2;
import app.ui.ScrollDispatcher;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.AlbumsLoadRunnable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShufaAlbumsListActivity extends Activity {
    public LoadingDialog loadingDialog = null;
    /**
     * Holds one HashMap per row with the keys id, name, url and selectedtimes; loadAlbums appends
     * to it and nothing here clears it.
     */
    public final ArrayList albumList= new ArrayList();
    public boolean unusedFlag = false;
    public ListView albumListView;
    /**
     * The 1-based page number sent with the next request; it advances only after a whole page
     * parses without error.
     */
    public int page = 1;
    /**
     * Once true, loadAlbums returns true at once without making another request.
     */
    public boolean endReached = false;
    /**
     * 1 shows the hot-order label; any other value shows the pinyin-order label.
     */
    public int sortType;
    public SimpleAdapter albumAdapter;
    public View footerView;
    public boolean enabled = true;
    public boolean loading;
    public int unusedCount;
    public final AlbumsLoadRunnable unusedTask = new AlbumsLoadRunnable(this, 0);
    public final AlbumsListHandler unusedScrollListener = new AlbumsListHandler(this, 0);
    public final AlbumsLoadRunnable loadTask = new AlbumsLoadRunnable(this, 1);
    public final AlbumsListHandler unusedItemListener = new AlbumsListHandler(this, 1);
    @Override //用户按手机上的 返回键
    public final void onBackPressed() {
        // Closes with result code 33 and no data intent.
        setResult(33, null);
        finish();
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Transparent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_shufa_albums_list);
        TextView searchtypeTextView;
        ImageView albumComeback;
        //获取各控件Id
        searchtypeTextView = findViewById(R.id.search_sort_type_textview);
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // Falls back to 1 when no sort type has been saved.
        sortType = settings.getInt(AppUtils.makeKey("ShufaAlbumsSortType"), 1);//获取搜索分类方式
        if(sortType==1){
            searchtypeTextView.setText("热度排序");
        } else{
            searchtypeTextView.setText("拼音排序");
        }
        searchtypeTextView.setOnClickListener(new ActionClickListener2(this,11,searchtypeTextView));//添加"分类搜索"监听
        albumComeback = findViewById(R.id.shufa_albums_back);
        albumComeback.setOnClickListener(new ActivityClickListener(19,this));//添加"返回"监听
        albumListView = (ListView) findViewById(R.id.shufa_albums_listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer,null);//调用LayoutInflater生成底部
        loading = false;
        albumListView.setOnScrollListener(new ScrollDispatcher(13, this));
        albumListView.setOnItemClickListener(new ItemClickDispatcher(19, this));
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(ShufaAlbumsListActivity.this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        // The dialog stays up while loadTask runs, since a touch outside it does not close it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Thread(loadTask).start();
    }
    public final Boolean loadAlbums()
    {
        // Returns true on success or at the end of the list, and false when the request returns
        // null or the reply cannot be parsed.
        if (endReached)return true;
        MyApplication myApplication = (MyApplication) getApplication();
        // The parameters are page, page size 20 and sort type joined by "&", for example "3&20&1"
        // for page 3 in hot order.
        String PostPara = page+"&20&"+sortType;//参数
        String JsonRtn = myApplication.postApi(PostPara,"api10124.php",true,0);
        if(JsonRtn==null)return false;
        try{
            // An empty reply means there are no more rows to fetch.
            if(JsonRtn.equals("")){//返回空，列表到底了。
                endReached = true;
                return true;
            }
            JSONArray jsonArray = new JSONArray(JsonRtn);
            int arrayLen = jsonArray.length();
            for(int i=0;i<arrayLen;i++){
                final JSONObject jsonObj = jsonArray.getJSONObject(i);//从根部JSONObject创建子项JSONObject
                HashMap<String, String> map = new HashMap<String, String>();//临时性的存放listview的某一行的各组件内容
                map.put("id", jsonObj.getString("id"));//每行放4个数据（0字帖id,1字帖名称,2字帖图片网址，3热度）
                map.put("name", jsonObj.getString("name"));
                map.put("url", jsonObj.getString("url"));
                String timesString = jsonObj.getString("times");
                int times = Integer.parseInt(timesString);
                String groupTimesString;
                // Integer division truncates: 25000 gives "2万", 4500 gives "4千", 999 gives "999";
                // exactly 9999 fails both of the first two tests and shows as "9999".
                if(times>9999){
                    groupTimesString = times/10000+"万";
                }else if(times<9999&&times>999){
                    groupTimesString = times/1000+"千";
                }else{
                    groupTimesString = ""+times;
                }
                map.put("selectedtimes", "热度："+groupTimesString);
                albumList.add(map);
            }
            page++;
            // A page shorter than 20 rows is the last one; when the last page has exactly 20 rows,
            // the next call gets an empty reply and sets endReached there.
            if(arrayLen<20)endReached=true;//已经到底了
            return true;
        } catch (Exception e) {
            return false;
        }
    }

   @Override
    public final void onResume() {
        super.onResume();
    }
    @Override
    public final void onPause() {
        super.onPause();
    }
    @Override
    public final void onActivityResult(int req,int rtn,Intent i){
        super.onActivityResult(req,rtn,i);
        // Only request 1 with result 49 is handled: 49 is passed back to the caller and this
        // screen closes, while every other pair is ignored.
        switch(req){//判断请求码
            case 1: {
                switch(rtn) {
                    case 49: {//结果码为49时
                        setResult(49, null);//将结果传回上一界面
                        finish();
                        break;
                    }
                }
                break;
            }
        }
    }
}
