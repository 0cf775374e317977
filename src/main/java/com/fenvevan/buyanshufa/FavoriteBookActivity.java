/*
 * Shows the user's favorite books as a paged list loaded from the server. onCreate checks the
 * network, shows a loading dialog and starts waitTask on a new thread. loadBooks fetches the page
 * named by pageIndex with a page size of 20, turns each JSON entry into a ShareRecord, appends it
 * to books and advances pageIndex. The fields books, pageIndex and noMoreData hold the paging
 * state that successive loadBooks calls share. Each FavoriteBookTask and FavoriteHandler field is
 * built from this activity and an integer code.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.FavoriteBookTask;
import app.ui.FavoriteHandler;
import app.ui.ItemAdapter;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.ShareRecord;
import app.ui.ViewHelper;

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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteBookActivity extends Activity {
    public Intent intent;
    public ListView listView;
    public LoadingDialog loadingDialog = null;
    public ItemAdapter adapter;
    /**
     * Grows page by page, because loadBooks only appends to it and nothing in this class clears
     * it.
     */
    public final ArrayList<ShareRecord> books = new ArrayList<>();
    /**
     * Counts pages from 1 and advances only after a page parses without error, so a failed page is
     * requested again on the next call.
     */
    public int pageIndex = 1;
    public View footerView;
    /**
     * Set when the server answers with an empty string or with a page shorter than 20 entries.
     */
    public boolean noMoreData = false;
    public static final int defaultIndex = 0;
    public int selectedPosition;

    // 加载下一页收藏的书，返回是否成功
    public static Boolean loadBooks(FavoriteBookActivity activity) {
        // Once the end is known, no request is made and the call still counts as a success.
        if (activity.noMoreData) {
            return true;
        }
        // The request body is the page number and page size joined by "&", so page 3 sends "3&20".
        String result = ((MyApplication) activity.getApplication()).postApi(activity.pageIndex + "&20", "api21048.php", true, 0);

        // A null reply counts as a failure and leaves pageIndex unchanged, while an empty reply
        // marks the end of the list and counts as a success.
        if (result == null) {
            return false;
        } else if (result.equals("")) {
            activity.noMoreData = true;
            return true;
        }
        // A missing key or a non-numeric "times" value ends in the catch and returns false.
        // Entries added before the failing one stay in books, and pageIndex is not advanced.
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int timesInt = Integer.parseInt(jsonObject.getString("times"));
                String timesStr;
                // Integer division truncates the count, so 25000 gives "2万", 1500 gives "1千" and
                // 999 stays "999". Exactly 9999 matches neither test and is shown as "9999".
                if (timesInt > 9999) {
                    timesStr = timesInt / 10000 + "万";
                } else if (timesInt < 9999 && timesInt > 999) {
                    timesStr = timesInt / 1000 + "千";
                } else {
                    timesStr = "" + timesInt;
                }
                // The pattern "0.0" keeps one decimal place, so the size value is rounded to a
                // single decimal.
                DecimalFormat df = new DecimalFormat("0.0");

                // The eighth argument is always an empty string. The size field is divided by
                // 300.0 and multiplied by 2.54, so 600 gives 5.08, which is formatted as "5.1".
                ShareRecord book = new ShareRecord(
                        jsonObject.getString("id"),
                        jsonObject.getString("thumb"),
                        jsonObject.getString("name"),
                        jsonObject.getString("author"),
                        jsonObject.getString("years"),
                        jsonObject.getString("font"),
                        jsonObject.getString("style"),
                        "",
                        timesStr,
                        df.format(jsonObject.getInt("size") / 300.0 * 2.54),
                        jsonObject.getString("booktype"),
                        jsonObject.getInt("chargingRate"),
                        jsonObject.getInt("noCharData")
                );
                activity.books.add(book);
            }
            activity.pageIndex++;
            // A page shorter than 20 entries is taken as the last one. A final page of exactly 20
            // leaves the flag false, so the next call makes one more request, which ends the list
            // with an empty or short reply.
            if (length < 20) {
                activity.noMoreData = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean firstLoad = true;

    /**
     * Each task is passed to new Thread(...) elsewhere in this class, so it runs as a Runnable off
     * the UI thread.
     */
    public final FavoriteBookTask initTask = new FavoriteBookTask(this, 4);
    public final FavoriteHandler loadBooksCallback = new FavoriteHandler(this, 4);

    public final FavoriteBookTask firstMenuTask = new FavoriteBookTask(this, 5);
    public final FavoriteHandler refreshCallback = new FavoriteHandler(this, 5);

    public final FavoriteBookTask retryTask = new FavoriteBookTask(this, 6);
    public final FavoriteHandler retryCallback = new FavoriteHandler(this, 6);

    /**
     * Tells the user to keep the screen on, sets FLAG_KEEP_SCREEN_ON on the window, shows the
     * loading dialog and starts loadBooksTask on a new thread.
     */
    public final void showWaitDialog() {
        Toast tt = Toast.makeText(FavoriteBookActivity.this, "请勿关闭屏幕或锁屏，放下手机休息一下，待会回来可能缓存就好了！", Toast.LENGTH_LONG);
        tt.setGravity(Gravity.CENTER, 0, 0);
        tt.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The dialog is created only when none exists, so later calls reuse the one made in
        // onCreate.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();

        new Thread(loadBooksTask).start();
    }

    public final FavoriteBookTask waitTask = new FavoriteBookTask(this, 0);
    public final FavoriteHandler loadResultCallback = new FavoriteHandler(this, 0);

    public boolean loadingFlag = false;

    public final FavoriteBookTask loadBooksTask = new FavoriteBookTask(this, 1);
    public final FavoriteHandler waitCallback = new FavoriteHandler(this, 1);

    public int pendingCount;

    public final FavoriteBookTask finishTask = new FavoriteBookTask(this, 2);
    public final FavoriteHandler finishCallback = new FavoriteHandler(this, 2);

    public int scrollState;
    public boolean isLoading;

    public final FavoriteBookTask scrollTask = new FavoriteBookTask(this, 3);
    public final FavoriteHandler scrollCallback = new FavoriteHandler(this, 3);

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);

        setContentView(R.layout.activity_favorite_book);

        intent = this.getIntent();

        ImageView favoriteCopyingBack = findViewById(R.id.favorite_book_back);
        favoriteCopyingBack.setOnClickListener(new ActivityClickListener(5, this));

        // 获取ListView对象
        listView = findViewById(R.id.book_listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the footer is only held in footerView and is not yet part of
        // the list.
        footerView = inflater.inflate(R.layout.listview_footer, null);
        isLoading = false;
        listView.setOnScrollListener(new ScrollDispatcher(6, this));
        listView.setOnItemClickListener(new ItemClickDispatcher(8, this));
        // With no network the activity finishes before the dialog and task are created, so
        // loadingDialog stays null on that path.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast tt = Toast.makeText(FavoriteBookActivity.this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            tt.setGravity(Gravity.CENTER, 0, 0);
            tt.show();
            this.finish();
            return;
        }
        // Touches outside the dialog cannot dismiss it while waitTask runs on its own thread.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
        new Thread(waitTask).start();
    }

    /**
     * 按返回键时返回结果并关闭
     */
    @Override
    public final void onBackPressed() {
        // Returns result code 17 together with the intent that started this activity.
        this.setResult(17, intent);
        this.finish();
    }
}
