/*
 * Handles clicks on the paper background thumbnail screen, with share picking the button. 0 closes
 * the screen, 1 toggles the search row, 2 runs a keyword search, and 3 and 4 open category and
 * size popups. Any other value flips the stored sort order. Searching and re-sorting both call
 * resetState, show a loading dialog and start reloadRunnable on a new thread, so the reload sees
 * the keyword or sort setting made just before. Each popup is built on first use, cached in the
 * activity, and sends item taps to PaperBackgroundItemClickListener with index 0 or 1.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

public final class PaperBackgroundClickListener implements View.OnClickListener {

    public final PaperBackgroundThumbnailGridViewActivity activity;
    public PaperBackgroundClickListener (PaperBackgroundThumbnailGridViewActivity activity, int share) {
        this.share = share;
        this.activity = activity;
    }
    public final int share;
    @Override
    public final void onClick(View view) {
        switch (share) {

            case 0:
                // Called before finish(), so it runs while the activity is still open.
                activity.gridAdapter.work();
                activity.finish();
                break;

            case 1:
                // hasMore mirrors whether searchInputLayout is visible, and each click flips both
                // together.
                if (!activity.hasMore) {
                    activity.searchInputLayout.setVisibility(View.VISIBLE);
                    activity.hasMore = true;
                }
                else {
                    activity.searchInputLayout.setVisibility(View.GONE);
                    activity.hasMore = false;
                }
                break;

            case 2:
                // The keyboard is hidden first, whether or not a network turns out to be
                // available.
                InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);

                activity.keyword = AppUtils.replaceRegex(activity.searchEditText.getText().toString(), "[^\u4e00-\u9fa5 ]", " ").trim();
                activity.keyword = activity.keyword.replaceAll("[' ']+", " ");
                // Without a network only a toast appears, but the cleaned keyword is already
                // stored for the next reload.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else {
                    // resetState runs before the reload thread starts, so the thread begins from
                    // the reset state rather than racing with it.
                    PaperBackgroundThumbnailGridViewActivity.resetState(activity);

                    // Each search creates a fresh LoadingDialog, while the sort branch below
                    // reuses an existing one.
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                    activity.loadingDialog.show();
                    new Thread(activity.reloadRunnable).start();
                }

                break;

            case 3:
                InputMethodManager imm2 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);

                // Built once and cached in sortPopup. Later clicks only re-show it, so count and
                // categoryNames are read just on the first click.
                if (activity.sortPopup == null) {
                    List<Map<String, String>> data = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    // Row 0 is the "all" entry, so list positions run one ahead of categoryNames
                    // indices.
                    map.put("item_text", "全部");
                    data.add(map);
                    for (int i = 0; i < activity.count; i++) {
                        Map<String, String> categoryMap = new HashMap<>();
                        categoryMap.put("item_text", activity.categoryNames[i]);
                        data.add(categoryMap);
                    }
                    SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                    View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);

                    ListView listView = (ListView) menuView.findViewById(R.id.listView);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new PaperBackgroundItemClickListener(activity, 0));

                    // Sized 100 by 300 dp, converted with AppUtils.dip2px. With the background
                    // drawable set, setOutsideTouchable lets a tap outside dismiss it.
                    activity.sortPopup = new PopupWindow(menuView, AppUtils.dip2px(activity, 100.0F), AppUtils.dip2px(activity, 300.0F), false);
                    activity.sortPopup.setFocusable(true);
                    activity.sortPopup.setOutsideTouchable(true);
                    activity.sortPopup.setAnimationStyle(R.style.menushow);
                    activity.sortPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                }
                int[] location1 = new int[2];
                activity.backgroundTypeView.getLocationOnScreen(location1);
                int locationX1 = location1[0];
                int locationY1 = location1[1];

                // For x, an anchor at 200 that is 100 px wide, with a 300 px popup, gives 200 + 50
                // - 150 = 100, which centres the popup. The y value is two thirds of the way down
                // the anchor, so the popup overlaps its lower third.
                int height1 = activity.backgroundTypeView.getHeight();
                int width1 = activity.backgroundTypeView.getWidth();
                int popWidth1 = activity.sortPopup.getWidth();
                // centre the popup horizontally below the anchor view
                activity.sortPopup.showAtLocation(activity.backgroundTypeView, Gravity.NO_GRAVITY, locationX1 + width1 / 2 - popWidth1 / 2, locationY1 + height1 * 2 / 3);

                break;

            case 4:
                InputMethodManager imm3 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);

                // Built like the category popup, but from the first offset entries of sizeNames,
                // with a 220 dp height and item listener index 1.
                if (activity.stylePopup == null) {
                    List<Map<String, String>> data = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    map.put("item_text", "全部");
                    data.add(map);
                    for (int i = 0; i < activity.offset; i++) {
                        Map<String, String> sizeMap = new HashMap<>();
                        sizeMap.put("item_text", activity.sizeNames[i]);
                        data.add(sizeMap);
                    }
                    SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                    View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);

                    ListView listView = (ListView) menuView.findViewById(R.id.listView);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new PaperBackgroundItemClickListener(activity, 1));

                    activity.stylePopup = new PopupWindow(menuView, AppUtils.dip2px(activity, 100.0F), AppUtils.dip2px(activity, 220.0F), false);
                    activity.stylePopup.setFocusable(true);
                    activity.stylePopup.setOutsideTouchable(true);
                    activity.stylePopup.setAnimationStyle(R.style.menushow);
                    activity.stylePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                }
                int[] location2 = new int[2];
                activity.backgroundStyleView.getLocationOnScreen(location2);
                int locationX2 = location2[0];
                int locationY2 = location2[1];

                int height2 = activity.backgroundStyleView.getHeight();
                int width2 = activity.backgroundStyleView.getWidth();
                int popWidth2 = activity.stylePopup.getWidth();
                activity.stylePopup.showAtLocation(activity.backgroundStyleView, Gravity.NO_GRAVITY, locationX2 + width2 / 2 - popWidth2 / 2, locationY2 + height2 * 2 / 3);

                break;

            default:
                // A missing preference counts as true. The branch stores the opposite value and
                // sets the label to match the new order.
                boolean sortType = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("paperBackgroundSortType"), true);
                SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                if (sortType) {
                    editor.putBoolean(AppUtils.prefKey("paperBackgroundSortType"), false);
                    activity.sortTypeView.setText("热度排序");
                }
                else {
                    editor.putBoolean(AppUtils.prefKey("paperBackgroundSortType"), true);
                    activity.sortTypeView.setText("最新发布");
                }
                editor.apply();

                PaperBackgroundThumbnailGridViewActivity.resetState(activity);
                // The existing dialog is reused and is created only if none exists yet.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                new Thread(activity.reloadRunnable).start();
        }
    }

}
