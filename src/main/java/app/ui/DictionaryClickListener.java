/*
 * Handles clicks on the host activity's controls, with the constructor's markup choosing one
 * action that reads and writes the activity's public fields. Codes 0 and 1 close the screen or
 * start pickColorTask on a new thread. Codes 2, 4, 5 and 6 open a dropdown list under the count,
 * color, shape or purpose view. Code 3 clears the search, and any other code cleans and submits
 * it. Both search paths reset paging state and then start loadTask on a worker thread behind a
 * shared loading dialog, or show a toast when no network is found.
 */
package app.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Map;
import androidx.core.content.ContextCompat;

public final class DictionaryClickListener
    implements android.view.View.OnClickListener {

    /**
     * action stays fixed after construction, so each clickable view needs its own listener built
     * with its own code.
     */
    public DictionaryClickListener(SealDictionaryActivity host, int markup) {
        action = markup;
        activity = host;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            activity.finish();
            break;

        // The task runs off the UI thread; the listener neither waits for it nor reads any result.
        case 1:
            (new Thread(activity.pickColorTask)).start();
            break;

        case 2:
            // The popup is built only on the first click and kept on the activity, so countNames
            // is read once and later changes to that array are not shown.
            if (activity.countPopup == null) {
                List data = new ArrayList();
                for (int i = 0; i < activity.countNames.length; i++) {
                    // Each row is a one-entry map whose item_text key SimpleAdapter binds to the
                    // item_text view inside list_item.
                    Map sample = new HashMap();
                    sample.put("item_text", activity.countNames[i]
                        .toString());
                    data.add(sample);
                }

                SimpleAdapter adapter = new SimpleAdapter(activity, data,
                    R.layout.list_item, new String[] { "item_text" },
                    new int[] { R.id.item_text });
                View main = LayoutInflater.from(activity).inflate(
                    R.layout.popup_listview, null);
                ListView list = (ListView) main.findViewById(R.id.listView);
                list.setAdapter(adapter);
                // Code 1 tells DropdownItemClickListener which list the picked row came from; the
                // other dropdowns pass 2, 3 and 4.
                list.setOnItemClickListener(new DropdownItemClickListener(
                    activity, 1));
                // Width and height are given in dp and turned into pixels, so getWidth below
                // returns the pixel width fixed here.
                activity.countPopup = new PopupWindow(main, AppUtils.dpToPx(
                    activity, 180F), AppUtils.dpToPx(activity, 250F), false);
                // Focusable together with outside-touchable lets a tap outside the list dismiss
                // the popup.
                activity.countPopup.setFocusable(true);
                activity.countPopup.setOutsideTouchable(true);
                activity.countPopup.setAnimationStyle(R.style.menushow);
                activity.countPopup
                    .setBackgroundDrawable(ContextCompat.getDrawable(
                        activity, R.drawable.aba));
            }

            // Centers the popup under the anchor: with the anchor at x 100 and 200 px wide and a
            // 360 px popup, x is 100 + 100 - 180 = 20, and y is the anchor's bottom edge on
            // screen.
            int xOff[] = new int[2];
            activity.charCountView.getLocationOnScreen(xOff);
            int countPopupX = xOff[0];
            int countPopupY = xOff[1];
            int countAnchorH = activity.charCountView.getHeight();
            int countAnchorW = activity.charCountView.getWidth();
            int countPopupW = activity.countPopup.getWidth();
            // Gravity 0 means no gravity, so the two offsets are read as screen coordinates from
            // the top-left.
            activity.countPopup.showAtLocation(activity.charCountView, 0,
                countAnchorW / 2 + countPopupX - countPopupW / 2, countPopupY
                    + countAnchorH);
            break;

        case 3:
            // An already empty box is left alone, so no reload is started for it.
            if (activity.searchInput.getText().toString().equals(""))
                break;
            // Text and keyword are cleared together, then the keyboard is hidden through the input
            // method service using the search box's window token.
            activity.searchInput.setText("");
            activity.searchKeyword = "";
            ((InputMethodManager) activity
                .getSystemService("input_method"))
                .hideSoftInputFromWindow(activity.searchInput
                    .getWindowToken(), 0);
            // Paging restarts at page 1 with old results dropped, so loadTask fills sealList from
            // scratch.
            activity.pageIndex = 1;
            activity.allLoaded = false;
            activity.sealList.clear();
            // The footer is removed only while includeAll is false, and the flag is then set so a
            // second reset does not remove it again.
            if (!activity.includeAll) {
                activity.sealListView.removeFooterView(activity.footerView);
                activity.includeAll = true;
            }
            // Without a network the state is still reset but nothing loads; the toast shows a
            // fixed message, and duration 0 is the short length.
            if (!MyApplication.isNetworkAvailable(activity)) {
                Toast toast = Toast.makeText(activity,
                    "\u65E0\u6CD5\u68C0\u6D4B\u5230\u53EF\u7528\u7F51\u7EDC\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\uFF01",
                    0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The dialog is created once, kept on the activity for later searches, and an
                // outside tap cannot dismiss it while loading runs.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog
                        .setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                (new Thread(activity.loadTask)).start();
            }
            break;

        case 4:
            // Same lazy build as the count list, over colorNames, with dropdown code 2 and a 70 by
            // 150 dp window.
            if (activity.colorPopup == null) {
                List data = new ArrayList();
                for (int i = 0; i < activity.colorNames.length; i++) {
                    Map sample = new HashMap();
                    sample.put("item_text", activity.colorNames[i]
                        .toString());
                    data.add(sample);
                }

                SimpleAdapter adapter = new SimpleAdapter(activity, data,
                    R.layout.list_item, new String[] { "item_text" },
                    new int[] { R.id.item_text });
                View main = LayoutInflater.from(activity).inflate(
                    R.layout.popup_listview, null);
                ListView list = (ListView) main.findViewById(R.id.listView);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new DropdownItemClickListener(
                    activity, 2));
                activity.colorPopup = new PopupWindow(main, AppUtils.dpToPx(
                    activity, 70F), AppUtils.dpToPx(activity, 150F), false);
                activity.colorPopup.setFocusable(true);
                activity.colorPopup.setOutsideTouchable(true);
                activity.colorPopup.setAnimationStyle(R.style.menushow);
                activity.colorPopup
                    .setBackgroundDrawable(ContextCompat.getDrawable(
                        activity, R.drawable.aba));
            }

            // Placed under colorView with the same centering arithmetic as the count popup.
            int colorPopupLoc[] = new int[2];
            activity.colorView.getLocationOnScreen(colorPopupLoc);
            int colorPopupX = colorPopupLoc[0];
            int colorPopupY = colorPopupLoc[1];
            int colorAnchorH = activity.colorView.getHeight();
            int colorAnchorW = activity.colorView.getWidth();
            int colorPopupW = activity.colorPopup.getWidth();
            activity.colorPopup.showAtLocation(activity.colorView, 0,
                colorAnchorW / 2 + colorPopupX - colorPopupW / 2, colorPopupY
                    + colorAnchorH);
            break;

        case 5:
            // Shape list: built once from shapeNames, dropdown code 3, 70 by 200 dp, then centered
            // under shapeView.
            if (activity.shapePopup == null) {
                List data = new ArrayList();
                for (int i = 0; i < activity.shapeNames.length; i++) {
                    Map sample = new HashMap();
                    sample.put("item_text", activity.shapeNames[i]
                        .toString());
                    data.add(sample);
                }

                SimpleAdapter adapter = new SimpleAdapter(activity, data,
                    R.layout.list_item, new String[] { "item_text" },
                    new int[] { R.id.item_text });
                View main = LayoutInflater.from(activity).inflate(
                    R.layout.popup_listview, null);
                ListView list = (ListView) main.findViewById(R.id.listView);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new DropdownItemClickListener(
                    activity, 3));
                activity.shapePopup = new PopupWindow(main, AppUtils
                    .dpToPx(activity, 70F), AppUtils.dpToPx(activity, 200F),
                    false);
                activity.shapePopup.setFocusable(true);
                activity.shapePopup.setOutsideTouchable(true);
                activity.shapePopup.setAnimationStyle(R.style.menushow);
                activity.shapePopup
                    .setBackgroundDrawable(ContextCompat.getDrawable(
                        activity, R.drawable.aba));
            }

            int shapePopupLoc[] = new int[2];
            activity.shapeView.getLocationOnScreen(shapePopupLoc);
            int shapePopupX = shapePopupLoc[0];
            int shapePopupY = shapePopupLoc[1];
            int shapeAnchorH = activity.shapeView.getHeight();
            int shapeAnchorW = activity.shapeView.getWidth();
            int shapePopupW = activity.shapePopup.getWidth();
            activity.shapePopup.showAtLocation(activity.shapeView, 0,
                shapeAnchorW / 2 + shapePopupX - shapePopupW / 2,
                shapePopupY + shapeAnchorH);
            break;

        case 6:
            // Purpose list: built once from purposeNames, dropdown code 4, 120 by 260 dp, then
            // centered under purposeView.
            if (activity.purposePopup == null) {
                List data = new ArrayList();
                for (int i = 0; i < activity.purposeNames.length; i++) {
                    Map sample = new HashMap();
                    sample.put("item_text", activity.purposeNames[i]
                        .toString());
                    data.add(sample);
                }

                SimpleAdapter adapter = new SimpleAdapter(activity, data,
                    R.layout.list_item, new String[] { "item_text" },
                    new int[] { R.id.item_text });
                View main = LayoutInflater.from(activity).inflate(
                    R.layout.popup_listview, null);
                ListView list = (ListView) main.findViewById(R.id.listView);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new DropdownItemClickListener(
                    activity, 4));
                activity.purposePopup = new PopupWindow(main, AppUtils
                    .dpToPx(activity, 120F), AppUtils.dpToPx(activity, 260F),
                    false);
                activity.purposePopup.setFocusable(true);
                activity.purposePopup.setOutsideTouchable(true);
                activity.purposePopup.setAnimationStyle(R.style.menushow);
                activity.purposePopup
                    .setBackgroundDrawable(ContextCompat.getDrawable(
                        activity, R.drawable.aba));
            }

            int purposePopupLoc[] = new int[2];
            activity.purposeView.getLocationOnScreen(purposePopupLoc);
            int purposePopupX = purposePopupLoc[0];
            int purposePopupY = purposePopupLoc[1];
            int purposeAnchorH = activity.purposeView.getHeight();
            int purposeAnchorW = activity.purposeView.getWidth();
            int purposePopupW = activity.purposePopup.getWidth();
            activity.purposePopup.showAtLocation(activity.purposeView, 0,
                purposeAnchorW / 2 + purposePopupX - purposePopupW / 2,
                purposePopupY + purposeAnchorH);
            break;

        default:
            // Every character outside the given range and the space becomes a space, then the ends
            // are trimmed; unlike the clear branch, an empty result is still submitted.
            String s8 = activity.searchInput.getText().toString();
            s8 = AppUtils.replaceRegex(s8, "[^\u4e00-\u9fa5 ]",
                " ");
            s8 = s8.trim();
            activity.searchKeyword = s8;
            // Runs of apostrophes or spaces shrink to one space, so a gap of three spaces left by
            // the replacement above becomes a single space.
            activity.searchKeyword = activity.searchKeyword
                .replaceAll("[' ']+", " ");
            // Writing the cleaned text back leaves the cursor at the start, so it is moved to the
            // end when the text is Spannable.
            activity.searchInput.setText(activity.searchKeyword);
            Editable editable = activity.searchInput.getText();
            Object obj = editable;
            if (obj instanceof Spannable)
                Selection.setSelection((Spannable) obj, editable
                    .length());
            ((InputMethodManager) activity
                .getSystemService("input_method"))
                .hideSoftInputFromWindow(activity.searchInput
                    .getWindowToken(), 0);
            // From here the steps match the clear branch: reset paging and the footer flag, then
            // load, or warn when offline.
            activity.pageIndex = 1;
            activity.allLoaded = false;
            activity.sealList.clear();
            if (!activity.includeAll) {
                activity.sealListView.removeFooterView(activity.footerView);
                activity.includeAll = true;
            }
            if (!MyApplication.isNetworkAvailable(activity)) {
                Toast toast = Toast.makeText(activity,
                    "\u65E0\u6CD5\u68C0\u6D4B\u5230\u53EF\u7528\u7F51\u7EDC\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\uFF01",
                    0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog
                        .setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                (new Thread(activity.loadTask)).start();
            }
            break;
        }
    }

    /**
     * Selects the branch in onClick; any code without its own case falls to the search submit.
     */
    public final int action;
    /**
     * Host whose popups, dialog, result list and paging fields this listener creates and changes.
     */
    public final SealDictionaryActivity activity;
}
