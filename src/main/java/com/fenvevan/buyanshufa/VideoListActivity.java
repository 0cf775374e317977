/*
 * Shows a paged list of calligraphy videos for the level and parent id passed in the launching
 * intent, filtered by a font type read from preferences. onCreate builds the title, list, footer
 * and listeners, then either finishes when no network is available or shows a loading dialog and
 * starts loadTask on a new thread. The static loadVideos fetches one page of 20 rows and appends
 * each row as a string map to videoList. It also advances the shared page counter and sets
 * reachedEnd once a short or empty page arrives.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.VideoItemClickListener;
import app.ui.ListPopupClickListener;
import app.ui.ScrollDispatcher;
import app.ui.AppUtils;
import app.ui.VideoLoadRunnable;
import app.ui.VideoListHandler;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class VideoListActivity extends Activity {
    public LoadingDialog progressDialog = null;
    /**
     * Raw list whose elements are HashMap<String, String> rows with the keys videoid, videotitle,
     * speakername, bookname, bookfont, selectedtimes and haveVideo, filled by loadVideos.
     */
    public final ArrayList videoList = new ArrayList();  // 视频列表数据
    public boolean isBusy = false;
    public int page = 1;  // 当前加载的页码
    public boolean reachedEnd = false;  // 标记已加载到了数据的末尾
    public boolean autoLoad = true;
    public ListView listView;  // 视频列表视图
    public SimpleAdapter adapter;  // 视频列表适配器
    public View footerView;  // 加载更多视图
    public TextView titleView;  // 标题
    public int level;
    public String parentId;
    public boolean isLoaded;
    public int fontType;
    /**
     * Indexed by fontType - 1, so fontType runs from 1 to 7, and 1 maps to the first entry.
     */
    public final String[] fontNames = new String[]{"全部", "楷书",
            "行书", "隶书", "草书", "篆书", "综合"};
    public PopupWindow popupWindow = null;

    public final VideoLoadRunnable refreshTask = new VideoLoadRunnable(this, 0);
    public final VideoListHandler refreshHandler = new VideoListHandler(this, 0);
    public final VideoLoadRunnable loadTask = new VideoLoadRunnable(this, 1);
    public final VideoListHandler loadHandler = new VideoListHandler(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);
        setContentView(R.layout.activity_video_list);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null otherwise and this line
        // throws.
        level = extras.getInt("level");
        parentId = extras.getString("parentId");

        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        fontType = sharedPreferences.getInt(AppUtils.prefKey("DefaultVedioFont"), 1);

        ((ImageView) findViewById(R.id.vedio_list_back)).setOnClickListener(new ListPopupClickListener(this, 0));

        isLoaded = false;

        this.titleView = findViewById(R.id.VedioList_Title_TextView);
        ViewHelper.appendAndSetTextView(new StringBuilder("书法视频-"), this.fontNames[fontType - 1], this.titleView);
        this.titleView.setOnClickListener(new ListPopupClickListener(this, 1));

        // 初始化列表视图
        this.listView = findViewById(R.id.vedio_listview);
        // 加载更多视图
        this.footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        // 滚动条监听器
        this.listView.setOnScrollListener(new ScrollDispatcher(15, this));
        // 列表视图点击监听器
        this.listView.setOnItemClickListener(new VideoItemClickListener(this, 0));

        // Without a network the activity shows a centred toast and closes, so no dialog or load
        // thread is started.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(VideoListActivity.this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        } else {
            this.progressDialog = new LoadingDialog(this);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            // Only loadTask is started here; the dialog is shown first, and touches outside it
            // cannot dismiss it.
            new Thread(this.loadTask).start();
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

    /**
     * Does nothing once reachedEnd is set. A null reply leaves page and reachedEnd unchanged, so
     * the next call asks for the same page again.
     */
    public static void loadVideos(VideoListActivity activity) {
        if (activity.reachedEnd)
            return;
        MyApplication application = (MyApplication) activity.getApplication();
        String cacheAPI = "api10019.php";
        // Fields are joined with '&' in the order page, page size 20, font, level and parent; for
        // example page 1, font 2, level 3, parent "7" gives "1&20&2&3&7".
        String paramsstr = activity.page + "&20&" + activity.fontType + "&" + activity.level + "&" + activity.parentId;
        String receive = application.postApi(paramsstr, cacheAPI, true, 0);
        if (receive != null) {
            if (receive.equals("")) {
                // An empty reply means there are no more rows, so later calls return at once.
                activity.reachedEnd = true;
            } else {
                try {
                    JSONArray jsarr = new JSONArray(receive);
                    int len = jsarr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject rowJSON = jsarr.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("videoid", rowJSON.getString("id"));
                        map.put("videotitle", rowJSON.getString("name"));
                        map.put("speakername", "主讲人：" + rowJSON.getString("speaker"));
                        // Android's org.json getString turns a JSON null into the string "null",
                        // which is why the comparison is against that text.
                        if (rowJSON.getString("book").equals("null")) {
                            map.put("bookname", "相关碑帖：无");
                        } else {
                            map.put("bookname", "相关碑帖：" + rowJSON.getString("book"));
                        }
                        map.put("bookfont", "字体：" + rowJSON.getString("font"));
                        map.put("selectedtimes", "热度：" + rowJSON.getString("times"));
                        map.put("haveVideo", rowJSON.getString("haveVideo"));
                        activity.videoList.add(map);
                    }
                    // Incremented only after the whole array parses; if a row throws, rows added
                    // before it stay in videoList while page is not advanced.
                    activity.page++;
                    // A full page of 20 leaves reachedEnd false, so the next call asks for the
                    // following page; for example 13 rows move page from 1 to 2 and set
                    // reachedEnd.
                    if (len < 20)
                        activity.reachedEnd = true;
                } catch (Exception ignored) {
                }
            }
        }
    }
}
