/*
 * Shows a paged list of calligraphy books whose query settings (font style, starting dynasty, sort
 * order) come from saved preferences. onCreate reads those preferences into fields, labels the
 * header views and wires the click, scroll and item listeners. When the network is up, onCreate
 * also shows a loading dialog and starts loadRunnable on a new thread. loadBooks uses the same
 * fields to request one page of 20 rows, turns each JSON row into a ShareRecord appended to
 * bookList, and advances pageIndex; once endReached is set, later calls do nothing.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.BookBaikeClickListener;
import app.ui.BookBaikeListHandler;
import app.ui.BookBaikeLoader;
import app.ui.ShareRecord;
import app.ui.ItemAdapter;
import app.ui.LoadingDialog;
import app.ui.BookBaikeItemClickListener;
import app.ui.ScrollDispatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookBaikeListActivity extends Activity {
    public static final int DEFAULT_INDEX;
    public int fontType;
    public TextView titleView;
    public TextView dynastyView;
    public LoadingDialog loadingDialog = null;
    public ListView bookListView;
    public boolean reloading;

    /**
     * loadBooks only appends to this list; nothing in this class removes entries.
     */
    public final ArrayList bookList = new ArrayList();

    public int sortType;
    public int statusFilter;

    public boolean hasMore = false;
    /**
     * 1-based page number sent as the first request field; it rises by one only after a whole page
     * has parsed.
     */
    public int pageIndex = 1;
    public String dynastyName;
    public int dynastyId;
    /**
     * Set when the server returns an empty string or a page shorter than 20 rows; while it is
     * true, loadBooks returns without sending a request.
     */
    public boolean endReached = false;
    public View footerView;
    public boolean loadEnabled = true;
    /**
     * Indexed by fontType - 1, so the saved DefaultFont must lie between 1 and 6; for example, 2
     * selects 楷书 for the title.
     */
    public final String[] styleNames = {"全部", "楷书", "行书", "隶书", "草书", "篆书"};

    public ItemAdapter pageLoader;

    public PopupWindow styleMenu = null;

    public PopupWindow dynastyPopup = null;

    public final BookBaikeLoader backClickListener = new BookBaikeLoader(this, 1);
    public final BookBaikeListHandler titleClickListener = new BookBaikeListHandler(this, 2);
    public final BookBaikeLoader dynastyClickListener = new BookBaikeLoader(this, 2);
    public final BookBaikeListHandler scrollListener = new BookBaikeListHandler(this, 0);
    public final BookBaikeLoader loadRunnable = new BookBaikeLoader(this, 0);
    public final BookBaikeListHandler itemClickListener = new BookBaikeListHandler(this, 1);

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Fetches and parses the next page; a null result leaves every field unchanged, so the next
     * call requests the same page again.
     */
    public static void loadBooks(BookBaikeListActivity activity) {
        if (!activity.endReached) {
            // 从API接口中获取书籍列表
            String result = ((MyApplication)activity.getApplication()).postApi(activity.pageIndex + "&20&" + activity.fontType + "&" + activity.dynastyId + "&" + activity.statusFilter + "&" + activity.sortType, "api55024.php", true, 0);
            if (result != null) {
                // An empty body means no further rows exist, so the list is marked finished
                // without any parsing.
                if (result.equals("")) {
                    activity.endReached = true;
                } else {
                    try {
                        JSONArray bookListJsonArray = new JSONArray(result);

                        for (int i = 0, len = bookListJsonArray.length(); i < len; i++) {
                            JSONObject bookItem = bookListJsonArray.getJSONObject(i);
                            String bookTimes;
                            // times arrives as a string and is parsed here; a non-numeric value
                            // throws into the catch below and ends the loop for this page.
                            int times = Integer.parseInt(bookItem.getString("times"));
                            // Counts are shortened with integer division: 23456 gives 2万 and 4500
                            // gives 4千. Values of 999 and below stay as digits, and 9999 itself
                            // matches neither range test, so it also stays as digits.
                            if (times > 9999) {
                                bookTimes = times / 10000 + "万";
                            } else if (times < 9999 && times > 999) {
                                bookTimes = times / 1000 + "千";
                            } else {
                                bookTimes = times + "";
                            }

                            DecimalFormat df = new DecimalFormat("0.0");
                            // size is divided by 300, multiplied by 2.54 and formatted to one
                            // decimal: size 600 gives 5.08, shown as 5.1.
                            String bookSize = df.format(bookItem.getInt("size") / 300.0 * 2.54);
                            // Any missing key makes getString or getInt throw, which abandons the
                            // rest of the page.
                            ShareRecord currentBookItem = new ShareRecord(bookItem.getString("id"), bookItem.getString("thumb"), bookItem.getString("name"), bookItem.getString("author"), bookItem.getString("years"), bookItem.getString("font"), bookItem.getString("style"), bookItem.getString("authorId"), bookTimes, bookSize, bookItem.getString("booktype"), 0, 0);
                            activity.bookList.add(currentBookItem);
                        }

                        // Reached only when every row parsed; after a failure mid-page, the rows
                        // already added stay in bookList and pageIndex is kept, so the next call
                        // asks for that page again.
                        ++activity.pageIndex;
                        int displayNumber = 20;
                        // A short page, e.g. 13 rows against the page size of 20, is taken as the
                        // last one.
                        if (bookListJsonArray.length() < displayNumber) {
                            activity.endReached = true;
                        }
                    } catch (Exception e) {
                        // 忽略错误
                    }
                }
            }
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
    public final void onBackPressed() {
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE must be requested before setContentView, otherwise the platform throws.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(), 67108864, 1280, -2147483648, 0);
        this.setContentView(R.layout.activity_book_baike_list);

        TextView episodeTextView = (TextView)this.findViewById(R.id.bookselect_onlinehelp_textview);
        SharedPreferences preferences = this.getSharedPreferences(MyApplication.PREF_NAME, 0);
        // Defaults to 1 when unset; 2 labels the button as time order, 1 as popularity, and any
        // other value as newest.
        final int sortOrdinal = preferences.getInt(AppUtils.prefKey("BookSortType"), 1);
        sortType = sortOrdinal;
        if(sortOrdinal == 2) {
            episodeTextView.setText("时间排序");
        } else if(sortOrdinal == 1) {
            episodeTextView.setText("热度排序");
        } else {
            episodeTextView.setText("最新发布");
        }

        // statusFilter is fixed at 3 here and reaches the server only through loadBooks.
        statusFilter = 3;
        episodeTextView.setOnClickListener(new ActionClickListener2(this, 2, episodeTextView));

        reloading = false;
        ((ImageView)this.findViewById(R.id.book_select_back)).setOnClickListener(new BookBaikeClickListener(this, 0));

        // 加载标题
        fontType = preferences.getInt(AppUtils.prefKey("DefaultFont"), 1);

        titleView = (TextView)this.findViewById(R.id.BookList_Title_TextView);

        final StringBuilder builder = new StringBuilder();
        ViewHelper.appendAndSetText(builder, styleNames[fontType - 1], "书体", titleView);

        titleView.setOnClickListener(new BookBaikeClickListener(this, 1));

        // dynastyId 1 is treated as all dynasties, so the saved name is shown only for other ids.
        dynastyId = preferences.getInt(AppUtils.prefKey("BookDynastyId"), 1);
        dynastyName = preferences.getString(AppUtils.prefKey("BookDynastyName"), "全部");

        dynastyView = (TextView)this.findViewById(R.id.start_dynasty_textview);
        if (dynastyId == 1) {
            dynastyView.setText("全部朝代");
        } else {
            ViewHelper.appendAndSetText(new StringBuilder("从"), dynastyName, "始", dynastyView);
        }

        dynastyView.setOnClickListener(new BookBaikeClickListener(this, 2));

        bookListView = (ListView)this.findViewById(R.id.book_listview);

        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        bookListView.setOnScrollListener(new ScrollDispatcher(2, this));
        bookListView.setOnItemClickListener(new BookBaikeItemClickListener(this, 1));

        // Without a network the activity closes at once and no load thread starts, so bookList
        // stays empty.
        if(!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
        } else {
            // An outside tap cannot close the dialog while loadRunnable runs on its own thread.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadRunnable).start();
        }
    }
}
