package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.HelpListHandler;
import app.ui.HelpListRunnable;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpListActivity extends Activity {

    public ListView helpListView;
    public View footerView;
    public SimpleAdapter listAdapter;
    public LoadingDialog loadingDialog = null;

    public final ArrayList helpList = new ArrayList<>();
    public boolean isFinished = false;
    public boolean isLoading;
    public int page = 1;
    public boolean noMoreData = false;
    public boolean canLoadMore = true;

    public final HelpListRunnable scrollListener = new HelpListRunnable(this, 0);

    public final HelpListHandler itemClickListener = new HelpListHandler(this, 0);

    public final HelpListRunnable loadTask = new HelpListRunnable(this, 1);

    public final HelpListHandler loadCallback = new HelpListHandler(this, 1);

    public final boolean fetchHelpItems() {
        if (noMoreData) {
            return true;
        }

        MyApplication application = (MyApplication) this.getApplication();
        String params = ViewHelper.appendAndBuild(new StringBuilder(), page, "&20");
        String jsonStr = application.postApi(params, "api10123.php", true, 0);
        if (jsonStr == null) {
            return false;
        }
        try {
            if (jsonStr.equals("")) {
                noMoreData = true;
                return true;
            }
            JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                HashMap<String, String> listItem = new HashMap<>();
                listItem.put("title", jsonObject.getString("title"));
                listItem.put("keywords", jsonObject.getString("keywords"));
                listItem.put("url", jsonObject.getString("url"));
                helpList.add(listItem);
            }

            page++;
            if (length < 20) {
                noMoreData = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_help_list);

        ((ImageView) findViewById(R.id.help_list_back)).setOnClickListener(new ActivityClickListener(8, this));

        helpListView = (ListView) findViewById(R.id.help_listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        isLoading = false;
        helpListView.setOnScrollListener(new ScrollDispatcher(10, this));
        helpListView.setOnItemClickListener(new ItemClickDispatcher(12, this));

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadTask).start();
        }
    }
}
