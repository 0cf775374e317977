/*
 * TextWatcher whose constructor mode selects both the callback that acts and the activity type the
 * target is cast to. Mode 0 shows a character count in CharCountActivity, mode 1 strips filtered
 * text from QuestionAnswerActivity's question field, and mode 2 saves a screen width typed into
 * ScreenSizeInputActivity. A target of the wrong type for its mode throws ClassCastException on
 * the first edit. beforeTextChanged does nothing in any mode.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.QuestionAnswerActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScreenSizeInputActivity;

import java.util.regex.Pattern;

public final class InputWatcher implements TextWatcher {
    private final KeyEvent.Callback target;
    private final int mode;

    public InputWatcher(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                String inputString = s.toString();
                TextView textView = (TextView) ((CharCountActivity) this.target).findViewById(R.id.result_textview);
                // The count is String.length over the whole text, so "abc" shows 3 and an empty
                // field shows only the label.
                int inputLen = inputString.length();
                if (inputLen > 0) {
                    textView.setText("统计结果：" + inputLen + "字");
                    return;
                }
                textView.setText("统计结果：");
                return;
            case 1:
                QuestionAnswerActivity activity = (QuestionAnswerActivity) this.target;
                String inputText = activity.questionEdittext.getText().toString();
                // Strip quotes, ampersands, comment markers and SQL keywords from the question
                String editString = Pattern.compile("(?:')|(?:&)|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(select|update|and|or|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b)", 2).matcher(inputText).replaceAll("");
                // setText below fires this watcher again; on that pass nothing is left to strip,
                // the two strings are equal and the recursion stops. For example, "a' or b"
                // becomes "a  b" after one pass.
                if (!inputText.equals(editString)) {
                    Toast toast = Toast.makeText(activity, "您输入的字符被判断为网络不安全字符而被删除，请谅解并换个表达方式！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    activity.questionEdittext.setText(editString);
                    // setText resets the selection, so the cursor is moved back to the end of the
                    // cleaned text.
                    Editable contentText = activity.questionEdittext.getText();
                    Editable etext = contentText;
                    if (contentText instanceof Spannable) {
                        Selection.setSelection(etext, etext.length());
                    }
                }
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                // An empty field keeps whatever width was saved earlier.
                if (!s.toString().equals("")) {
                    float widthVall;
                    try {
                        widthVall = Float.valueOf(s.toString()).floatValue();
                    } catch (NumberFormatException e) {
                        // Partial input such as "." is not a number yet
                        return;
                    }
                    // Zero and negative values are ignored; input such as "5.5" is saved as 5.5f
                    // under the ScreenWidth key on each valid keystroke.
                    if (widthVall > 0.0f) {
                        SharedPreferences sp = ((ScreenSizeInputActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putFloat(AppUtils.prefKey("ScreenWidth"), widthVall);
                        editor.apply();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
