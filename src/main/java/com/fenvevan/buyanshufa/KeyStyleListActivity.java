/*
 * Shows a paged list of entries fetched from the app's API. onCreate wires the back, scroll and
 * item-click listeners. If there is no network, it shows a toast and finishes. Otherwise it shows
 * a loading dialog that a touch outside cannot dismiss and runs loadTask on a new thread.
 * loadBookList fetches the current page, turns each JSON entry into a row map in bookList, and
 * advances page until a short or empty page sets noMoreData. The paging flags and bookList are
 * public, so the dispatcher and task objects built with this activity can share them.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ActivityDispatcher;
import app.ui.AppUtils;
import app.ui.ItemClickDispatcher;
import app.ui.KeyStyleCheckTask;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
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

public class KeyStyleListActivity extends Activity {

    public ListView bookListView;
    public boolean isLoading;
    public SimpleAdapter adapter;
    public int pageSize;
    public View footerView;
    public LoadingDialog loadingDialog = null;
    public Intent intent;
    
    /**
     * One map per row, with keys id, name and selectedtimes, in the order the server sends them;
     * rows are only ever appended.
     */
    public final ArrayList<HashMap<String, String>> bookList = new ArrayList<>();
    public int selectedPosition;
    public boolean isRefreshing = false;
    /**
     * Next page to request. It starts at 1 and moves on only after a page parses fully.
     */
    public int page = 1;
    public boolean noMoreData = false;
    public boolean canLoadMore = true;
    
    public final KeyStyleCheckTask scrollHandler = new KeyStyleCheckTask(this, 0);
    
    public final ActivityDispatcher scrollListener = new ActivityDispatcher(this, 0);

    public final KeyStyleCheckTask loadTask = new KeyStyleCheckTask(this, 1);
    
    public final ActivityDispatcher itemClickListener = new ActivityDispatcher(this, 1);

    /**
     * Returns true when the list is already complete or a page was added, and false when the
     * request fails or its reply cannot be parsed. Once noMoreData is set, it returns true without
     * making any request.
     */
    public final Boolean loadBookList() {
        if (noMoreData) {
            return true;
        }

        MyApplication application = (MyApplication) this.getApplication();
        String params = "&20";
        
        // Append Page
        params = ViewHelper.appendAndBuild(new StringBuilder(), page, params);
        String url = "api10081.php";
        String jsonStr = application.postApi(params, url, true, 0);
        // A null reply counts as a failure. page is left as it is, so calling again asks for the
        // same page.
        if (jsonStr == null) {
            return false;
        } else {
            try {
                // An empty reply ends paging but still counts as success.
                if (jsonStr.equals("")) {
                    noMoreData = true;
                    return true;
                } else {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> listItem = new HashMap<>();
                        listItem.put("id", jsonObject.getString("id"));
                        listItem.put("name", jsonObject.getString("name"));
                        int times = Integer.parseInt(jsonObject.getString("times"));
                        String timesString;
                        // Large counts are shortened by integer division: 25000 gives 2万, 3500
                        // gives 3千, and 800 stays 800.
                        if (times > 9999) {
                            timesString = (times / 10000) + "万";
                        } else if (times < 9999 && times > 999) {
                            timesString = (times / 1000) + "千";
                        } else {
                            timesString = times + "";
                        }
                        
                        listItem.put("selectedtimes", timesString);

                        bookList.add(listItem);
                    }
                    
                    page++;
                    // A page with fewer than 20 entries is taken as the last one.
                    if (length < 20) {
                        noMoreData = true;
                    }
                    return true;
                }
            } catch (Exception e) {
                // A missing key, malformed JSON or a non-numeric times value lands here and
                // reports failure.
                return false;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_key_style_list);
        intent = getIntent();

        ((ImageView) findViewById(R.id.book_author_back)).setOnClickListener(new ActivityClickListener(9, this));

        bookListView = (ListView) findViewById(R.id.book_listview);
        // Inflated without a parent; this method does not attach it to the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        isLoading = false;
        bookListView.setOnScrollListener(new ScrollDispatcher(11, this));
        bookListView.setOnItemClickListener(new ItemClickDispatcher(13, this));

        // Without a network, the activity shows a centred toast and closes before any load starts.
        if (!MyApplication.isNetworkAvailable(this)) {
            String mymsg = AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB");
            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
        } else {
            loadingDialog = new LoadingDialog(this);
            // Touching outside cannot dismiss the dialog. loadTask then runs on its own thread, so
            // the main thread is not blocked by it.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadTask).start();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackPressed() {
        // Returns result code 33 together with the intent that launched this screen.
        setResult(33, intent);
        this.finish();
    }
}
