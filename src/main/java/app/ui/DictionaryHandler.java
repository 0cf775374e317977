/*
 * Handles results from the seal dictionary screen's background work, with the constructor's kind
 * choosing the role. Kind 0 opens a page-filter popup under the dynasty view and builds that popup
 * only the first time. Kind 1 refreshes the list after another page of results has loaded. Every
 * other kind shows a fresh search result with a new adapter. The two list roles close and null out
 * the shared loading dialog, and they keep the list footer in step with the allLoaded and
 * includeAll flags.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import androidx.core.content.ContextCompat;

public final class DictionaryHandler extends Handler {
    public final SealDictionaryActivity activity;
    public final int kind;

    public DictionaryHandler(SealDictionaryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                int what = msg.what;
                SealDictionaryActivity s = activity;
                if (what == 0) {
                    Toast toast = Toast.makeText(s, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (s.sortPopup == null) {
                        MyApplication myApp = (MyApplication) s.getApplication();
                        // Page ids are loaded into the application on first need. If that load
                        // fails, the method returns without showing a popup.
                        if (myApp.pageIds == null) {
                            if (!myApp.loadPageIds()) {
                                return;
                            }
                        }
                        List<HashMap<String, Object>> items = new ArrayList<>();
                        // Row 0 is the fixed "all" entry, and row i maps to pageNames[i - 1].
                        // Three page ids give four rows, so pageNames must hold at least
                        // pageIds.length entries.
                        for (int i = 0; i < myApp.pageIds.length + 1; i++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            if (i == 0) {
                                item.put("item_text", "全部");
                            } else {
                                item.put("item_text", myApp.pageNames[i - 1].toString());
                            }
                            items.add(item);
                        }

                        String[] from = {"item_text"};
                        int[] to = {R.id.item_text};
                        SimpleAdapter adapter = new SimpleAdapter(activity, items, R.layout.list_item, from, to);
                        LayoutInflater layoutInflater = LayoutInflater.from(s);
                        View view = layoutInflater.inflate(R.layout.popup_listview, null);// 用layoutInflater实例化layout的布局文件该为View
                        ListView listView = view.findViewById(R.id.listView);
                        listView.setAdapter(adapter);
                        // The click dispatcher receives this handler, so a chosen row can be
                        // routed back through it.
                        listView.setOnItemClickListener(new ItemClickDispatcher(18, this));
                        int width = AppUtils.dpToPx(s, 100);
                        int height = AppUtils.dpToPx(s, 235);
                        // The popup is 100 by 235 dp, converted to pixels for this screen. Because
                        // it is focusable and touchable outside, a tap elsewhere dismisses it.
                        s.sortPopup = new PopupWindow(view, width, height, false);
                        s.sortPopup.setFocusable(true);
                        s.sortPopup.setOutsideTouchable(true);
                        // 设置动画效果
                        s.sortPopup.setAnimationStyle(R.style.menushow);
                        s.sortPopup.setBackgroundDrawable(ContextCompat.getDrawable(s, R.drawable.aba));
                    }

                    // Each call repositions the cached popup. Its horizontal center lines up with
                    // the dynasty view's center, and its top sits two thirds of the way down that
                    // view. For example, a view at x 40 and y 500, 200 wide and 90 high, with a
                    // popup 120 wide, gives x 40 + 100 − 60 = 80 and y 500 + 60 = 560.
                    int[] position = new int[2];
                    s.dynastyView.getLocationOnScreen(position);
                    int xx = position[0];
                    int yy = position[1];
                    int pressHeight = s.dynastyView.getHeight();
                    int pressWidth = s.dynastyView.getWidth();
                    int sortWidth = s.sortPopup.getWidth();
                    // 计算菜单的宽高，用于定位
                    s.sortPopup.showAtLocation(s.dynastyView, 0, xx + pressWidth / 2 - sortWidth / 2, yy + pressHeight * 2 / 3);
                }
                return;
            }
            case 1: {
                SealDictionaryActivity a = activity;
                Dialog dialog = a.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    a.loadingDialog = null;
                }
                // The adapter already holds the list, which has grown, so a data-change notice is
                // enough here and no new adapter is needed.
                a.sealAdapter.notifyDataSetChanged();
                // When the last page has arrived, the footer comes off, and includeAll records
                // that it is gone.
                if (a.allLoaded) {
                    a.sealListView.removeFooterView(a.footerView);
                    a.includeAll = true;
                }
                // The search flag is cleared only after the list and footer have been updated.
                a.searching = false;
                return;
            }
            default: {
                SealDictionaryActivity a = activity;
                Dialog dialog = a.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    a.loadingDialog = null;
                }
                // A what of 0 only closes the dialog. For other values, the footer is added while
                // more pages remain and removed once allLoaded is set. includeAll being true means
                // the footer is absent.
                if (msg.what != 0) {
                    if (a.includeAll && !a.allLoaded) {
                        a.sealListView.addFooterView(a.footerView);
                        a.includeAll = false;
                    }
                    if (!a.includeAll && a.allLoaded) {
                        a.sealListView.removeFooterView(a.footerView);
                        a.includeAll = true;
                    }
                    // A new adapter in mode 2 is built over sealList. If the list is empty, a
                    // toast says the character was not found.
                    a.sealAdapter = new ItemAdapter(a, a.sealList, a.sealListView, 2);
                    a.sealListView.setAdapter(a.sealAdapter);
                    if (a.sealList.size() == 0) {
                        Toast toast = Toast.makeText(a, "抱歉，没找到您输入的汉字！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                return;
            }
        }
    }
}
