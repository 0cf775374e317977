/*
 * Reacts to messages for the book list screen, with the branch fixed by the mode given at
 * construction. Mode 1 installs a fresh ItemAdapter over activity.bookList after a full load, and
 * mode 0 refreshes the existing adapter after another page arrives. Any other mode shows a network
 * toast when what is 0, and otherwise shows a popup of page names anchored under
 * activity.dynastyView. The loadEnabled and endReached flags, shared with the activity, decide
 * whether the list footer is attached. The popup is built once, stored on the activity and reused.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;

public final class BookBaikeListHandler extends Handler {
    public final BookBaikeListActivity activity;
    /**
     * Picks the branch in handleMessage and never changes afterwards, so each instance serves one
     * purpose.
     */
    public final int mode;

    public BookBaikeListHandler(BookBaikeListActivity activity, int mode) {
        super();
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message message) {
        // Java matches cases by value, not by their order, so this default block runs only for
        // modes other than 0 and 1.
        switch (this.mode) {
            default:
            {
                int what = message.what;
                BookBaikeListActivity activity = this.activity;
                // A what of 0 shows the toast; any other value opens the page filter popup.
                if(what == 0)
                {
                    Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    // The popup is built only on first use and kept on the activity, so later
                    // messages skip straight to positioning and reuse the same list and listener.
                    if(activity.dynastyPopup == null) {
                        MyApplication myapp = (MyApplication) this.activity.getApplication();
                        if(myapp.pageIds == null)
                        {
                            // If page ids cannot be loaded nothing is shown and dynastyPopup stays
                            // null, so the next message tries the load again.
                            if(!myapp.loadPageIds())
                                return;
                        }

                        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                        // There is one extra row: index 0 is the all-items label and index i maps
                        // to pageNames[i - 1]. With 5 page ids the list has 6 rows, so pageNames
                        // must hold at least 5 entries.
                        for(int i = 0; i < myapp.pageIds.length + 1; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            if (i == 0) {
                                map.put("item_text", "全部");
                            } else {
                                map.put("item_text", myapp.pageNames[i - 1].toString());
                            }

                            list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(this.activity,list, R.layout.list_item,
                                new String[]{"item_text"}, new int[]{R.id.item_text});
                        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);
                        ListView popupListView = (ListView)popupView.findViewById(R.id.listView);
                        popupListView.setAdapter(adapter);
                        // Row clicks go to an ItemClickDispatcher in mode 3, which receives this
                        // handler.
                        popupListView.setOnItemClickListener(new ItemClickDispatcher(3, this));
                        int width = AppUtils.dpToPx(activity, 100f);
                        int height = AppUtils.dpToPx(activity, 235f);
                        activity.dynastyPopup = new PopupWindow(popupView, width, height,
                                false);
                        activity.dynastyPopup.setFocusable(true);
                        activity.dynastyPopup.setOutsideTouchable(true);
                        activity.dynastyPopup.setAnimationStyle(R.style.menushow);
                        activity.dynastyPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.aba));
                    }
                    // Centre the popup horizontally under the anchor, two thirds down its height
                    int[] locations = new int[2];
                    activity.dynastyView.getLocationOnScreen(locations);
                    int x = locations[0];
                    int y = locations[1];
                    int ybackground = activity.dynastyView.getHeight();
                    int xbackground = activity.dynastyView.getWidth();
                    int popwidth = activity.dynastyPopup.getWidth();
                    // All of this is integer maths. An anchor at x 100 with width 300 and a popup
                    // width of 200 gives 100 + 150 - 100 = 150. An anchor at y 500 with height 90
                    // gives 500 + 60 = 560.
                    activity.dynastyPopup.showAtLocation(activity.dynastyView, Gravity.NO_GRAVITY, x+ xbackground / 2 - popwidth / 2, y +  ybackground * 2 / 3);
                }
            }
                break;
            case 1:
                activity.loadingDialog.dismiss();
                // The footer is attached only while more pages may follow, and loadEnabled false
                // records that it is attached. After this block runs endReached is false, so the
                // next block cannot undo it within the same message.
                if(activity.loadEnabled && !activity.endReached) {
                    activity.bookListView.addFooterView(activity.footerView);
                    activity.loadEnabled = false;
                }
                if(!activity.loadEnabled && activity.endReached) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.loadEnabled = true;
                }

                // This replaces any previous adapter. Later mode 0 messages call
                // notifyDataSetChanged on this instance, so it must exist before they arrive.
                activity.pageLoader = new ItemAdapter(this.activity, activity.bookList, activity.bookListView, 0);
                activity.bookListView.setAdapter(activity.pageLoader);
                break;
            case 0:
                activity.loadingDialog.dismiss();
                activity.pageLoader.notifyDataSetChanged();
                // Removing the footer and setting loadEnabled true leaves the flags in the same
                // detached state that case 1 produces.
                if(activity.endReached) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.loadEnabled = true;
                }
                // The activity's reloading flag is cleared only after the adapter has been
                // notified.
                activity.reloading = false;
                break;
        }
    }
}
