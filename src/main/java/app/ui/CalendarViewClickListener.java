/*
 * Handles taps in the calendar view's popups for a custom text the code calls shulun. The mode
 * given at construction picks the action: 0 opens an input popup, 1 clears the saved text, 2 saves
 * the typed text and redraws, and any other value pastes the clipboard into the input. The text is
 * kept in the app's private preferences under AppUtils.prefKey("InputShulun"), a key that modes 0,
 * 1 and 2 share. Mode 2 and the paste branch rely on the inputEditText and secondaryPopupWindow
 * that mode 0 creates.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalendarImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScrollEditText;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import androidx.core.content.ContextCompat;

public final class CalendarViewClickListener implements View.OnClickListener {
    public final CalendarImageView calendarView;
    public final int mode;

    public CalendarViewClickListener(CalendarImageView calendarView, int mode) {
        this.mode = mode;
        this.calendarView = calendarView;
    }

    @Override
    public final void onClick(View v) {
        CalendarImageView outer = this.calendarView;
        switch (mode) {
            case 0:
                // custom shulun
                outer.popupWindow.dismiss();
                // The input popup is built once per view and then reused. The edit text is
                // prefilled from preferences only on the first open, and later opens keep whatever
                // is already in the field.
                if (outer.secondaryPopupWindow == null) {
                    LayoutInflater li2 = LayoutInflater.from(outer.context);
                    View sssDialog = li2.inflate(R.layout.popup_shulun_input_text, null);
                    outer.secondaryPopupWindow = new PopupWindow(sssDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    outer.secondaryPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点  
                    outer.secondaryPopupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域     
                    outer.secondaryPopupWindow.setAnimationStyle(R.style.menushow);
                    outer.secondaryPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(outer.context, R.drawable.menu_background)); // 设置PopupWindow背景                            
                    outer.inputEditText = (ScrollEditText) sssDialog.findViewById(R.id.free_string_edit_text);
                    SharedPreferences sp = outer.context.getSharedPreferences(MyApplication.PREF_NAME,
                            Context.MODE_PRIVATE);
                    outer.inputEditText.setText(sp.getString(AppUtils.prefKey("InputShulun"), ""));
                    TextView bt;
                    bt = (TextView) sssDialog.findViewById(R.id.shulun_input_conform_button);
                    // The confirm and paste buttons get their own listeners on the same view,
                    // using modes 2 and 3. Mode 3 has no case of its own, so it runs the paste
                    // branch.
                    bt.setOnClickListener(new CalendarViewClickListener(outer, 2));
                    bt = (TextView) sssDialog.findViewById(R.id.past_textview);
                    bt.setOnClickListener(new CalendarViewClickListener(outer, 3));
                }
                // Placed at offset 0, 100 with no gravity, measured from the top-left corner of
                // the window that holds the view.
                outer.secondaryPopupWindow.showAtLocation(outer, Gravity.NO_GRAVITY, 0, 100);
                break;
            case 1:
                // cancle custom shulun
                outer.popupWindow.dismiss();
                // Storing an empty string makes the next first-time prefill blank. The host
                // activity then reloads its data, and the cast requires the view's context to be a
                // ShulunCalendarActivity.
                SharedPreferences sp = outer.context.getSharedPreferences(MyApplication.PREF_NAME,
                        Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                String key = AppUtils.prefKey("InputShulun");
                editor.putString(key, "");
                editor.apply();
                ((ShulunCalendarActivity) outer.context).fetchImageData();
                break;
            case 2:
                // conform custom shulun
                String shulun = outer.inputEditText.getText().toString();
                sp = outer.context.getSharedPreferences(MyApplication.PREF_NAME,
                        Context.MODE_PRIVATE);
                editor = sp.edit();
                key = AppUtils.prefKey("InputShulun");
                editor.putString(key, shulun);
                editor.apply();
                outer.secondaryPopupWindow.dismiss();
                outer.setShulun(shulun);
                outer.renderImage();
                break;
            default:
                InputMethodManager imm = (InputMethodManager) outer.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard attached to the input field before pasting.
                imm.hideSoftInputFromWindow(
                        outer.inputEditText.getWindowToken(), 0);
                ClipboardManager clipboard = (ClipboardManager) outer.context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = clipboard.getPrimaryClip();
                // Only the first clip item is used. The checks cover no clip, an empty clip and an
                // item with no text, such as a URI item, and each of these shows a toast instead.
                if (cd != null && cd.getItemCount() > 0 && cd.getItemAt(0).getText() != null) {
                    String content = cd.getItemAt(0).getText().toString();
                    outer.inputEditText.setText(content);
                } else {
                    Toast toast = Toast.makeText(outer.context, "剪贴板内无文字哦！",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
        }
    }
}
