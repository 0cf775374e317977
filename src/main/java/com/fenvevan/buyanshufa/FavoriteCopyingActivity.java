/*
 * Shows the user's favorite copyings as a paged list, with each row a string map shown through a
 * SimpleAdapter. onCreate checks the network, shows a loading dialog and starts initTask on a new
 * thread. loadCopyings fetches the page named by pageIndex with 20 entries and stores each entry
 * under the keys "copyingid", "booktitle", "bookauthor" and "selectedtimes". The flag loadFinished
 * stops further requests once the end is reached. Returning from a child activity with request 17
 * and result 18 removes the row at selectedPosition.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.AppUtils;
import app.ui.FavoriteCopyHandler;
import app.ui.FavoriteCopyingTask;
import app.ui.ItemClickDispatcher;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class comment is the same pattern as the other favorite lists, but rows are plain maps shown
 * through a SimpleAdapter.
 */
public class FavoriteCopyingActivity extends Activity {
    public Intent intent;
    public boolean endReached;
    public ListView listView;
    public LoadingDialog loadingDialog = null;
    public SimpleAdapter adapter;
    /**
     * Each map holds the keys "copyingid", "booktitle", "bookauthor" and "selectedtimes". Maps are
     * appended one page at a time and removed only in onActivityResult.
     */
    public final ArrayList<HashMap<String,String>> copyings = new ArrayList<HashMap<String,String>>();
    public int pageIndex = 1;
    public View footerView;
    public boolean loadFinished = false;
    public int selectedPosition;

    public boolean firstLoad = true;
    public boolean loading = false;

    public final FavoriteCopyingTask favoriteTask = new FavoriteCopyingTask(this, 0);
    public final FavoriteCopyHandler loadCopyingCallback = new FavoriteCopyHandler(this, 0);

    public final FavoriteCopyingTask refreshTask = new FavoriteCopyingTask(this, 1);
    public final FavoriteCopyHandler refreshCallback = new FavoriteCopyHandler(this, 1);

    // 加载下一页收藏的临摹，返回是否成功
    public static Boolean loadCopyings(FavoriteCopyingActivity activity) {
        // Once the end is known, the method reports success without making a request.
        if (activity.loadFinished) {
            return true;
        }
        // The body joins the page number and page size, so page 4 sends "4&20".
        String result = ((MyApplication) activity.getApplication()).postApi(
                activity.pageIndex + "&20", "api10070.php", true, 0);
        // A null reply is a failure and leaves pageIndex unchanged, while an empty reply ends the
        // list and counts as a success.
        if (result == null) {
            return false;
        } else if (result.equals("")) {
            activity.loadFinished = true;
            return true;
        }
        // Any parse or number error returns false. Rows added before the error stay in copyings.
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for(int i = 0;i < length;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("copyingid", jsonObject.getString("id"));
                map.put("booktitle", jsonObject.getString("name"));
                map.put("bookauthor", jsonObject.getString("author"));
                int timesInt = Integer.parseInt(jsonObject.getString("times"));
                String timesStr;
                // The count is truncated and then prefixed with "热度：", so 32000 gives "热度：3万" and
                // 4200 gives "热度：4千". Exactly 9999 falls through to the plain number.
                if (timesInt > 9999) {
                    timesStr = timesInt / 10000 + "万";
                } else if (timesInt < 9999 && timesInt > 999) {
                    timesStr = timesInt / 1000 + "千";
                } else {
                    timesStr = "" + timesInt;
                }
                map.put("selectedtimes", "热度：" + timesStr);
                map.put("selectedtimes", "热度：" + timesStr);
                activity.copyings.add(map);
            }
            // The page advances only after a full parse. A page shorter than 20 entries is treated
            // as the last.
            activity.pageIndex++;
            if (length < 20) {
                activity.loadFinished = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final FavoriteCopyingTask initTask = new FavoriteCopyingTask(this, 2);
    public final FavoriteCopyHandler initCallback = new FavoriteCopyHandler(this, 2);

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
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0
        );

        setContentView(R.layout.activity_favorite_copying);

        intent = this.getIntent();

        ImageView favoriteCopyingBack = findViewById(R.id.favorite_copying_back);
        favoriteCopyingBack.setOnClickListener(new ActivityClickListener(6, this));

        // 获取ListView对象
        listView = findViewById(R.id.copying_listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and only kept in footerView here.
        footerView = inflater.inflate(R.layout.listview_footer, null);
        endReached = false;
        listView.setOnScrollListener(new ScrollDispatcher(8, this));
        listView.setOnItemClickListener(new ItemClickDispatcher(10, this));
        // With no network the activity finishes before the dialog and initTask start, so
        // loadingDialog stays null.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast tt = Toast.makeText(FavoriteCopyingActivity.this, AppUtils.decode(
                    "5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            tt.setGravity(Gravity.CENTER, 0, 0);
            tt.show();
            finish();
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // initTask runs on a new thread while the dialog, which outside touches cannot dismiss,
        // blocks the screen.
        new Thread(initTask).start();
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

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == 18) {
            // Removing by index needs selectedPosition to point into copyings and adapter to be
            // set before the child activity returns.
            this.copyings.remove(selectedPosition);
            this.adapter.notifyDataSetChanged();
        }
    }
}
