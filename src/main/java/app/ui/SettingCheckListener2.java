/*
 * Reacts to the switches on the settings screen, each listener instance bound to one option code
 * that picks which setting it handles. Most options write a boolean preference named by a fixed
 * key into the app's shared preferences. Options 3 and 4 also open the background picture screen
 * when turned on, options 6 and 7 open popups for choosing grid color and line width, and the
 * default option allows the white background only when the application reports the needed
 * privilege. The popups are built once and cached on the fragment's menuPopup and tipPopup fields.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class SettingCheckListener2 implements CompoundButton.OnCheckedChangeListener {
   /**
    * Option code: 0 to 10 each map to one setting, and any other value is handled as the white
    * background switch.
    */
   public final int option;
   public final SettingFragment fragment;

   public SettingCheckListener2(SettingFragment fragment, int option) {
      this.option = option;
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      SettingFragment settingFragment = this.fragment;
      SharedPreferences.Editor editor;
      Intent intent;
      Bundle bundle;
      switch(this.option) {
         case 0:
            if(isChecked) {
               // Mode 0 is Context.MODE_PRIVATE; every branch opens the same preferences file
               // named by MyApplication.PREF_NAME.
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("showFlag4Cached", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("showFlag4Cached", editor, false);
            }

            return;
         case 1:
            if(isChecked) {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("showflag4pin", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("showflag4pin", editor, false);
            }

            return;
         case 2:
            editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            if(isChecked) {
               // Unlike the ViewHelper branches, cases 2 to 4 build the key with AppUtils.prefKey
               // themselves and call apply on the editor directly.
               editor.putBoolean(AppUtils.prefKey("GridZoom"), true);
            } else {
               editor.putBoolean(AppUtils.prefKey("GridZoom"), false);
            }

            editor.apply();
            return;
         case 3:
            editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            if(isChecked) {
               editor.putBoolean(AppUtils.prefKey("BigPictureSelfBackground"), true);
            } else {
               editor.putBoolean(AppUtils.prefKey("BigPictureSelfBackground"), false);
            }

            editor.apply();
            if(isChecked) {
               // Only switching on opens the picture screen; the extra "from" is 1 here and 2 in
               // case 4, so the started screen can tell the two settings apart.
               intent = new Intent(settingFragment.getActivity(), BigPictureBackgroundPictureActivity.class);
               bundle = new Bundle();
               bundle.putInt("from", 1);
               intent.putExtras(bundle);
               settingFragment.startActivity(intent);
            }

            return;
         case 4:
            editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            if(isChecked) {
               editor.putBoolean(AppUtils.prefKey("PagePictureSelfBackground"), true);
            } else {
               editor.putBoolean(AppUtils.prefKey("PagePictureSelfBackground"), false);
            }

            editor.apply();
            if(isChecked) {
               intent = new Intent(settingFragment.getActivity(), BigPictureBackgroundPictureActivity.class);
               bundle = new Bundle();
               bundle.putInt("from", 2);
               intent.putExtras(bundle);
               settingFragment.startActivity(intent);
            }

            return;
         case 5:
            if(isChecked) {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("AutoIntoDeepStudy", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("AutoIntoDeepStudy", editor, false);
            }

            return;
         case 6:
            if(isChecked) {
               Context context = settingFragment.getActivity();
               String prefsName = MyApplication.PREF_NAME;
               editor = context.getSharedPreferences(prefsName, 0).edit();
               ViewHelper.putBooleanPreference("GridColorSwitch", editor, true);
               // The picker is built and filled from stored values only on first use; later
               // openings reuse it with whatever its controls last showed.
               if(settingFragment.menuPopup == null) {
                  View popupView = LayoutInflater.from(settingFragment.getActivity()).inflate(R.layout.popup_colorpicker, null);
                  // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                  settingFragment.menuPopup = new PopupWindow(popupView, -1, -2, false);
                  settingFragment.menuPopup.setFocusable(true);
                  settingFragment.menuPopup.setOutsideTouchable(true);
                  settingFragment.menuPopup.setAnimationStyle(R.style.menushow);
                  settingFragment.menuPopup.setBackgroundDrawable(ContextCompat.getDrawable(settingFragment.getActivity(), R.drawable.menu_background));
                  // the grid color is stored as red * 65536 + green * 256 + blue
                  int color = settingFragment.getActivity().getSharedPreferences(prefsName, 0).getInt(AppUtils.prefKey("GridColor"), 0);
                  // Example: stored 70000 gives red 70000 / 65536 = 1, green 4464 / 256 = 17, blue
                  // 70000 % 256 = 112. The default 0 gives black.
                  int red = color / 65536;
                  int green = color % 65536 / 256;
                  int blue = color % 256;
                  TextView colorView = (TextView)popupView.findViewById(R.id.textViewColor);
                  colorView.setBackgroundColor(Color.rgb(red, green, blue));
                  TextView redText = (TextView)popupView.findViewById(R.id.editTextRed);
                  // Each setTextAndFindView call gets the previous channel's value and text view
                  // plus the id of the next view, and its result is cast to that next view,
                  // chaining red, green, blue and then the red seek bar.
                  TextView greenText = (TextView)ViewHelper.setTextAndFindView("", red, redText, popupView, R.id.editTextGreen);
                  TextView blueText = (TextView)ViewHelper.setTextAndFindView("", green, greenText, popupView, R.id.editTextBlue);
                  SeekBar redBar = (SeekBar)ViewHelper.setTextAndFindView("", blue, blueText, popupView, R.id.seekBarRed);
                  // Scales 0 to 255 onto the bar's 0 to 99 range; 255 * 100 / 256 = 99, so a
                  // stored color never sets progress to 100.
                  redBar.setProgress(red * 100 / 256);
                  // Each listener gets the other two channels' text views, then its own text view,
                  // the preview view and its channel index 0, 1 or 2; the order of the first two
                  // differs per channel.
                  redBar.setOnSeekBarChangeListener(new GridColorSeekListener(settingFragment, greenText, blueText, redText, colorView, 0));
                  SeekBar greenBar = (SeekBar)popupView.findViewById(R.id.seekBarGreen);
                  greenBar.setProgress(green * 100 / 256);
                  greenBar.setOnSeekBarChangeListener(new GridColorSeekListener(settingFragment, redText, blueText, greenText, colorView, 1));
                  SeekBar blueBar = (SeekBar)popupView.findViewById(R.id.seekBarBlue);
                  blueBar.setProgress(blue * 100 / 256);
                  blueBar.setOnSeekBarChangeListener(new GridColorSeekListener(settingFragment, greenText, redText, blueText, colorView, 2));
               }

               // This freshly inflated layout only supplies the anchor view for showAtLocation;
               // the vertical offset comes from the live fragment's grid_color_list.
               View settingView = LayoutInflater.from(settingFragment.getActivity()).inflate(R.layout.fragment_setting, null);
               LinearLayout colorList = (LinearLayout)settingFragment.fragmentView.findViewById(R.id.grid_color_list);
               int[] location = new int[2];
               // location[1] is the list's y on screen, which layoutHeightOffset turns into the
               // popup's top offset.
               colorList.getLocationOnScreen(location);
               settingFragment.menuPopup.showAtLocation((View) settingView.findViewById(R.id.grid_color_switch), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(colorList, 2, location[1]));
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("GridColorSwitch", editor, false);
            }

            return;
         case 7:
            if(isChecked) {
               Context context = settingFragment.getActivity();
               String prefsName = MyApplication.PREF_NAME;
               editor = context.getSharedPreferences(prefsName, 0).edit();
               ViewHelper.putBooleanPreference("GridLineWidthSwitch", editor, true);
               if(settingFragment.tipPopup == null) {
                  View popupView = LayoutInflater.from(settingFragment.getActivity()).inflate(R.layout.popup_strokesize, null);
                  settingFragment.tipPopup = new PopupWindow(popupView, -1, -2, false);
                  settingFragment.tipPopup.setFocusable(true);
                  settingFragment.tipPopup.setOutsideTouchable(true);
                  settingFragment.tipPopup.setAnimationStyle(R.style.menushow);
                  settingFragment.tipPopup.setBackgroundDrawable(ContextCompat.getDrawable(settingFragment.getActivity(), R.drawable.menu_background));
                  TextView sizeText = (TextView)popupView.findViewById(R.id.textViewSize);
                  // Width defaults to 2 when no value has been stored yet.
                  int lineWidth = settingFragment.getActivity().getSharedPreferences(prefsName, 0).getInt(AppUtils.prefKey("GridLineWidth"), 2);
                  SeekBar sizeBar = (SeekBar)ViewHelper.setTextAndFindView("", lineWidth, sizeText, popupView, R.id.seekBar);
                  // Maps width 1 to 6 onto progress 0 to 100: width 2 gives (2 - 1) * 100 / 5 =
                  // 20, width 6 gives 100.
                  sizeBar.setProgress((lineWidth - 1) * 100 / 5);
                  sizeBar.setOnSeekBarChangeListener(new ProgressChangeListener(settingFragment, sizeText, 1));
               }

               View settingView = LayoutInflater.from(settingFragment.getActivity()).inflate(R.layout.fragment_setting, null);
               LinearLayout strokeSizeList = (LinearLayout)settingFragment.fragmentView.findViewById(R.id.grid_stroke_size_list);
               int[] location = new int[2];
               strokeSizeList.getLocationOnScreen(location);
               // Puts the popup's top at the list's screen y minus its measured height, so the
               // popup's position depends on that list's layout.
               settingFragment.tipPopup.showAtLocation((View) settingView.findViewById(R.id.grid_stroke_size_switch), Gravity.TOP, 0, location[1] - strokeSizeList.getMeasuredHeight());
            } else {
               // Turning the switch off only stores false; a popup already shown is not dismissed
               // here.
               ViewHelper.putBooleanPreference("GridLineWidthSwitch", settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), false);
            }

            return;
         case 8:
            if(isChecked) {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("BigPictureZoomsizeRestrict", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("BigPictureZoomsizeRestrict", editor, false);
            }

            return;
         case 9:
            if(isChecked) {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("AutoLand", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("AutoLand", editor, false);
            }

            return;
         case 10:
            if(isChecked) {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("savebigpicturewithcomments", editor, true);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("savebigpicturewithcomments", editor, false);
            }

            return;
         default:
            MyApplication application;
            if(isChecked) {
               // canShareAll decides whether the white background may be turned on at all.
               application = (MyApplication)settingFragment.getActivity().getApplication();
               boolean hasPrivilege = application.canShareAll;
               if(!hasPrivilege) {
                  Toast toast = Toast.makeText(settingFragment.getActivity(), "您尚无此特权，请开通“保存图片无水印“特权功能！", Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  // Without the privilege the switch is reset and isChecked forced to false, so
                  // the value stored below is false.
                  settingFragment.whiteBackgroundSwitch.setChecked(false);
                  isChecked = false;
               }

               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("BigPictureWhiteBackground", editor, isChecked);
            } else {
               editor = settingFragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
               ViewHelper.putBooleanPreference("BigPictureWhiteBackground", editor, false);
            }
            return;
      }
   }
}
