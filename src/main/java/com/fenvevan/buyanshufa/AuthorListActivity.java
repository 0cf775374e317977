package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.AuthorListClickListener;
import app.ui.AuthorListHandler;
import app.ui.AuthorListTask;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorListActivity extends Activity {

    // 书法家-数据源
    public final ArrayList<HashMap<String, Object>> authorList = new ArrayList<HashMap<String, Object>>();
    public SimpleAdapter resultAdapter;
    public ListView authorListView;
    // 列表尾部
    public View footerView;
    public EditText searchEditText;
    public LoadingDialog loadingDialog = null;
    public Intent resultIntent;
    // "setting"：书法家列表；"aptauthorselect"：选择书法家并返回
    public String from;
    public String searchKeyword = "";
    public int pageNumber = 1;
    public int sortType;
    public int selectedPosition;
    // 列表尾部已移除
    public boolean firstLoad = true;
    // 是否已加载到最后一页
    public boolean reachedEnd = false;
    // 是否已滚动到列表底部
    public boolean isLastPageReached = false;
    public boolean isLoading;

    public final AuthorListTask loadTask = new AuthorListTask(this, 0);
    public final AuthorListHandler searchClickListener = new AuthorListHandler(this, 1);
    public final AuthorListTask loadMoreRunnable = new AuthorListTask(this, 2);
    public final AuthorListHandler moreClickListener = new AuthorListHandler(this, 0);
    public final AuthorListTask refreshTask = new AuthorListTask(this, 1);
    public final AuthorListHandler scrollListener = new AuthorListHandler(this, 2);

    public final boolean loadAuthors() {
        if (reachedEnd) {
            return true;
        }
        String response = ((MyApplication) getApplication())
                .postApi(pageNumber + "&20&" + sortType + "&" + searchKeyword, "api10058.php", true, 0);
        if (response == null) {
            return false;
        }
        if (response.equals("")) {
            reachedEnd = true;
            return true;
        }
        try {
            JSONArray array = new JSONArray(response);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                HashMap<String, Object> author = new HashMap<String, Object>();
                author.put("authorid", jsonObj.getString("id"));
                author.put("name", jsonObj.getString("name"));
                author.put("authordynasty", "朝代：" + jsonObj.getString("years"));
                int times = Integer.parseInt(jsonObj.getString("times"));
                author.put("selectedtimes", "热度：" + (times > 9999 ? times / 10000 + "万" : (times < 9999 && times > 999 ? times / 1000 + "千" : times + "")));
                authorList.add(author);
            }
            pageNumber++;
            if (len < 20) {
                reachedEnd = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onBackPressed() {
        setResult(33, resultIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);

        setContentView(R.layout.activity_author_list);
        this.resultIntent = getIntent();
        this.from = resultIntent.getExtras().getString("from");

        TextView sortTextView = (TextView) findViewById(R.id.search_sort_type_textview);
        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, 0);
        this.sortType = sharedPreferences.getInt(AppUtils.prefKey("AuthorSortType"), 1);
        if (this.sortType == 2) {
            sortTextView.setText("年代排序");
        } else if (this.sortType == 3) {
            sortTextView.setText("拼音排序");
        } else {
            sortTextView.setText("热度排序");
        }
        sortTextView.setOnClickListener(new ActionClickListener2(this, 0, sortTextView));

        ((ImageView) findViewById(R.id.author_list_back)).setOnClickListener(new AuthorListClickListener(this, 0));
        this.searchEditText = (EditText) findViewById(R.id.authorSearch_edittext);
        ((TextView) findViewById(R.id.searchButton)).setOnClickListener(new AuthorListClickListener(this, 1));
        ((ImageView) findViewById(R.id.author_search_clear)).setOnClickListener(new AuthorListClickListener(this, 2));

        this.authorListView = (ListView) findViewById(R.id.author_listview);
        this.footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        this.isLoading = false;
        this.authorListView.setOnScrollListener(new ScrollDispatcher(0, this));
        this.authorListView.setOnItemClickListener(new ItemClickDispatcher(1, this));

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
        new Thread(this.loadTask).start();
    }
}
