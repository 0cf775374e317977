package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.ClassicalCopyHandler;
import app.ui.ClassicalCopyListItemListener;
import app.ui.ClassicalCopyTask;
import app.ui.CopyListClickListener;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicalCopyListActivity extends Activity {

    public final String[] categoryNames = {"全部", "楷书", "行书", "隶书", "草书", "篆书"};
    // 临帖-数据源
    public final ArrayList<HashMap<String, Object>> bookItems = new ArrayList<HashMap<String, Object>>();
    public SimpleAdapter listAdapter;
    public ListView bookListView;
    // 列表尾部
    public View footerView;
    public TextView titleTextView;
    public LoadingDialog progressDialog = null;
    public PopupWindow popupWindow = null;
    // 书体，从1开始
    public int categoryIndex;
    public int pageNumber = 1;
    public int sortType = 1;
    // 列表尾部已移除
    public boolean canLoadMore = true;
    // 是否已加载到最后一页
    public boolean noMoreData = false;
    // 是否已滚动到列表底部
    public boolean hasMore = false;
    // 是否正在加载下一页
    public boolean isCategoryShown = false;

    public final ClassicalCopyTask categoryListener = new ClassicalCopyTask(this, 0);
    public final ClassicalCopyHandler loadHandler = new ClassicalCopyHandler(this, 0);
    public final ClassicalCopyTask loadRunnable = new ClassicalCopyTask(this, 1);
    public final ClassicalCopyHandler refreshHandler = new ClassicalCopyHandler(this, 1);

    public static boolean loadBookPage(ClassicalCopyListActivity activity) {
        if (activity.noMoreData) {
            return true;
        }
        String response = ((MyApplication) activity.getApplication())
                .postApi(activity.pageNumber + "&20&" + activity.categoryIndex + "&" + activity.sortType, "api10067.php", true, 0);
        if (response == null) {
            return false;
        }
        if (response.equals("")) {
            activity.noMoreData = true;
            return true;
        }
        try {
            JSONArray array = new JSONArray(response);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                HashMap<String, Object> copy = new HashMap<String, Object>();
                copy.put("copyingid", jsonObj.getString("id"));
                copy.put("booktitle", jsonObj.getString("name"));
                copy.put("bookauthor", jsonObj.getString("author"));
                int times = Integer.parseInt(jsonObj.getString("times"));
                copy.put("selectedtimes", "热度：" + (times > 9999 ? times / 10000 + "万" : (times < 9999 && times > 999 ? times / 1000 + "千" : times + "")));
                activity.bookItems.add(copy);
            }
            activity.pageNumber++;
            if (len < 20) {
                activity.noMoreData = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_classical_copy_list);

        ((ImageView) findViewById(R.id.copy_list_back)).setOnClickListener(new CopyListClickListener(this, 0));

        this.categoryIndex = getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultFont"), 1);
        this.titleTextView = (TextView) findViewById(R.id.BookList_Title_TextView);
        ViewHelper.appendAndSetTextView(new StringBuilder("名家临帖-"), categoryNames[categoryIndex - 1], titleTextView);
        this.titleTextView.setOnClickListener(new CopyListClickListener(this, 1));

        TextView sortTextView = (TextView) findViewById(R.id.search_sort_type_textview);
        sortTextView.setOnClickListener(new ActionClickListener2(this, 4, sortTextView));

        this.bookListView = (ListView) findViewById(R.id.copy_listview);
        this.footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        this.bookListView.setOnScrollListener(new ScrollDispatcher(4, this));
        this.bookListView.setOnItemClickListener(new ClassicalCopyListItemListener(this, 1));

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }
        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        new Thread(this.loadRunnable).start();
    }
}
