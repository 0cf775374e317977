/*
 * Handles clicks on a book-list screen, and the mode fixed at construction picks the action: 0
 * closes the activity, 1 shows a style drop-down menu, and any other value starts the activity's
 * backClickListener runnable on a new thread. The style menu is a PopupWindow stored on the
 * activity, so the first mode-1 click creates it and every later click, from any listener sharing
 * that activity, shows the same window again.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

public final class BookBaikeClickListener implements View.OnClickListener {
    public final BookBaikeListActivity activity;

    public final int mode;

    public BookBaikeClickListener(BookBaikeListActivity activity, int channel) {
        mode = channel;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BookBaikeListActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                BookBaikeListActivity activity2 = this.activity;
                // The style menu popup is built once and reused afterwards.
                if (activity2.styleMenu == null) {
                    if (activity2.styleMenu == null) {
                        // Each style name becomes one row map keyed by item_text, which is the key
                        // SimpleAdapter binds to the item_text view inside list_item.
                        List<Map<String, String>> data = new ArrayList<>();
                        for (int i = 0; i < activity2.styleNames.length; i++) {
                            Map map = new HashMap();
                            map.put("item_text", activity2.styleNames[i].toString());
                            data.add(map);
                        }
                        ListAdapter adapter = new SimpleAdapter(activity2, data, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                        View contentView = LayoutInflater.from(activity2).inflate(R.layout.popup_listview, (ViewGroup) null);
                        ListView listView = contentView.findViewById(R.id.listView);
                        listView.setAdapter(adapter);
                        // A tap on a row goes to BookBaikeItemClickListener in mode 0 on the same
                        // activity.
                        listView.setOnItemClickListener(new BookBaikeItemClickListener(activity2, 0));
                        // The size is given in dp and converted to pixels. The window starts out
                        // not focusable, is made focusable on the next line, and, with the
                        // background drawable set below, a touch outside it closes it.
                        activity2.styleMenu = new PopupWindow(contentView, AppUtils.dpToPx(activity2, 100.0f), AppUtils.dpToPx(activity2, 235.0f), false);
                        activity2.styleMenu.setFocusable(true);
                        activity2.styleMenu.setOutsideTouchable(true);
                        activity2.styleMenu.setAnimationStyle(R.style.menushow);
                        activity2.styleMenu.setBackgroundDrawable(ContextCompat.getDrawable(activity2, R.drawable.aba));
                    }
                }
                // The menu is anchored below the title text view every time, whether it was just
                // built or is being reused.
                activity2.styleMenu.showAsDropDown(activity2.findViewById(R.id.BookList_Title_TextView));
                break;
            }
            default: {
                // Each click gets a fresh thread, so the runnable runs off the UI thread, and any
                // view changes it makes have to be posted back to the UI thread.
                new Thread(activity.backClickListener).start();
                break;
            }
        }
    }
}
