/*
 * Handles taps on the dictionary screen's buttons, with the taskId given at construction choosing
 * one of four actions. Value 0 closes the activity. Value 1 cleans and checks the search box, then
 * starts a lookup. Value 2 raises the web view's text zoom, and any other value lowers it; both
 * store the new zoom in shared preferences. Each action reads and writes fields directly on the
 * activity it was built with.
 */
package app.ui;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.ChineseDictionaryActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class DictionaryClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0, 1 and 2 are matched explicitly and every other value falls
     * to the zoom-out branch.
     */
    public final int taskId;
    public final ChineseDictionaryActivity activity;

    public DictionaryClickListener2(ChineseDictionaryActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (taskId) {
            case 0:
                this.activity.finish();
                return;

            case 1:
                ChineseDictionaryActivity activity = this.activity;
                String originalText = activity.searchEditText.getText().toString();
                // Keep only Chinese characters
                String cleanedText = AppUtils.replaceRegex(originalText, "[^\u4e00-\u9fa5]", "");
                // The field is rewritten only when something was stripped. After setText the
                // cursor is moved to the end so the user can keep typing where they were.
                if (!originalText.equals(cleanedText)) {
                    Toast.makeText(activity, "输入的非汉字已被删除！", Toast.LENGTH_SHORT).show();
                    activity.searchEditText.setText(cleanedText);
                    Editable etext = activity.searchEditText.getText();
                    if (etext instanceof Spannable) {
                        Selection.setSelection(etext, etext.length());
                    }
                }

                // The space-free text is stored on the activity before the checks. For example, "山
                // 水" becomes "山水" (length 2), which passes the limit below.
                activity.searchText = activity.searchEditText.getText().toString().replace(" ", "");
                // Empty input does nothing: no toast, no keyboard change and no search.
                if (!activity.searchText.isEmpty()) {
                    // More than eight characters shows a toast and returns before the keyboard is
                    // hidden or searchChar is called, so nine characters are rejected and eight
                    // are allowed.
                    if (activity.searchText.length() > 8) {
                        Toast.makeText(activity, "您输入的字数超过了八个，请减少一次查询字数！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ((InputMethodManager) activity.getSystemService("input_method"))
                            .hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
                    activity.searchChar();
                }
                return;

            case 2:
                ChineseDictionaryActivity activity2 = this.activity;
                // The zoom rises in steps of 10 and is capped at 200, so 195 becomes 200 and 200
                // stays at 200.
                activity2.textZoom = Math.min(activity2.textZoom + 10, 200);
                activity2.webView.getSettings().setTextZoom(activity2.textZoom);
                activity2.webView.reload();
                // The new zoom is saved under the prefixed FONTSIZE key. Mode 0 is the private
                // preferences mode.
                SharedPreferences prefs = activity2.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(AppUtils.prefKey("FONTSIZE"), activity2.textZoom);
                editor.apply();
                return;

            default:
                ChineseDictionaryActivity activity3 = this.activity;
                // The zoom falls in steps of 10 with a floor of 50, so 55 becomes 50. The result
                // is saved under the same key as the zoom-in branch.
                activity3.textZoom = Math.max(activity3.textZoom - 10, 50);
                activity3.webView.getSettings().setTextZoom(activity3.textZoom);
                activity3.webView.reload();
                SharedPreferences prefs2 = activity3.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor2 = prefs2.edit();
                editor2.putInt(AppUtils.prefKey("FONTSIZE"), activity3.textZoom);
                editor2.apply();
                return;
        }
    }
}
