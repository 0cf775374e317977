/*
 * Handles every button on the typesetting screen, with the action code choosing the work. 0
 * applies the input popup's text and column counts, 1 to 4 are the share menu's calendar, Weibo,
 * save and frame entries, 5 closes the screen, 6 builds the input popup, 7 shows the share popup,
 * and any other code pastes clipboard text. The popups built by codes 6 and 7 attach new instances
 * of this class with the codes for their own buttons, so one class drives the screen and both
 * menus. All state lives in the activity's public fields; code 0 reads the edit boxes and switches
 * that code 6 stores there, so the input popup must be built before it is confirmed.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;
import com.fenvevan.buyanshufa.TypeSettingView;
import com.fenvevan.buyanshufa.WeiboShareActivity;

import androidx.core.content.ContextCompat;

/**
 * The same instance keeps one code for life; a new one is made for each button it serves.
 */
public final class TypeSettingClickListener3 implements android.view.View.OnClickListener {
   public final int action;
   public final TypeSettingActivity activity;

   public TypeSettingClickListener3(TypeSettingActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         TypeSettingActivity confirmActivity = this.activity;
         ((InputMethodManager)confirmActivity.getSystemService("input_method")).hideSoftInputFromWindow(confirmActivity.inputEditText.getWindowToken(), 0);
         // An empty box keeps the previous text rather than clearing the layout.
         String input = confirmActivity.inputEditText.getText().toString();
         if (!input.equals("")) {
            confirmActivity.inputText = input;
         }

         // Mode 0 makes the preferences file private to the app.
         SharedPreferences.Editor editor = confirmActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
         // The switch state is saved on every confirm, even when the count fields are empty.
         confirmActivity.oddEvenDiff = confirmActivity.oddEvenDiffSwitch.isChecked();
         editor.putBoolean(AppUtils.resolveKey("TypeSettingOddEvenDiff"), confirmActivity.oddEvenDiff);
         // apply queues the write without blocking; each later apply on the same editor also
         // writes the keys added since.
         editor.apply();
         // An empty odd-count field keeps the last count in memory and in preferences.
         if (!confirmActivity.oddCountEdit.getText().toString().equals("")) {
            confirmActivity.oddCount = Integer.parseInt(confirmActivity.oddCountEdit.getText().toString());
            editor.putInt(AppUtils.resolveKey("TypeSettingOddCount"), confirmActivity.oddCount);
            editor.apply();
         }

         // The even count is read only while odd/even columns differ; otherwise it keeps its old
         // value for the next time the switch is on.
         if (confirmActivity.oddEvenDiff && !confirmActivity.evenCountEdit.getText().toString().equals("")) {
            confirmActivity.evenCount = Integer.parseInt(confirmActivity.evenCountEdit.getText().toString());
            editor.putInt(AppUtils.resolveKey("TypeSettingEvenCount"), confirmActivity.evenCount);
            editor.apply();
         }

         TypeSettingView settingView = confirmActivity.typeSettingView;
         String text = confirmActivity.inputText;
         boolean oddEvenDiff = confirmActivity.oddEvenDiff;
         int oddCount = confirmActivity.oddCount;
         int evenCount = confirmActivity.evenCount;
         // The view gets the text and all counts together; then the rect is updated and a redraw
         // requested so the new layout shows.
         settingView.setContent(text, oddEvenDiff, oddCount, evenCount);
         confirmActivity.typeSettingView.updateViewRect();
         confirmActivity.typeSettingView.invalidate();
         // Closing the popup last means a confirm that returns early would leave it open; none
         // does here.
         confirmActivity.tipsPopup.dismiss();
         break;
      case 1:
         TypeSettingActivity calendarActivity = this.activity;
         // The share menu is dismissed first so it is gone whether or not an image exists.
         calendarActivity.sharePopup.dismiss();
         MyApplication application = (MyApplication)calendarActivity.getApplication();
         // A null image means nothing is saved and the calendar screen is not opened.
         Bitmap image = calendarActivity.typeSettingView.getImage();
         if (image != null) {
            // The file goes to the application's temp directory under a resolved name; the
            // calendar screen it opens is told by "from" = 1 which screen sent it.
            BitmapUtil.saveWatermarkedPng(image, application.tempDir + AppUtils.resolveKey("forcalendarSaltafdasdfdasdf"));
            Intent intent = new Intent(calendarActivity, ShulunCalendarActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("from", 1);
            intent.putExtras(extras);
            calendarActivity.startActivity(intent);
            // Slides the new screen in from the right and the old one out to the left.
            calendarActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
         }
         break;
      case 2:
         TypeSettingActivity weiboActivity = this.activity;
         weiboActivity.sharePopup.dismiss();
         // The network check comes first, so the privacy flag is read only when online.
         if (!MyApplication.isNetworkAvailable(weiboActivity)) {
            Toast offlineToast = Toast.makeText(weiboActivity, AppUtils.resolveText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            offlineToast.setGravity(Gravity.CENTER, 0, 0);
            offlineToast.show();
         } else if (!weiboActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), false)) {
            Toast privacyToast = Toast.makeText(weiboActivity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
            privacyToast.setGravity(Gravity.CENTER, 0, 0);
            privacyToast.show();
         } else {
            Intent weiboIntent = new Intent(weiboActivity, WeiboShareActivity.class);
            weiboIntent.setFlags(131072);
            MyApplication weiboApplication = (MyApplication)weiboActivity.getApplication();
            // The image is written as JPEG at quality 70, and a caption is put on the application
            // object before the share screen starts.
            weiboApplication.saveLocalBitmap("weiboshareimage.jpg", weiboActivity.typeSettingView.getImage(), 70, false);
            weiboApplication.cacheKey = "#墨韵学堂#章法排版";
            weiboActivity.startActivity(weiboIntent);
         }
         break;
      case 3:
         TypeSettingActivity saveActivity = this.activity;
         // Saving comes before the dismiss, so the share menu stays on screen while the image is
         // written.
         TypeSettingActivity.saveImageToAlbum(saveActivity);
         saveActivity.sharePopup.dismiss();
         break;
      case 4:
         TypeSettingActivity frameActivity = this.activity;
         TypeSettingActivity.saveImageToAlbum(frameActivity);
         frameActivity.sharePopup.dismiss();
         // The toast tells the user to pick the saved image in the framing tool before it opens.
         Toast.makeText(frameActivity, "图片已经存入相册，请到装裱软件里选择相册图片继续装裱操作！", Toast.LENGTH_SHORT).show();
         MyApplication frameApplication = (MyApplication)frameActivity.getApplication();
         frameApplication.openMiniProgram(frameActivity);
         break;
      case 5:
         this.activity.finish();
         break;
      case 6:
         TypeSettingActivity inputActivity = this.activity;
         if (inputActivity.tipsPopup == null) {
            inputActivity.tipsPopup = null;
         }

         // Inflating with a null root means the popup supplies the size through its own width and
         // height.
         View popupView = LayoutInflater.from(inputActivity).inflate(R.layout.popup_type_setting_input, null);
         // A new popup replaces any earlier one on every click, with width -1 (match parent) and
         // height -2 (wrap content).
         inputActivity.tipsPopup = new PopupWindow(popupView, -1, -2, false);
         // Focusable lets the edit boxes take the keyboard; outside touch, together with the
         // background drawable, lets a tap elsewhere close it.
         inputActivity.tipsPopup.setFocusable(true);
         inputActivity.tipsPopup.setOutsideTouchable(true);
         inputActivity.tipsPopup.setAnimationStyle(R.style.menushow);
         inputActivity.tipsPopup.setBackgroundDrawable(ContextCompat.getDrawable(inputActivity, R.drawable.bg_white));
         inputActivity.pageCountTextView = (TextView)popupView.findViewById(R.id.char_count_textview);
         // Shows the length of the text, counted in Java chars.
         inputActivity.pageCountTextView.setText(inputActivity.inputText.length() + "");
         inputActivity.oddCountEdit = (EditText)popupView.findViewById(R.id.odd_edittext);
         inputActivity.oddCountEdit.setText(inputActivity.oddCount + "");
         inputActivity.evenCountEdit = (EditText)popupView.findViewById(R.id.even_edittext);
         inputActivity.evenCountEdit.setText(inputActivity.evenCount + "");
         inputActivity.oddEvenDiffSwitch = (Switch)popupView.findViewById(R.id.odd_even_switch);
         inputActivity.oddEvenDiffSwitch.setChecked(inputActivity.oddEvenDiff);
         inputActivity.showNumberSwitch = (Switch)popupView.findViewById(R.id.show_column_number_switch);
         inputActivity.showNumberSwitch.setChecked(inputActivity.showColumnNumber);
         inputActivity.countTextView = (TextView)popupView.findViewById(R.id.column_textview);
         TextView columnTextView = inputActivity.countTextView;
         // The column count is worked out from the current text and counts so the popup opens with
         // the same numbers the view uses.
         int columns = TypeSettingActivity.countColumns(inputActivity.inputText, inputActivity.oddEvenDiff, inputActivity.oddCount, inputActivity.evenCount);
         columnTextView.setText(columns + "");
         inputActivity.inputEditText = (EditText)popupView.findViewById(R.id.input_edit_text);
         inputActivity.inputEditText.setText(inputActivity.inputText);
         ((TextView)popupView.findViewById(R.id.past_textview)).setOnClickListener(new TypeSettingClickListener3(inputActivity, 8));
         // Attached after setText, so filling the box above does not fire this watcher.
         inputActivity.inputEditText.addTextChangedListener(new TypeSettingTextWatcher(inputActivity, 1));
         inputActivity.controlsLayout = (LinearLayout)popupView.findViewById(R.id.even_char_count_setting_ll);
         inputActivity.hintTextView = (TextView)popupView.findViewById(R.id.odd_title_tv);
         // The even-count row is shown only while odd and even columns differ, and the odd title
         // changes to match.
         if (inputActivity.oddEvenDiff) {
            inputActivity.controlsLayout.setVisibility(View.VISIBLE);
            inputActivity.hintTextView.setText("奇数列字数");
         } else {
            inputActivity.controlsLayout.setVisibility(View.GONE);
            inputActivity.hintTextView.setText("单列字数");
         }

         // These switch listeners and count watchers go on after the values are set, so the
         // initial values don't fire them.
         inputActivity.oddEvenDiffSwitch.setOnCheckedChangeListener(new SwitchCheckListener(inputActivity, 0));
         inputActivity.showNumberSwitch.setOnCheckedChangeListener(new SwitchCheckListener(inputActivity, 1));
         inputActivity.oddCountEdit.addTextChangedListener(new TypeSettingTextWatcher(inputActivity, 2));
         inputActivity.evenCountEdit.addTextChangedListener(new TypeSettingTextWatcher(inputActivity, 0));
         ((TextView)popupView.findViewById(R.id.confirm_button)).setOnClickListener(new TypeSettingClickListener3(inputActivity, 0));
         // Drops the popup under the title view.
         inputActivity.tipsPopup.showAsDropDown(inputActivity.findViewById(R.id.show_title));
         break;
      case 7:
         TypeSettingActivity shareActivity = this.activity;
         // the share popup is built once and reused
         if (shareActivity.sharePopup == null) {
            View shareView = LayoutInflater.from(shareActivity).inflate(R.layout.popup_share_type_save_calendar_zhuangbiao_layout, null);
            // Both dimensions wrap content, so the menu is as large as its entries.
            shareActivity.sharePopup = new PopupWindow(shareView, -2, -2, false);
            shareActivity.sharePopup.setFocusable(true);
            shareActivity.sharePopup.setOutsideTouchable(true);
            shareActivity.sharePopup.setAnimationStyle(R.style.menushow);
            shareActivity.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(shareActivity, R.drawable.sharepopup));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_calendar)).setOnClickListener(new TypeSettingClickListener3(shareActivity, 1));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new TypeSettingClickListener2(shareActivity));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new TypeSettingClickListener(shareActivity));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_weibo)).setOnClickListener(new TypeSettingClickListener3(shareActivity, 2));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_save)).setOnClickListener(new TypeSettingClickListener3(shareActivity, 3));
            ((LinearLayout)shareView.findViewById(R.id.sharesave_launchaddframe)).setOnClickListener(new TypeSettingClickListener3(shareActivity, 4));
         }

         // Reopening shows the same menu and listeners under the share icon.
         shareActivity.sharePopup.showAsDropDown(shareActivity.findViewById(R.id.share_icon));
         break;
      default:
         // Reached by the paste button's code 8 and by any other code with no case of its own.
         TypeSettingActivity pasteActivity = this.activity;
         // Uses inputEditText, so this works only after code 6 has built the input popup.
         ClipData clip = ((ClipboardManager)pasteActivity.getSystemService("clipboard")).getPrimaryClip();
         // Shows the toast when there is no clip, it has no items, or the first item holds no
         // text, such as an image or a URI.
         if (clip == null || clip.getItemCount() <= 0 || clip.getItemAt(0).getText() == null) {
            Toast emptyToast = Toast.makeText(pasteActivity, "剪贴板内无文字哦！", Toast.LENGTH_SHORT);
            emptyToast.setGravity(Gravity.CENTER, 0, 0);
            emptyToast.show();
            break;
         }

         String clipText = clip.getItemAt(0).getText().toString();
         // Only the first clip item is used, and it replaces the whole box, which fires the box's
         // text watcher.
         pasteActivity.inputEditText.setText(clipText);
      }

   }
}
