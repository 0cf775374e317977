/*
 * Handles taps on the Yibi grid screen: each instance is bound to one action id, and onClick runs
 * the switch branch for that id against the activity's shared fields. A branch either opens a
 * PopupWindow or changes a setting on the activity, often saving it to SharedPreferences, and then
 * rerenders. Most popups are built on the first click, stored on the activity and reused. Their
 * rows call back into new instances of this class with other ids (pen thickness 21–24, zoom 18–20,
 * title confirm 25, footer confirm 15, paste 17) or into OptionItemClickListener. A rerender
 * clears overlayBitmap, shows the shared loading dialog and runs the activity's localTask on a new
 * thread.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds only its two final fields, so one activity can hold many instances, one per button or
 * popup row, each fixed to a single action.
 */
public final class YibiGridClickListener2 implements View.OnClickListener {
  /**
   * Picks the switch branch in onClick. Ids 0 to 28 each have a case, and any other value falls to
   * default, which opens the transparency popup just as 27 does.
   */
  public final int actionId;

  /**
   * Every branch reads and writes this activity's popups, settings fields and tasks, and calls
   * findViewById and getSharedPreferences on it, so it must still be alive when the click arrives.
   */
  public final YibiGrideActivity activity;

  /**
   * Accepts any int without checks; an unknown id is only noticed when the click runs default.
   */
  public YibiGridClickListener2(final YibiGrideActivity activity,
                                final int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // Local variable that shadows the field. Each case first copies this.activity into it, so
    // later statements in that case work on the same activity.
    YibiGrideActivity activity = null;
    // Only used to build the toasts for an empty clipboard and for a permission the user already
    // refused.
    String message = null;
    switch (actionId) {
      // Pen thickness menu. The popup is inflated and wired on the first click only and reused
      // after that, so changes to its setup only affect a fresh activity.
      case 0:
        activity = this.activity;
        if (activity.penThinPopup == null) {
          @SuppressLint("InflateParams") final View layout = 
          LayoutInflater.from(activity).inflate(
              R.layout.popup_pen_thin_level_select_layout, null);
          // -2 is WRAP_CONTENT for width and height. setFocusable(true) together with
          // setOutsideTouchable lets a tap elsewhere close the popup.
          activity.penThinPopup = new PopupWindow(layout,
              -2, -2, false);
          activity.penThinPopup.setFocusable(true);
          activity.penThinPopup.setOutsideTouchable(true);
          activity.penThinPopup.setAnimationStyle(
              R.style.menushow);
          activity.penThinPopup.setBackgroundDrawable(
              ContextCompat.getDrawable(
              activity,
              R.drawable.sharepopup));
          // The four rows map to ids 21 (normal), 22 (light), 23 (mid) and 24 (high), which set
          // blurLevel to 0, 1, 2 and 3.
          LinearLayout layoutbtn = layout.findViewById(
              R.id.thin_normal_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 21));
          layoutbtn = layout.findViewById(
              R.id.thin_light_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 22));
          layoutbtn = layout.findViewById(
              R.id.thin_mid_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 23));
          layoutbtn = layout.findViewById(
              R.id.thin_high_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 24));
        }
        // Shown below char_direction_btn on every click, whether the popup was just built or
        // reused.
        activity.penThinPopup.showAsDropDown(activity.findViewById(
            R.id.char_direction_btn));
        break;
      // Java runs default only when no case matches, so its place in the middle of the switch
      // changes nothing; its break keeps it from falling into case 1.
      default:
        YibiGrideActivity.showTransparencyPopup(this.activity);
        break;
      // Arrangement popup: full width, filled from arrangeTypeItems through a CharGalleryAdapter
      // in a MyHorizontalScrollView. An item tap goes to OptionItemClickListener with id 2, which
      // tells this popup apart from the width (3) and frame (4) popups that inflate the same
      // layout.
      case 1:                      // 排列方式弹框
        activity = this.activity;
        if (activity.arrangeTypePopup == null) {
          @SuppressLint("InflateParams") View layout_bigbook_gridview =
          LayoutInflater.from(activity).inflate(
              R.layout.popup_sqareback_gallery, null);
          activity.arrangeTypePopup = new PopupWindow(layout_bigbook_gridview,
              AbsListView.LayoutParams.MATCH_PARENT, -2, false);
          activity.arrangeTypePopup.setFocusable(true);
          activity.arrangeTypePopup.setOutsideTouchable(true);
          activity.arrangeTypePopup.setAnimationStyle(R.style.menushow);
          activity.arrangeTypePopup.setBackgroundDrawable(
              ContextCompat.getDrawable(activity,
              R.drawable.menu_background));
          CharGalleryAdapter adapter = new CharGalleryAdapter(activity,
              activity.arrangeTypeItems);
          MyHorizontalScrollView horizontalScrollView =
          layout_bigbook_gridview.findViewById(
              R.id.horizontal_scrollview);
          horizontalScrollView.setAdapter(adapter);
          horizontalScrollView.setOnItemClickListener(
              new OptionItemClickListener(activity, 2));
        }
        // Anchored under the arrange_type view, the same anchor the footer popup in case 28 uses.
        activity.arrangeTypePopup.showAsDropDown(activity.findViewById(
            R.id.arrange_type));
        break;
      // Cases 20, 19 and 18 come from the zoom popup rows and set borderLevel to 2, 1 and 0. They
      // dismiss charZoomPopup without a null check; this works because only case 9, after building
      // that popup, creates listeners with these ids.
      case 20:                 //缩放大中小
        activity = this.activity;
        activity.charZoomPopup.dismiss();
        // If the chosen level is already active, nothing is saved or redrawn, so picking it again
        // only closes the popup.
        if (activity.borderLevel != 2) {
          activity.borderLevel = 2;
          SharedPreferences settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          SharedPreferences.Editor edit = settings.edit();
          // Saved under the PrintingZoomLevel key so the level survives a restart; apply writes in
          // the background and does not block the click.
          edit.putInt(AppUtils.prefKey(
              "PrintingZoomLevel"),
              activity.borderLevel);
          edit.apply();
          activity.updateZoomIcon();
          // This is the rerender sequence used all through the switch. It drops overlayBitmap and
          // creates the single LoadingDialog on first use, so it cannot be closed by a tap
          // outside. It then shows the dialog and starts localTask on a new thread, so the click
          // handler returns at once.
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      case 19:                 //缩放大中小
        activity = this.activity;
        activity.charZoomPopup.dismiss();
        // Same steps as case 20, for level 1.
        if (activity.borderLevel != 1) {
          activity.borderLevel = 1;
          SharedPreferences settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          SharedPreferences.Editor edit = settings.edit();
          edit.putInt(AppUtils.prefKey(
              "PrintingZoomLevel"),
              activity.borderLevel);
          edit.apply();
          activity.updateZoomIcon();
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      case 18:                 //缩放大中小
        activity = this.activity;
        activity.charZoomPopup.dismiss();
        // Same steps again, for level 0, the no-zoom row.
        if (activity.borderLevel != 0) {
          activity.borderLevel = 0;
          SharedPreferences settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          SharedPreferences.Editor edit = settings.edit();
          edit.putInt(AppUtils.prefKey(
              "PrintingZoomLevel"),
              activity.borderLevel);
          edit.apply();
          activity.updateZoomIcon();
          activity.overlayBitmap = null;
          // 初始化加载框
          if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Title confirm, wired from case 10. It hides the keyboard using the title field's window
      // token, closes the popup, then compares the typed text with titleText.
      case 25:     //标题 确定按钮
        activity = this.activity;
        InputMethodManager imm_colose = (InputMethodManager)
            activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm_colose.hideSoftInputFromWindow(
            activity.titleEditText.getWindowToken(), 0);
        activity.titlePopup.dismiss();
        String inputStr = activity.titleEditText.getText().toString();
        // Only a changed title is stored under PrintingTitle and rerendered; an unchanged one just
        // closes the popup.
        if (!inputStr.equals(activity.titleText)) {
          activity.titleText = inputStr;
          SharedPreferences settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          SharedPreferences.Editor edit = settings.edit();
          edit.putString(AppUtils.prefKey("PrintingTitle"),
              activity.titleText);
          edit.apply();
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;

      // Thickness ids 22, 23, 24 and 21 set blurLevel to 1, 2, 3 and 0. Unlike zoom, the level is
      // kept only in the activity field and is not written to preferences.
      case 22:                   //粗细轻
        activity = this.activity;
        activity.penThinPopup.dismiss();
        // Choosing the level already in use skips the rerender.
        if (activity.blurLevel != 1) {
          activity.blurLevel = 1;
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;

      case 23:                   //粗细中
        activity = this.activity;
        activity.penThinPopup.dismiss();
        if (activity.blurLevel != 2) {
          activity.blurLevel = 2;
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      case 24:                   //粗细粗
        activity = this.activity;
        activity.penThinPopup.dismiss();
        if (activity.blurLevel != 3) {
          activity.blurLevel = 3;
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      case 21:                 //粗细正常
        activity = this.activity;
        activity.penThinPopup.dismiss();
        if (activity.blurLevel != 0) {
          activity.blurLevel = 0;
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Flips imageFillMode, saves it under YingbiFirstCharType and swaps the icon
      // (char_process_icon when true, char_origin_icon when false). It always rerenders, because a
      // toggle always changes the value.
      case 26:                   //第一个字汉字拆解方式
        activity = this.activity;
        activity.imageFillMode = !activity.imageFillMode;
        SharedPreferences settings = activity.getSharedPreferences(
            MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(AppUtils.prefKey("YingbiFirstCharType"),
            activity.imageFillMode);
        edit.apply();
        if (activity.imageFillMode) {
          activity.firstCharBtn.setImageResource(R.drawable.char_process_icon);
        } else {
          activity.firstCharBtn.setImageResource(R.drawable.char_origin_icon);
        }
        activity.overlayBitmap = null;
        // 初始化加载框
        if (activity.loadingDialog == null) {
          activity.loadingDialog = new LoadingDialog(activity);
          activity.loadingDialog.setCanceledOnTouchOutside(
              false);
        }
        activity.loadingDialog.show();
        new Thread(activity.localTask).start();
        break;
      // Opens the paper background picker. The intent, FLAG_ACTIVITY_REORDER_TO_FRONT, the key
      // "from" and the value 2 are passed to ViewHelper.addFlagsAndPutInt. The activity's result
      // handling must match request code 32897.
      case 14:        //跳转纸张背景选择
        activity = this.activity;
        Intent photoPickerIntent =
            new Intent(activity,
                PaperBackgroundThumbnailGridViewActivity.class);
        ViewHelper.addFlagsAndPutInt(
            photoPickerIntent,
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from", 2);
        activity.startActivityForResult(
            photoPickerIntent,
            32897);
        break;
      // Same result as the default branch.
      case 27:
        YibiGrideActivity.showTransparencyPopup(this.activity);
        break;
      // Footer text popup, built once. It reuses the shared text input layout, sets its own
      // heading and preloads the saved PrintInputShulun text. After the first open, the field
      // keeps whatever was last typed and does not reread preferences.
      case 28:        //页脚文字输入弹框
        activity = this.activity;
        if (activity.footerInputPopup == null) {
          @SuppressLint("InflateParams") final View layout =
              LayoutInflater.from(activity).inflate(
                  R.layout.popup_shulun_input_text,
                  null);
          TextView title = layout.findViewById(
              R.id.shulun_input_title_tv);
          title.setText("准备在页脚写点什么？");
          activity.footerInputPopup = new PopupWindow(layout,
              -1, -2, false);
          activity.footerInputPopup.setFocusable(true);
          activity.footerInputPopup.setOutsideTouchable(true);
          activity.footerInputPopup.setAnimationStyle(
              R.style.menushow);
          activity.footerInputPopup.setBackgroundDrawable(
              ContextCompat.getDrawable(
                  activity,
                  R.drawable.menu_background));
          activity.footerEditText = layout.findViewById(
              R.id.free_string_edit_text);
          // Reuses the settings variable declared in case 26. All cases of a Java switch share one
          // scope, which is why later cases assign settings and edit without declaring them.
          settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          activity.footerEditText.setText(settings.getString(
              AppUtils.prefKey("PrintInputShulun"),
              ""));
          // The confirm button is handled by case 15 and the paste button by case 17.
          final TextView conformbtn = layout.findViewById(
              R.id.shulun_input_conform_button);
          conformbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 15));
          final TextView pastBtn =
              layout.findViewById(R.id.past_textview);
          pastBtn.setOnClickListener(
              new YibiGridClickListener2(activity, 17));
        }
        activity.footerInputPopup.showAsDropDown(activity.findViewById(
            R.id.arrange_type));
        break;
      // Zoom popup: the no_zoom, step_one_zoom and step_two_zoom rows map to ids 18, 19 and 20.
      case 9:        //字体缩放选项弹框
        activity = this.activity;
        if (activity.charZoomPopup == null) {
          @SuppressLint("InflateParams") View layout_char_size =
              LayoutInflater.from(activity).inflate(
                  R.layout.popup_print_char_zoom_options, null);
          activity.charZoomPopup =
              new PopupWindow(layout_char_size, -2, -2, false);
          activity.charZoomPopup.setFocusable(true);
          activity.charZoomPopup.setOutsideTouchable(true);
          activity.charZoomPopup.setAnimationStyle(
              R.style.menushow);
          activity.charZoomPopup.setBackgroundDrawable(
              ContextCompat.getDrawable(activity,
                  R.drawable.sharepopup));
          LinearLayout layoutbtn =
              layout_char_size.findViewById(
                  R.id.no_zoom_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 18));
          layoutbtn = layout_char_size.findViewById(
              R.id.step_one_zoom_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 19));
          layoutbtn = layout_char_size.findViewById(
              R.id.step_two_zoom_linearlayout);
          layoutbtn.setOnClickListener(
              new YibiGridClickListener2(activity, 20));
        }
        // Shown below char_zoom_btn each time.
        activity.charZoomPopup.showAsDropDown(activity.findViewById(
            R.id.char_zoom_btn));
        break;
      // Moves the grid window back by one row, or by two in layoutStyle 2 when that stays at or
      // above zero. Example: in style 2 from gridOffset 1, the first step reaches 0 and the second
      // is skipped.
      case 2:        //向前切换
        activity = this.activity;
        // At offset 0 nothing happens: no toast and no rerender.
        if (activity.gridOffset > 0) {
          activity.gridOffset--;
          if (activity.layoutStyle == 2 &&
              activity.gridOffset > 0) {
            activity.gridOffset--;
          }
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Moves forward. The upper limit is rowCount - 1 for styles below 7 and rowCount / 2 - 1 for
      // style 7; styles above 7 never move. Example: style 2, rowCount 6, gridOffset 3 goes to 4,
      // and since 4 < 5 a second step reaches 5.
      case 3:        //向后切换
        activity = this.activity;
        if ((activity.layoutStyle < 7 &&
            activity.gridOffset < activity.rowCount - 1) ||
            (activity.layoutStyle == 7 &&
                activity.gridOffset < activity.rowCount / 2 - 1)) {
          activity.gridOffset++;
          if (activity.layoutStyle == 2 &&
              activity.gridOffset < activity.rowCount - 1) {
            activity.gridOffset++;
          }
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Previous page: the step is the number of characters one page shows for the current
      // layoutStyle, and textOffset moves back by that step.
      case 4:        //上一页
        activity = this.activity;
        if (activity.textOffset == 0) {
          Toast.makeText(activity, "这已经是第一页！",
              Toast.LENGTH_SHORT).show();
        } else {
          int needPostalCharNum;
          // Steps by style: styles 0–2 use one row of columnCount; 3 and 5 use columnCount ×
          // rowCount; 4 uses half the columns, e.g. 9 columns and 5 rows give 9 / 2 = 4, then 20;
          // 7 uses two rows of columns; other styles use half the rows, e.g. 10 rows and 8 columns
          // give 40. Integer division drops remainders.
          if (activity.layoutStyle < 3) {
            needPostalCharNum = activity.columnCount;
          } else if (activity.layoutStyle == 3 || activity.layoutStyle == 5) {
            needPostalCharNum = activity.columnCount * activity.rowCount;
          } else if (activity.layoutStyle == 4) {
            needPostalCharNum = activity.columnCount / 2 * activity.rowCount;
          } else if (activity.layoutStyle == 7) {
            needPostalCharNum = activity.columnCount * 2;
          } else {
            needPostalCharNum = activity.rowCount / 2 * activity.columnCount;
          }
          // max stops the offset from going negative when the step overshoots, e.g. 15 - 20
          // becomes 0.
          activity.textOffset = Math.max(0,
              activity.textOffset - needPostalCharNum);
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Next page uses the same step table as case 4. Keep the two tables identical, or back and
      // forward moves stop lining up.
      case 5:        //下一页
        activity = this.activity;
        int needPostalCharNum;
        if (activity.layoutStyle < 3) {
          needPostalCharNum = activity.columnCount;
        } else if (activity.layoutStyle == 3 || activity.layoutStyle == 5) {
          needPostalCharNum = activity.columnCount * activity.rowCount;
        } else if (activity.layoutStyle == 4) {
          needPostalCharNum = activity.columnCount / 2 * activity.rowCount;
        } else if (activity.layoutStyle == 7) {
          needPostalCharNum = activity.columnCount * 2;
        } else {
          needPostalCharNum = activity.rowCount / 2 * activity.columnCount;
        }
        // Refuses to move when less than one full step remains. With charsPerLine 50, textOffset
        // 20 and a step of 40, only 30 remain, so the last-page toast shows. With a step of 20, 30
        // is enough and the offset becomes min(49, 40) = 40.
        if (activity.charsPerLine - activity.textOffset < needPostalCharNum) {
          Toast.makeText(activity, "这已经是最后一页！",
              Toast.LENGTH_SHORT).show();
        } else {
          // min keeps textOffset at most charsPerLine - 1.
          activity.textOffset = Math.min(activity.charsPerLine - 1,
              activity.textOffset + needPostalCharNum);
          activity.overlayBitmap = null;
          if (activity.loadingDialog == null) {
            // 初始化加载框
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.localTask).start();
        }
        break;
      // Footer confirm from case 28: saves the text under PrintInputShulun, closes the popup and
      // always rerenders, even if the text did not change.
      case 15:         //输入页脚文字确定按钮
        activity = this.activity;
        String inputBanblock = activity.footerEditText.getText().toString();
        settings = activity.getSharedPreferences(
            MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
        edit = settings.edit();
        edit.putString(AppUtils.prefKey(
            "PrintInputShulun"),
            inputBanblock);
        edit.apply();
        activity.footerInputPopup.dismiss();
        activity.overlayBitmap = null;
        if (activity.loadingDialog == null) {
          // 初始化加载框
          activity.loadingDialog = new LoadingDialog(activity);
          activity.loadingDialog.setCanceledOnTouchOutside(
              false);
        }
        activity.loadingDialog.show();
        new Thread(activity.localTask).start(); //字帖内容更新
        break;
      // Paste button from case 28: hides the keyboard, then replaces the whole footer field with
      // the text of the first clipboard item. If the clip is missing, empty or has no text in its
      // first item, a centered toast shows instead.
      case 17:        //剪贴板按钮
        activity = this.activity;
        InputMethodManager imm = (InputMethodManager)
            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
            activity.footerEditText.getWindowToken(), 0);
        android.content.ClipboardManager clipboard = (android.content.
            ClipboardManager)
            activity.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0
            && data.getItemAt(0).getText() != null) {
          android.content.ClipData.Item item =
              data.getItemAt(0);
          String paste = item.getText().toString();
          activity.footerEditText.setText(paste);
        } else {
          // Handle the case where the clipboard is empty
          message = "剪贴板内无文字哦！";
          Toast toast = Toast.makeText(activity, message,
              Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
        break;
      // Toggles paper size. a3Flag 0 switches to A3 at 297 × 420; any other value switches back to
      // A4 at 210 × 297, the A-series sizes in millimetres. Nothing is written to preferences
      // here.
      case 16:        //A3/A4纸切换
        activity = this.activity;
        //修改选择的A3 A4
        if (activity.a3Flag == 0) {
          activity.a3Flag = 1;
          activity.paperWidth = 297;
          activity.paperHeight = 420;
        } else {
          activity.paperWidth = 210;
          activity.paperHeight = 297;
          activity.a3Flag = 0;
        }
        // The icon is set from the flag after the toggle, so it shows the size now in use.
        ImageView paperSizeBtn =
            activity.findViewById(R.id.paper_size_btn);
        if (activity.a3Flag == 0) {
          paperSizeBtn.setImageResource(R.drawable.paper_a4_icon);
        } else {
          paperSizeBtn.setImageResource(R.drawable.paper_a3_icon);
        }
        activity.overlayBitmap = null;
        if (activity.loadingDialog == null) {
          // 初始化加载框
          activity.loadingDialog = new LoadingDialog(activity);
          activity.loadingDialog.setCanceledOnTouchOutside(
              false);
        }
        activity.loadingDialog.show();
        new Thread(activity.localTask).start(); //更新预览和按钮UI
        break;
      // Grid width popup. The item list is picked from printMode (below 90 small items, otherwise
      // large) only when the popup is first built, so a later printMode change does not affect a
      // popup already cached.
      case 6:        //每页格子宽度按钮
        activity = this.activity;
        if (activity.gridWidthPopup == null) {
          @SuppressLint("InflateParams") final View layout_printing_title =
          LayoutInflater.from(activity).inflate(
              R.layout.popup_sqareback_gallery, null);
          activity.gridWidthPopup = new PopupWindow(layout_printing_title,
              -1, -2, false);
          activity.gridWidthPopup.setFocusable(true);
          activity.gridWidthPopup.setOutsideTouchable(true);
          activity.gridWidthPopup.setAnimationStyle(
              R.style.menushow);
          activity.gridWidthPopup.setBackgroundDrawable(
              ContextCompat.getDrawable(activity,
                  R.drawable.menu_background));//弹框背景
          CharGalleryAdapter adapter;
          if (activity.printMode < 90) {
            adapter = new CharGalleryAdapter(activity,
                activity.smallGridWidthItems);                                       //弹出框的adapter
          } else {
            adapter = new CharGalleryAdapter(activity,
                activity.largeGridWidthItems);
          }
          MyHorizontalScrollView horizontal_scrollview =
          layout_printing_title.findViewById(
              R.id.horizontal_scrollview);                          //尺寸弹框横向滚动图框

          horizontal_scrollview.setAdapter(adapter);                       //滚动图框赋值滚动框
          horizontal_scrollview.setOnItemClickListener(
              new OptionItemClickListener(activity, 3));                                //弹框监听
        }
        // Shown below gride_width; item taps go to OptionItemClickListener with id 3.
        activity.gridWidthPopup.showAsDropDown(activity.findViewById(
            R.id.gride_width));
        break;
      // Closes the screen and stores nothing further.
      case 7:                //"取消并退出"按钮事件
        activity = this.activity;
        activity.finish();
        break;
      // Grid frame popup, built the same way as the arrangement and width popups, with
      // gridFrameItems and OptionItemClickListener id 4.
      case 8:        //边框监听
        activity = this.activity;
        //点击边框
        if (activity.gridFramePopup == null) {
          @SuppressLint("InflateParams") final View layout_printing_title =
          LayoutInflater.from(activity).inflate(
              R.layout.popup_sqareback_gallery, null);
          activity.gridFramePopup = new PopupWindow(layout_printing_title,
              -1, -2, false);
          activity.gridFramePopup.setFocusable(true);
          activity.gridFramePopup.setOutsideTouchable(true);
          activity.gridFramePopup.setAnimationStyle(
              R.style.menushow);
          activity.gridFramePopup.setBackgroundDrawable(
              ContextCompat.getDrawable(activity,
                  R.drawable.menu_background));//弹框背景
          CharGalleryAdapter adapter = new CharGalleryAdapter(activity,
              activity.gridFrameItems);                              //弹出框的adapter
          MyHorizontalScrollView horizontal_scrollview =
          layout_printing_title.findViewById(
              R.id.horizontal_scrollview);                          //尺寸弹框横向滚动图框
          horizontal_scrollview.setAdapter(adapter);                       //滚动图框赋值滚动框
          horizontal_scrollview.setOnItemClickListener(
              new OptionItemClickListener(activity,
                  4));                                 //弹框监听
        }
        activity.gridFramePopup.showAsDropDown(activity.findViewById(
            R.id.gride_frame));
        break;

      // The title popup is rebuilt on every click, so the field always starts from titleText and
      // not from unconfirmed typing. The null check below only clears a reference the next
      // assignment replaces anyway.
      case 10:        //点击标题
        activity = this.activity;
        if (activity.titlePopup != null) {
          activity.titlePopup = null;
        }
        @SuppressLint("InflateParams") final View layout_printing_title =
        LayoutInflater.from(activity).inflate(
            R.layout.popup_printing_paper_title,
            null);
        activity.titlePopup = new PopupWindow(layout_printing_title,
            -1, -2, false);
        activity.titlePopup.setFocusable(true);
        activity.titlePopup.setOutsideTouchable(true);
        activity.titlePopup.setAnimationStyle(
            R.style.menushow);
        activity.titlePopup.setBackgroundDrawable(
            ContextCompat.getDrawable(activity,
                R.drawable.bg_white));
        activity.titleEditText =
            layout_printing_title.findViewById(
                R.id.printing_title_et);
        // titleText must not be null here; an empty title leaves the field with no preset text.
        if (!activity.titleText.equals("")) {
          activity.titleEditText.setText(activity.titleText);
        }
        final TextView conformbtn =
            layout_printing_title.findViewById(
                R.id.title_conform_button);
        // Confirm is handled by case 25, which hides the keyboard and saves a changed title.
        conformbtn.setOnClickListener(
            new YibiGridClickListener2(activity, 25));
        activity.titlePopup.showAsDropDown(activity.findViewById(R.id.title_tv));
        break;

      // Toggles side comments, swaps the icon (comments_icon when on, comments_off_icon when off),
      // saves the flag under showComments and rerenders.
      case 11:        //注释显示开关
        activity = this.activity;
        settings = activity.getSharedPreferences(
            MyApplication.PREF_NAME,
            Activity.MODE_PRIVATE);
        edit = settings.edit();
        if (activity.showSideText) {
          activity.showSideText = false;
          activity.commentsBtn.setImageResource(R.drawable.comments_off_icon);
        } else {
          activity.showSideText = true;
          activity.commentsBtn.setImageResource(R.drawable.comments_icon);
        }
        edit.putBoolean(AppUtils.prefKey("showComments"),
            activity.showSideText);
        edit.apply();
        activity.overlayBitmap = null;
        if (activity.loadingDialog == null) {
          // 初始化加载框
          activity.loadingDialog = new LoadingDialog(activity);
          activity.loadingDialog.setCanceledOnTouchOutside(
              false);
        }
        activity.loadingDialog.show();
        new Thread(activity.localTask).start(); //字帖内容更新
        break;
      // Album access. The work starts only when READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is
      // granted. It then shows the loading dialog and runs dialogTask, not localTask, on a new
      // thread.
      case 12:     //相册权限检查
        final int currentapiVersion = Build.VERSION.SDK_INT;
        activity = this.activity;
        //每次点击都检查一次权限，如果无权限则先申请权限
        if (ContextCompat.checkSelfPermission(activity,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED) {
          //读变量检查是否已经用户拒绝权限
          settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME,
              Activity.MODE_PRIVATE);
          // isFirstPermited defaults to true when unset. Once false has been stored, a missing
          // permission only produces the long centered toast asking the user to enable it in
          // settings; no request is made.
          boolean isFirstPermited = settings.getBoolean(AppUtils.prefKey(
              "isFirstPermited"),
              true);
          if (!isFirstPermited
              && (ContextCompat.checkSelfPermission(activity,
              Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(activity,
                  Manifest.permission.READ_MEDIA_IMAGES)
                  != PackageManager.PERMISSION_GRANTED)) {
            //提示语：
            message = "您在初次启动已经拒绝APP的用户隐私协议，" +
                "我们无法获取读写相册权限并使用相册内容为您提供服务。" +
                "如您需要使用此功能，请自行到手机设置中启动青石临帖的" +
                "读写相册权限使用权限，谢谢！";
            Toast toast = Toast.makeText(activity, message,
                Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          } else {//本次使用APP首次安装，或以前允许过的
            //当前OS版本在33及以上，申请读相册权限
            if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED) {
              // From API 33 (TIRAMISU) on, only READ_MEDIA_IMAGES is requested; below it,
              // READ_EXTERNAL_STORAGE together with WRITE_EXTERNAL_STORAGE. Both use request code
              // 8888, which the activity's permission callback must check. This click does not
              // start the work itself.
              ActivityCompat.requestPermissions(activity,
                  new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                  8888);
            }
            //当前OS版本在33以下，申请读写相册权限
            if (currentapiVersion < Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(activity,
                  new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.
                      WRITE_EXTERNAL_STORAGE},
                  8888);
            }
          }
        } else {//已经有权限
          // 初始化加载框
          if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(
                false);
          }
          activity.loadingDialog.show();
          new Thread(activity.dialogTask).start();
        }
        break;
      // Color picker, built once. It reads the saved YingbiGridColor, defaulting to opaque black,
      // then subtracts the opaque alpha so rgb keeps only the 24 colour bits.
      case 13:        //格子颜色选择弹框
        activity = this.activity;
        if (activity.colorPickerPopup == null) {
          @SuppressLint("InflateParams") final View layout_color_picker =
              LayoutInflater.from(activity).inflate(
                  R.layout.popup_colorpicker, null);
          activity.colorPickerPopup = new PopupWindow(layout_color_picker,
              -1, -2, false);
          activity.colorPickerPopup.setFocusable(true);
          activity.colorPickerPopup.setOutsideTouchable(true);
          activity.colorPickerPopup.setAnimationStyle(
              R.style.menushow);
          activity.colorPickerPopup.setBackgroundDrawable(
              ContextCompat.getDrawable(activity,
                  R.drawable.menu_background));
          settings = activity.getSharedPreferences(
              MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
          // 减去不透明的alpha值，得到RGB值
          int rgb = settings.getInt(AppUtils.prefKey("YingbiGridColor"),
              -16777216) - -16777216;
          // Splits rgb by division. For 255, 128, 0 the value is 16744448: red = 16744448 / 65536
          // = 255, green = (16744448 % 65536) / 256 = 32768 / 256 = 128, blue = 16744448 % 256 =
          // 0.
          int red = rgb / 65536;
          int green = rgb % 65536 / 256;
          int blue = rgb % 256;
          TextView colorPreview =
              layout_color_picker.findViewById(R.id.textViewColor);
          colorPreview.setBackgroundColor(Color.rgb(red, green, blue));
          TextView redText =
              layout_color_picker.findViewById(R.id.editTextRed);
          // Each ViewHelper call is passed an empty string, one channel value, the text view for
          // that channel, the layout and the next id, and its result is cast to the next widget.
          // The pairs are red with redText, green with greenText and blue with blueText.
          TextView greenText = (TextView) ViewHelper.setTextAndFindView(
              "", red, redText, layout_color_picker, R.id.editTextGreen);
          TextView blueText = (TextView) ViewHelper.setTextAndFindView(
              "", green, greenText, layout_color_picker, R.id.editTextBlue);
          SeekBar redBar = (SeekBar) ViewHelper.setTextAndFindView(
              "", blue, blueText, layout_color_picker, R.id.seekBarRed);
          // The bars run on a 0–100 scale: progress is value * 100 / 256, so 255 becomes 99 and
          // 128 becomes 50.
          redBar.setProgress(red * 100 / 256);
          // Each SeekColorListener gets the two other channels' text views, its own text view, the
          // preview, and its channel index (0 red, 1 green, 2 blue).
          redBar.setOnSeekBarChangeListener(new SeekColorListener(
              activity, greenText, blueText, redText, colorPreview, 0));
          SeekBar greenBar =
              layout_color_picker.findViewById(R.id.seekBarGreen);
          greenBar.setProgress(green * 100 / 256);
          greenBar.setOnSeekBarChangeListener(new SeekColorListener(
              activity, redText, blueText, greenText, colorPreview, 1));
          SeekBar blueBar =
              layout_color_picker.findViewById(R.id.seekBarBlue);
          blueBar.setProgress(blue * 100 / 256);
          blueBar.setOnSeekBarChangeListener(new SeekColorListener(
              activity, greenText, redText, blueText, colorPreview, 2));
          // PopupDismissListener with id 1 runs whenever the picker closes.
          activity.colorPickerPopup.setOnDismissListener(
              new PopupDismissListener(activity, 1));
        }
        // A fresh copy of the activity layout is inflated on every open, only to supply the
        // title_include view that showAtLocation takes as its anchor.
        @SuppressLint("InflateParams") final View layout_activity =
            LayoutInflater.from(activity).inflate(
                R.layout.activity_yibi_gride, null);
        final ImageView colorBtn = activity.findViewById(R.id.gride_color);
        // The popup's top is placed at the button's screen y plus twice its measured height.
        // Example: a button at y 300 with height 80 puts the popup at 460.
        int[] location = new int[2];
        colorBtn.getLocationOnScreen(location);
        // 弹框显示在颜色按钮下方
        activity.colorPickerPopup.showAtLocation(
            (View) layout_activity.findViewById(R.id.title_include), Gravity.TOP,
            0, colorBtn.getMeasuredHeight() * 2 + location[1]);
        break;
    }
  }
}
