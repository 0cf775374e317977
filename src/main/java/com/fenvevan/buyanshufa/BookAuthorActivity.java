/*
 * Shows a paged list of one author's books from the api22058.php endpoint, sorted by a saved
 * preference. onCreate reads the sort type and the authorId and authorName extras, sets up the
 * list dispatchers, and, when a network is available, shows a dialog and runs loadFirstPageTask on
 * a new thread. loadBookPage is a static, blocking call that fills bookList and advances
 * pageNumber and isLastPage. The tasks and handlers created here carry integer codes and share
 * this state with it.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.ActivityClickListener;
import app.ui.AppUtils;
import app.ui.BookAuthorHandler;
import app.ui.BookAuthorTask;
import app.ui.ShareRecord;
import app.ui.ItemAdapter;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookAuthorActivity extends Activity {

    /**
     * Value 2 is labelled time order and 1 hot order, which is also the default; any other value
     * shows "newest".
     */
    public int sortType;

    public static final int defaultOffset = 0x0;

    public LoadingDialog loadingDialog = null;
    // 碑帖-数据源
    public final ArrayList<ShareRecord> bookList = new ArrayList<ShareRecord>();
    // 碑帖-适配器
    public ItemAdapter bookAdapter;
    // 碑帖-视图
    public ListView listView;
    public boolean isRequesting = false;
    public int pageNumber = 1;
    public String authorId;
    public String authorName;
    // 是否已加载到最后一页
    public boolean isLastPage = false;
    public boolean isFirstLoad = true;
    // 列表尾部
    public View footerView;
    public boolean isLoading;
    public int lastVisibleItem;
    public Intent launchIntent;

    public int lastScrollState;
    public int itemCount;

    /**
     * Returns true when a response is handled, including the empty response that marks the end. It
     * returns false when already on the last page, when the response is null or when parsing
     * throws. Records appended before a failure stay in bookList.
     */
    public static boolean loadBookPage(BookAuthorActivity activity) {
        if (!activity.isLastPage) {

            // The body has the form "page&20&authorId&sort", for example "3&20&17&1"; 20 is the
            // page size that the len < 20 check relies on.
            String response = ((MyApplication) activity.getApplication())
                    .postApi(activity.pageNumber + "&20&" + activity.authorId + "&" + activity.sortType, "api22058.php", true, 0);
            if (response != null) {
                try {
                    // An empty body means there are no more books.
                    if (response.equals("")) {
                        activity.isLastPage = true;
                    } else {
                        JSONArray array = new JSONArray(response);
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObj = array.getJSONObject(i);
                            int times = Integer.parseInt(jsonObj.getString("times"));
                            String timeStr;
                            // Counts are shortened by integer division: 12345 becomes "1万" and
                            // 5678 becomes "5千". Exactly 9999 matches neither range and stays
                            // "9999", as does anything up to 999.
                            if (times > 9999) {
                                timeStr = (times / 10000) + "万";
                            } else if (times < 9999 && times > 999) {
                                timeStr = (times / 1000) + "千";
                            } else {
                                timeStr = times + "";
                            }
                            // The size is shown in centimetres with one decimal; for example, size
                            // 3000 gives 3000 / 300 * 2.54 = 25.4, shown as "25.4".
                            DecimalFormat df = new DecimalFormat("0.0");
                            // 像素按300dpi换算为厘米
                            String sizeStr = df.format((jsonObj.getInt("size") / 300.0) * 2.54);

                            // The author ID stored on each record is the activity's, not a field
                            // from the JSON.
                            ShareRecord bookItem =
                                    new ShareRecord(jsonObj.getString("id"),
                                            jsonObj.getString("thumb"),
                                            jsonObj.getString("name"),
                                            jsonObj.getString("author"),
                                            jsonObj.getString("years"),
                                            jsonObj.getString("font"),
                                            jsonObj.getString("style"),
                                            activity.authorId,
                                            timeStr,
                                            sizeStr,
                                            jsonObj.getString("booktype"),
                                            jsonObj.getInt("chargingRate"),
                                            jsonObj.getInt("noCharData"));
                            activity.bookList.add(bookItem);
                        }
                        // The page advances only after the whole array parsed, so a failed page is
                        // requested again next time.
                        activity.pageNumber++;
                        // A short page means the server has nothing more, which stops further
                        // requests.
                        if (len < 20) {
                            activity.isLastPage = true;
                        }
                    }
                    return true;

                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Each task and handler is bound to this activity with an integer that selects its behaviour
     * inside those classes.
     */
    public final BookAuthorTask reloadBooksTask = new BookAuthorTask(this, 5);
    public final BookAuthorHandler sortHotClickListener = new BookAuthorHandler(this, 6);
    public final BookAuthorTask sortHotTask = new BookAuthorTask(this, 6);
    public final BookAuthorHandler sortTimeClickListener = new BookAuthorHandler(this, 7);
    public final BookAuthorTask loadMoreTask = new BookAuthorTask(this, 7);

    public final BookAuthorHandler backClickListener = new BookAuthorHandler(this, 0);
    public final BookAuthorTask loadFirstPageTask = new BookAuthorTask(this, 0);

    /**
     * Flag 128 is FLAG_KEEP_SCREEN_ON, which matches the toast's request not to lock the screen.
     * The dialog is created on the first call and reused after that, and loadNextPageTask then
     * runs on a new thread.
     */
    public final void showLoadingAndFetch() {
        this.getWindow().addFlags(128);
        Toast toast = Toast.makeText(this, "请勿关闭屏幕或锁屏，放下手机休息一下，待会回来可能缓存就好了！", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }
        this.loadingDialog.show();
        new Thread(this.loadNextPageTask).start();
    }

    public final BookAuthorHandler scrollClickListener = new BookAuthorHandler(this, 1);
    public final BookAuthorTask scrollTask = new BookAuthorTask(this, 1);

    public final BookAuthorHandler itemClickListener = new BookAuthorHandler(this, 2);

    public final BookAuthorTask loadNextPageTask = new BookAuthorTask(this, 2);
    public final BookAuthorHandler footerClickListener = new BookAuthorHandler(this, 3);
    public final BookAuthorTask footerTask = new BookAuthorTask(this, 3);
    public final BookAuthorHandler retryClickListener = new BookAuthorHandler(this, 4);
    public final BookAuthorTask retryTask = new BookAuthorTask(this, 4);

    public final BookAuthorHandler refreshClickListener = new BookAuthorHandler(this, 5);

    /**
     * 系统返回
     */
    @Override
    public final void onBackPressed() {
        // Result code 33 hands the original launch intent back to the caller.
        setResult(33, launchIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);

        setContentView(R.layout.activity_book_author);
        TextView sortType = (TextView) findViewById(R.id.search_sort_type_textview);
        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // The sort preference defaults to 1 (hot order) when it has never been saved.
        this.sortType = sharedPreferences.getInt(AppUtils.preferenceKey("BookSortType"), 1);

        // 根据排序方式显示文字
        if (this.sortType == 2) {
            sortType.setText("时间排序");
        } else if (this.sortType == 1) {
            sortType.setText("热度排序");
        } else {
            sortType.setText("最新发布");
        }

        this.launchIntent = getIntent();
        // Both authorId and authorName are read from required extras; authorId is later sent with
        // every page request.
        Bundle extras0 = launchIntent.getExtras();
        this.authorId = extras0.getString("authorId");
        this.authorName = extras0.getString("authorName");

        TextView title = (TextView) findViewById(R.id.BookList_Title_TextView);
        title.setText("碑帖列表" + "-" + this.authorName);

        // The listener also receives the label, so it can change the displayed sort name.
        sortType.setOnClickListener(new ActionClickListener2(this, 1, sortType));

        // 绑定返回按钮-点击回调
        (findViewById(R.id.book_author_back)).setOnClickListener(new ActivityClickListener(1, this));

        // 初始化列表
        this.listView = findViewById(R.id.book_listview);
        // The footer is inflated without a parent and is not attached to the list here.
        this.footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        this.isLoading = false;
        this.listView.setOnScrollListener(new ScrollDispatcher(1, this));
        this.listView.setOnItemClickListener(new ItemClickDispatcher(2, this));

        // 判断是否有网络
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
        // The first page is loaded on a worker thread, because loadBookPage blocks on a network
        // call.
        new Thread(this.loadFirstPageTask).start();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
