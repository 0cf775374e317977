/*
 * Shows the user's favorite characters as a paged list loaded from the server. onCreate finishes
 * at once when there is no network; otherwise it wires the back button and the two icons, resets
 * the paging state, shows a loading dialog and starts refreshTask on a new thread. loadChars
 * fetches one page of up to 20 entries and appends each one to chars as a VideoItemInfo.
 * onActivityResult handles replies to request code 17: result 18 removes one row, and result 19
 * clears the list and loads it again from page 1. checkNetworkAndLoad starts checkNetTask only
 * when a network is available.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.FavoriteCharHandler;
import app.ui.FavoriteCharTask;
import app.ui.FavoriteClickListener;
import app.ui.ItemAdapter;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.MessageDispatchCallback;
import app.ui.ScrollDispatcher;
import app.ui.VideoItemInfo;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteCharActivity extends Activity {
    public ListView listView;
    public LoadingDialog loadingDialog = null;
    public ItemAdapter adapter;
    /**
     * Holds every page loaded so far. It is cleared only in onCreate and in the reload branch of
     * onActivityResult.
     */
    public final ArrayList<VideoItemInfo> chars = new ArrayList<>();
    public int pageIndex = 1;
    public View footerView;
    public boolean noMoreData = false;
    /**
     * Index in chars of the row that result code 18 removes in onActivityResult.
     */
    public int removePosition;
    public int selectedPosition;

    public boolean firstLoad = true;
    public boolean loading = false;

    public final FavoriteCharTask loadCharsTask = new FavoriteCharTask(this, 1);
    public final FavoriteCharHandler loadCharsCallback = new FavoriteCharHandler(this, 0);

    public final FavoriteCharTask refreshTask = new FavoriteCharTask(this, 2);
    public final FavoriteCharHandler refreshCallback = new FavoriteCharHandler(this, 1);

    public final FavoriteCharTask checkNetTask = new FavoriteCharTask(this, 0);
    public boolean endReached = false;
    /**
     * Built while the activity is constructed, so this Handler binds to the Looper of that thread,
     * the main thread for an Activity.
     */
    public final Handler handler = new Handler(new MessageDispatchCallback(1, this));

    // 加载下一页收藏的字，返回是否成功
    public static boolean loadChars(FavoriteCharActivity activity) {
        // Starts as success and is cleared only by a null reply or a parse error. When noMoreData
        // is already set, no request is made and true is returned.
        boolean loadStatus = true;
        if (!activity.noMoreData) {
            // Sends the page number and page size joined by "&", so page 2 sends "2&20".
            String result = ((MyApplication) activity.getApplication()).postApi(activity.pageIndex + "&20", "api10055.php", true, 0);

            if (result == null) {
                loadStatus = false;
            } else if (result.equals("")) {
                // An empty reply marks the end of the list but is not a failure.
                activity.noMoreData = true;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String shufaName = jsonObject.getString("bookid");
                        String bookTitle = jsonObject.getString("filePath");
                        String bookName = jsonObject.getString("book");
                        String bookAuthor = jsonObject.getString("author");
                        String authorDynastyName = jsonObject.getString("dynastyName");
                        String copyingName = jsonObject.getString("font");
                        String transUrl = jsonObject.getString("style");
                        String description = jsonObject.getString("simp");
                        String selectedTimes = jsonObject.getString("trad");
                        String authorDynasty = jsonObject.getString("BookType");

                        // JSON keys map to fields whose names differ from them: "id" goes to
                        // itemName, "filePath" to videoTitle, "book" to itemId, "author" to
                        // bookName, "dynastyName" to speakerName, "font" to thumbUrl, "style" to
                        // videoUrl and "bookid" to bookFont. Code that reads these items has to
                        // follow this mapping.
                        VideoItemInfo item = new VideoItemInfo();
                        item.itemName = id;
                        item.videoTitle = bookTitle;
                        item.itemId = bookName;
                        item.bookName = bookAuthor;
                        item.speakerName = authorDynastyName;
                        item.thumbUrl = copyingName;
                        item.videoUrl = transUrl;
                        item.bookFont = shufaName;
                        item.description = description;
                        item.selectedTimes = selectedTimes;
                        item.authorDynasty = authorDynasty;
                        activity.chars.add(item);
                    }
                    // Advanced only after the whole page parses. A page of fewer than 20 entries
                    // is taken as the last.
                    activity.pageIndex++;
                    if (length < 20) {
                        activity.noMoreData = true;
                    }
                } catch (Exception e) {
                    // Entries added before the failing one stay in chars, and pageIndex is left
                    // unchanged.
                    loadStatus = false;
                }
            }
        }
        return loadStatus;
    }

    public static void checkNetworkAndLoad(FavoriteCharActivity activity) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            // The message passes through AppUtils.decode before it is shown, and the toast is
            // centred on screen.
            Toast tt = Toast.makeText(activity, AppUtils.decode(
                    "5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            tt.setGravity(Gravity.CENTER, 0, 0);
            tt.show();
        } else {
            new Thread(activity.checkNetTask).start();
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
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);
        setContentView(R.layout.activity_favorite_char);

        // With no network the activity finishes before any listener or loading dialog is set up.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast tt = Toast.makeText(FavoriteCharActivity.this, AppUtils.decode(
                    "5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            tt.setGravity(Gravity.CENTER, 0, 0);
            tt.show();
            this.finish();
            return;
        }

        ImageView favoriteCopyingBack = findViewById(R.id.favorite_char_back);
        favoriteCopyingBack.setOnClickListener(new FavoriteClickListener(this, 0));
        ImageView videoIcon = findViewById(R.id.yingbi_select_icon);
        videoIcon.setOnClickListener(new FavoriteClickListener(this, 1));
        ImageView audioIcon = findViewById(R.id.ruanbi_select_icon);
        audioIcon.setOnClickListener(new FavoriteClickListener(this, 2));

        // 获取ListView对象
        listView = findViewById(R.id.shufa_listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.listview_footer, null);
        listView.setOnScrollListener(new ScrollDispatcher(7, this));
        listView.setOnItemClickListener(new ItemClickDispatcher(9, this));

        // Resets the paging state the same way as the reload branch of onActivityResult. On a
        // fresh instance firstLoad is true, so no footer is removed.
        pageIndex = 1;
        noMoreData = false;
        chars.clear();
        if (!firstLoad) {
            listView.removeFooterView(footerView);
            firstLoad = true;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // refreshTask runs on its own thread while the dialog, which outside touches cannot
        // dismiss, blocks the screen.
        new Thread(refreshTask).start();
    }

    /**
     * 按返回键时关闭
     */
    @Override
    public final void onBackPressed() {
        this.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removing by index needs removePosition to be valid and adapter to be set before the
        // child activity for request 17 returns.
        if (requestCode == 17 && resultCode == 18) {
            this.chars.remove(removePosition);
            this.adapter.notifyDataSetChanged();
        } else if (requestCode == 17 && resultCode == 19) {
            // Result 19 restarts from page 1 and clears noMoreData, so loadChars makes requests
            // again.
            pageIndex = 1;
            noMoreData = false;
            this.chars.clear();
            // The footer is removed only when firstLoad is false, which means a load has already
            // run.
            if (!this.firstLoad) {
                this.listView.removeFooterView(footerView);
                this.firstLoad = true;
            }
            this.loadingDialog = new LoadingDialog(FavoriteCharActivity.this);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.show();
            new Thread(refreshTask).start();
        }
    }
}
