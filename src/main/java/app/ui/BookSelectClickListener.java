/*
 * Click handler shared by several controls on the book-selection screen; clickType picks the
 * action. 0 returns result code 33 with the activity's intent and finishes. 1 shows a sort-menu
 * popup that is built once and cached in sortPopup. 2 starts loadTask on a new thread, 3 runs a
 * search, and any other value clears the search box and reloads. A search normalizes the keyword,
 * hides the keyboard and resets state, and when a network is available it shows the shared loading
 * dialog before starting initTask on a background thread.
 */
package app.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public final class BookSelectClickListener implements View.OnClickListener {

    public final BookSelectTopActivity activity;

    public final int clickType;

    public BookSelectClickListener(BookSelectTopActivity bookSelectTopActivity, int clickType) {
        this.clickType = clickType;
        this.activity = bookSelectTopActivity;
    }

    @Override
    public final void onClick(View view) {
        BookSelectTopActivity bookSelectTopActivity = this.activity;
        switch (this.clickType) {
            case 0:
                bookSelectTopActivity.setResult(33, bookSelectTopActivity.intent);
                bookSelectTopActivity.finish();
                return;
            case 1:
                BookSelectTopActivity bookSelectTopActivity2 = this.activity;
                // The sort menu is not offered when the screen was opened from "bookStyle" or
                // "shufaalbums". from must be non-null here because equals is called on it.
                if (bookSelectTopActivity2.from.equals("bookStyle") || bookSelectTopActivity2.from.equals("shufaalbums")) {
                    return;
                }
                BookSelectTopActivity bookSelectTopActivity3 = this.activity;
                // The popup and its list of sortNames are built on the first click only. Later
                // clicks reuse the same window, so changes to sortNames after that are not shown.
                if (bookSelectTopActivity3.sortPopup == null && bookSelectTopActivity3.sortPopup == null) {
                    ArrayList arrayList = new ArrayList();
                    int i = 0;
                    while (true) {
                        String[] strArr = bookSelectTopActivity3.sortNames;
                        if (i >= strArr.length) {
                            break;
                        }
                        HashMap map = new HashMap();
                        map.put("item_text", strArr[i].toString());
                        arrayList.add(map);
                        i++;
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(bookSelectTopActivity3, arrayList, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                    View view2 = LayoutInflater.from(bookSelectTopActivity3).inflate(R.layout.popup_listview, null);
                    ListView listView = (ListView) view2.findViewById(R.id.listView);
                    listView.setAdapter(simpleAdapter);
                    // Taps on a sort entry are handled by BookSelectItemClickListener with type 0.
                    listView.setOnItemClickListener(new BookSelectItemClickListener(bookSelectTopActivity3, 0));
                    // 100 by 235 dp is converted to pixels. Being focusable and outside-touchable
                    // lets a tap outside the popup dismiss it.
                    bookSelectTopActivity3.sortPopup = new PopupWindow(view2, AppUtils.dpToPx(bookSelectTopActivity3, 100.0f), AppUtils.dpToPx(bookSelectTopActivity3, 235.0f), false);
                    bookSelectTopActivity3.sortPopup.setFocusable(true);
                    bookSelectTopActivity3.sortPopup.setOutsideTouchable(true);
                    bookSelectTopActivity3.sortPopup.setAnimationStyle(R.style.menushow);
                    bookSelectTopActivity3.sortPopup.setBackgroundDrawable(ContextCompat.getDrawable(bookSelectTopActivity3, R.drawable.aba));
                }
                // The menu drops down below the title text view.
                bookSelectTopActivity3.sortPopup.showAsDropDown(bookSelectTopActivity3.findViewById(R.id.BookList_Title_TextView));
                return;
            case 2:
                int zero = BookSelectTopActivity.zero;
                bookSelectTopActivity.getClass();
                new Thread(bookSelectTopActivity.loadTask).start();
                return;
            case 3:
                BookSelectTopActivity.normalizeKeyword(bookSelectTopActivity);
                ((InputMethodManager) bookSelectTopActivity.getSystemService("input_method")).hideSoftInputFromWindow(bookSelectTopActivity.searchEditText.getWindowToken(), 0);
                BookSelectTopActivity.resetState(bookSelectTopActivity);
                // The network check comes after the reset, so when offline the screen state is
                // reset but nothing is loaded and only a toast appears.
                if (!MyApplication.isNetworkAvailable(bookSelectTopActivity)) {
                    Toast toastMakeText = Toast.makeText(bookSelectTopActivity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toastMakeText.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText.show();
                    return;
                } else {
                    // The loading dialog is created lazily and reused. Touching outside does not
                    // cancel it, so it stays up while initTask runs.
                    if (bookSelectTopActivity.loadingDialog == null) {
                        bookSelectTopActivity.loadingDialog = new LoadingDialog(bookSelectTopActivity);
                        bookSelectTopActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    bookSelectTopActivity.loadingDialog.show();
                    new Thread(bookSelectTopActivity.initTask).start();
                    return;
                }
            default:
                ((InputMethodManager) bookSelectTopActivity.getSystemService("input_method")).hideSoftInputFromWindow(bookSelectTopActivity.searchEditText.getWindowToken(), 0);
                // When the box is already empty, clearing does nothing: no reset and no reload.
                if (bookSelectTopActivity.searchEditText.getText().toString().equals("")) {
                    return;
                }
                bookSelectTopActivity.searchEditText.setText("");
                BookSelectTopActivity.normalizeKeyword(bookSelectTopActivity);
                BookSelectTopActivity.resetState(bookSelectTopActivity);
                if (!MyApplication.isNetworkAvailable(bookSelectTopActivity)) {
                    Toast toastMakeText2 = Toast.makeText(bookSelectTopActivity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toastMakeText2.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText2.show();
                    return;
                } else {
                    if (bookSelectTopActivity.loadingDialog == null) {
                        bookSelectTopActivity.loadingDialog = new LoadingDialog(bookSelectTopActivity);
                        bookSelectTopActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    bookSelectTopActivity.loadingDialog.show();
                    new Thread(bookSelectTopActivity.initTask).start();
                    return;
                }
        }
    }
}
