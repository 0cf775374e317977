/*
 * Dispatches clicks from the doodle screen's toolbar and popup menus to DoodleActivity, choosing
 * the behaviour from the action code fixed at construction. Several cases build a PopupWindow on
 * first use and cache it on the activity (strokeWidthPopup, colorPopup, savePopup, undoPopup), so
 * later clicks re-show the same window. Other cases check storage or media-image permissions and
 * the isFirstPermited preference, run the picture-share task on a background thread behind a
 * LoadingDialog, render the canvas to a bitmap for the calendar screen or Weibo, or forward undo,
 * clear, pressure-switch and retraining actions. The share popup built by case 6 wires its
 * calendar and Weibo items back to new instances of this class with codes 3 and 4, and those cases
 * dismiss savePopup, so they rely on it already existing.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One instance serves one control. The clicked View is ignored, and any code not matched below,
 * such as 12, falls to the default branch and clears the canvas.
 */
public final class DoodleMenuClickListener implements View.OnClickListener {
    public final int action;
    public final DoodleActivity activity;

    public DoodleMenuClickListener(DoodleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                DoodleActivity activity1 = this.activity;
                // The stroke-width popup is built only once. Its label and seek bar are
                // initialised from the current line weight only at that point, so later openings
                // do not re-read the weight here.
                if ((activity1.strokeWidthPopup == null)) {
                    LayoutInflater inflater = LayoutInflater.from(activity1);
                    final View popupView = inflater.inflate(R.layout.popup_strokesize, null);
                    activity1.strokeWidthPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity1.strokeWidthPopup.setFocusable(true);
                    // A focusable, outside-touchable PopupWindow with a background drawable is
                    // dismissed by a touch outside it.
                    activity1.strokeWidthPopup.setOutsideTouchable(true);
                    // 设置动画
                    activity1.strokeWidthPopup.setAnimationStyle(R.style.menushow);
                    activity1.strokeWidthPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity1, R.drawable.menu_background));
                    TextView strokeSizeTextView = (TextView) popupView.findViewById(R.id.textViewSize);
                    StringBuilder paramStringBuilder = new StringBuilder();
                    paramStringBuilder.append("");
                    // Concatenating with an empty string turns the float weight into text, e.g.
                    // 20.0 becomes "20.0".
                    strokeSizeTextView.setText(paramStringBuilder.toString() + activity1.calligraphyView.getLineWeight());
                    SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekBar);
                    float f = activity1.calligraphyView.getLineWeight();
                    float f2 = 40.0F;
                    float f3 = 50.0F;
                    // Maps a line weight to seek-bar progress, treating a weight of 40 as progress
                    // 50. For example, a weight of 20 gives 20 / 40 * 50 = 25, and a weight of 13
                    // gives 16.25, which the cast truncates to 16.
                    int i = (int) (f / f2 * f3);
                    seekBar.setProgress(i);
                    seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(activity1, strokeSizeTextView, 0));
                }
                LinearLayout strokeWidthLayout = (LinearLayout) activity1.findViewById(R.id.calligraphy_tool_bar);
                int strokeWidthOff[] = new int[2];
                // getLocationOnScreen fills the array as [x, y]; only the toolbar's on-screen y is
                // used for the offset.
                strokeWidthLayout.getLocationOnScreen(strokeWidthOff);
                // showAtLocation uses the anchor view only to reach its window. The popup is
                // placed at the top with a y offset that ViewHelper.layoutHeightOffset computes
                // from the toolbar, a factor of 2 and the toolbar's screen y.
                activity1.strokeWidthPopup.showAtLocation((View) activity1.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(strokeWidthLayout, 2, strokeWidthOff[1]));
                return;

            case 1:
                DoodleActivity activity2 = this.activity;
                // The colour popup is also built once. Its swatch, text fields and seek bars
                // reflect the line colour as it was when the popup was first created.
                if ((activity2.colorPopup == null)) {
                    LayoutInflater inflater = LayoutInflater.from(activity2);
                    final View popupView = inflater.inflate(R.layout.popup_colorpicker, null);
                    activity2.colorPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity2.colorPopup.setFocusable(true);
                    activity2.colorPopup.setOutsideTouchable(true);
                    // 设置动画
                    activity2.colorPopup.setAnimationStyle(R.style.menushow);
                    activity2.colorPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity2, R.drawable.menu_background));
                    int color = activity2.calligraphyView.getLineColor();
                    // Splits the colour into channels with integer arithmetic: red is color /
                    // 65536, green is the middle byte and blue is the low byte. For example,
                    // 0x123456 = 1193046 gives red 18, green 52 and blue 86.
                    int red = color / 65536;
                    int green = color % 65536 / 256;
                    int blue = color % 256;
                    TextView colorAreaTextView = (TextView) popupView.findViewById(R.id.textViewColor);
                    colorAreaTextView.setBackgroundColor(Color.rgb(red, green, blue));
                    TextView redTextView = (TextView) popupView.findViewById(R.id.editTextRed);
                    StringBuilder paramStringBuilder2 = new StringBuilder();
                    paramStringBuilder2.append("");
                    redTextView.setText(paramStringBuilder2.toString() + red);
                    TextView greenTextView = (TextView) popupView.findViewById(R.id.editTextGreen);
                    StringBuilder paramStringBuilder3 = new StringBuilder();
                    paramStringBuilder3.append("");
                    greenTextView.setText(paramStringBuilder3.toString() + green);
                    TextView blueTextView = (TextView) popupView.findViewById(R.id.editTextBlue);
                    StringBuilder paramStringBuilder4 = new StringBuilder();
                    paramStringBuilder4.append("");
                    blueTextView.setText(paramStringBuilder4.toString() + blue);
                    SeekBar redSeekBar = (SeekBar) popupView.findViewById(R.id.seekBarRed);
                    // Scales a channel value to a progress of 0–99 with integer math. For example,
                    // red 200 gives 200 * 100 / 256 = 20000 / 256 = 78, with the remainder
                    // dropped.
                    int ii = (int) (red * 100 / 256);
                    redSeekBar.setProgress(ii);
                    // Each channel listener receives the other two channel labels, then its own
                    // label, the swatch and a code. Here the codes 0, 1 and 2 go to the red, green
                    // and blue bars respectively.
                    redSeekBar.setOnSeekBarChangeListener(new ColorSeekBarListener(activity2, greenTextView, blueTextView, redTextView, colorAreaTextView, 0));
                    SeekBar greenSeekBar = (SeekBar) popupView.findViewById(R.id.seekBarGreen);
                    int ii2 = (int) (green * 100 / 256);
                    greenSeekBar.setProgress(ii2);
                    greenSeekBar.setOnSeekBarChangeListener(new ColorSeekBarListener(activity2, redTextView, blueTextView, greenTextView, colorAreaTextView, 1));
                    SeekBar blueSeekBar = (SeekBar) popupView.findViewById(R.id.seekBarBlue);
                    int ii3 = (int) (blue * 100 / 256);
                    blueSeekBar.setProgress(ii3);
                    blueSeekBar.setOnSeekBarChangeListener(new ColorSeekBarListener(activity2, greenTextView, redTextView, blueTextView, colorAreaTextView, 2));
                }
                LinearLayout colorLayout = (LinearLayout) activity2.findViewById(R.id.calligraphy_tool_bar);
                int colorOff[] = new int[2];
                colorLayout.getLocationOnScreen(colorOff);
                // Anchored the same way as the stroke-width popup, on the same button, but with a
                // factor of 4 passed to the offset helper.
                activity2.colorPopup.showAtLocation((View) activity2.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(colorLayout, 4, colorOff[1]));
                return;

            case 2: {
                DoodleActivity activity = this.activity;

                // Shares the picture only when at least one of the two image-read permissions is
                // already held. Otherwise the code either requests the permission that fits the
                // SDK level or shows a long centred toast.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    // Because the outer test has already found both permissions missing, this
                    // branch is in effect taken when isFirstPermited is true or unset, since it
                    // defaults to true.
                    if (sharedPreferences.getBoolean(AppUtils.keyOf("isFirstPermited"), true) ||
                            ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {

                        // API 33 and above request READ_MEDIA_IMAGES, while older versions request
                        // read and write external storage. Both use request code 8888, so the
                        // outcome reaches the activity's permission-result callback under that
                        // code. This branch does not start the share itself.
                        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = new String[1];
                            permissions[0] = "android.permission.READ_MEDIA_IMAGES";
                            ActivityCompat.requestPermissions(activity, permissions, 8888);
                        }
                        if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = new String[2];
                            permissions[0] = "android.permission.READ_EXTERNAL_STORAGE";
                            permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                            ActivityCompat.requestPermissions(activity, permissions, 8888);
                        }
                    } else {
                        Toast toast2 = Toast.makeText(activity, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u9752\u677e\u7b14\u58a8\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                    }
                } else {
                    // The loading dialog is stored on the activity and cannot be closed by
                    // touching outside it. sharePictureTask then runs on a new thread, so the
                    // click handler returns without waiting for it.
                    activity.progressDialog = new LoadingDialog(activity);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.show();
                    // 启动线程
                    Thread thread = new Thread(activity.sharePictureTask);
                    thread.start();
                }
                return;
            }

            // Renders the canvas with rectangleBackground into a bitmap, saves it as a watermarked
            // PNG in the app's temp directory and opens ShulunCalendarActivity with "from" set to
            // 1. If the render returns null, the share popup is still dismissed but no screen
            // opens.
            case 3:// 生成日历
                DoodleActivity activity3 = this.activity;
                activity3.savePopup.dismiss();
                Bitmap tempBitmap = activity3.calligraphyView.loadBackground(activity3.rectangleBackground);
                MyApplication myApplication2 = (MyApplication) activity3.getApplication();
                if (tempBitmap != null) {

                    // 保存图片
                    String pic_path = myApplication2.tempDir + AppUtils.keyOf("forcalendarSaltafdasdfdasdf");
                    ImageUtils.saveWatermarkedPng(tempBitmap, pic_path);
                    Intent Intent = new Intent(activity3, ShulunCalendarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    Intent.putExtras(bundle);
                    activity3.startActivity(Intent);
                    activity3.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;

            // Weibo share: the share popup is closed first, then the method stops with a short
            // toast if no network is available. It also stops if isFirstPermited is false or
            // unset, because the default here is false, unlike the true default used in cases 2
            // and 5.
            case 4: {
                DoodleActivity activity = this.activity;
                activity.savePopup.dismiss();
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast1 = Toast.makeText(activity, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                    return;
                }
                SharedPreferences sharedPreferences1 = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                if (!sharedPreferences1.getBoolean(AppUtils.keyOf("isFirstPermited"), false)) {
                    Toast toast1 = Toast.makeText(activity, "\u60a8\u5728\u9996\u6b21\u4f7f\u7528\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u6839\u636e\u76f8\u5173\u6cd5\u89c4\uff0c\u5fae\u535a\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u62b1\u6b49\uff01", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                    return;
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = "#\u9752\u677e\u7b14\u58a8#\u6d82\u9e26\u753b\u753b";
                weiboMessage.textObject = textObject;
                ImageObject imageObject = new ImageObject();
                // The image data is rendered again from the canvas at share time instead of being
                // read back from a saved file.
                imageObject.setImageData(activity.calligraphyView.loadBackground(activity.rectangleBackground));
                weiboMessage.imageObject = imageObject;
                activity.weiboApi.shareMessage(activity, weiboMessage, true);
                return;
            }

            // Opens the image picker when isFirstPermited is true or unset, or when a read
            // permission is already held; otherwise a long centred toast is shown. Unlike case 2,
            // the two permission requests are chained with else-if, so at most one is made, and
            // the picker opens only when no request was needed.
            case 5: {
                DoodleActivity activity = this.activity;
                SharedPreferences sharedPreferences = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean(AppUtils.keyOf("isFirstPermited"), true) ||
                        ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[1];
                        permissions[0] = "android.permission.READ_MEDIA_IMAGES";
                        ActivityCompat.requestPermissions(activity, permissions, 8888);
                    } else if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[2];
                        permissions[0] = "android.permission.READ_EXTERNAL_STORAGE";
                        permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                        ActivityCompat.requestPermissions(activity, permissions, 8888);
                    } else {
                        Intent intent4 = new Intent(Intent.ACTION_GET_CONTENT);
                        intent4.addCategory(Intent.CATEGORY_OPENABLE);
                        intent4.setType("image/*");
                        activity.startActivityForResult(intent4, 1);
                    }
                } else {
                    Toast toast2 = Toast.makeText(activity, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u9752\u677e\u7b14\u58a8\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                }
                return;
            }

            // Builds the share menu once, sized to its content, and drops it below the
            // doodle_share button on every click. Its calendar and Weibo items loop back into this
            // class as codes 3 and 4, while the two other items get their own listeners.
            case 6:

                DoodleActivity activity4 = this.activity;
                if ((activity4.savePopup == null)) {
                    LayoutInflater inflater = LayoutInflater.from(activity4);
                    final View _popupView = inflater.inflate(R.layout.popup_share_type_calendar_layout, null);
                    // 创建PopupWindow对象，指定宽度和高度
                    activity4.savePopup = new PopupWindow(_popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity4.savePopup.setFocusable(true);
                    activity4.savePopup.setOutsideTouchable(true);
                    activity4.savePopup.setAnimationStyle(R.style.menushow);
                    activity4.savePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity4, R.drawable.sharepopup));
                    LinearLayout shareCalendarLayout = _popupView.findViewById(R.id.sharesave_calendar);
                    shareCalendarLayout.setOnClickListener(new DoodleMenuClickListener(activity4, 3));
                    LinearLayout shareMomentsLayout = _popupView.findViewById(R.id.share_wx_moments);
                    shareMomentsLayout.setOnClickListener(new DoodleDialogClickListener(activity4));
                    LinearLayout shareCommunicationLayout = _popupView.findViewById(R.id.share_wx_communication);
                    shareCommunicationLayout.setOnClickListener(new DoodleDismissClickListener(activity4));
                    LinearLayout shareWeiboLayout = _popupView.findViewById(R.id.sharesave_weibo);
                    shareWeiboLayout.setOnClickListener(new DoodleMenuClickListener(activity4, 4));
                }
                // 显示PopupWindow，其中：
                // 第一个参数是附属的View
                activity4.savePopup.showAsDropDown(activity4.findViewById(R.id.doodle_share));
                return;

            // Builds a gallery popup once from the activity's smallRectangleResIds. Item clicks go
            // to a ViewEventAdapter with code 2, and the popup drops below calli_back_frame each
            // time.
            case 7:
                DoodleActivity activity5 = this.activity;
                if ((activity5.undoPopup == null)) {
                    LayoutInflater inflater = LayoutInflater.from(activity5);
                    final View _popupView = inflater.inflate(R.layout.popup_sqareback_gallery, null);
                    activity5.undoPopup = new PopupWindow(_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

                    activity5.undoPopup.setFocusable(true);
                    //点击外面消失
                    activity5.undoPopup.setOutsideTouchable(true);
                    activity5.undoPopup.setAnimationStyle(R.style.menushow);
                    activity5.undoPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity5, R.drawable.sharepopup));
                    //下拉菜单中的gallery
                    MyHorizontalScrollView imagePopupGallery2 = _popupView.findViewById(R.id.horizontal_scrollview);
                    java.util.List undoResIds = activity5.smallRectangleResIds;
                    CharGalleryAdapter charGalleryAdapter = new CharGalleryAdapter(activity5, undoResIds);
                    imagePopupGallery2.setOnItemClickListener(new ViewEventAdapter(2, activity5));
                    imagePopupGallery2.setAdapter(charGalleryAdapter);
                }

                // 显示PopupWindow，其中：第一个参数是附属的View
                activity5.undoPopup.showAsDropDown(activity5.findViewById(R.id.calli_back_frame));

                return;
            // Closes the doodle screen.
            case 8:
                activity.finish();
                return;

            // SupportPress defaults to 1, so an unset value counts as supported; only a stored 0
            // blocks retraining and shows a short toast. Otherwise a confirmation dialog is shown,
            // with DialogClickListener2 (code 2, plus this listener) on the positive button and
            // DialogButtonListener (code 9) on the negative.
            case 9:
                SharedPreferences sharedPref0 = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                int SupportPress = sharedPref0.getInt(AppUtils.keyOf("SupportPress"), 1);
                if (SupportPress == 0) {
                    Toast toast = Toast.makeText(activity, "\u62b1\u6b49\uff0c\u60a8\u7684\u624b\u673a\u5c4f\u5e55\u4e0d\u652f\u6301\u538b\u529b\u53c2\u6570\u91c7\u96c6\uff0c\u65e0\u6cd5\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    new AlertDialog.Builder(activity).setTitle("")
                            .setMessage("\u60a8\u786e\u5b9a\u91cd\u65b0\u8bad\u7ec3\u624b\u5199\u4e66\u6cd5\u5417\uff1f")
                            .setPositiveButton("\u786e\u5b9a", new DialogClickListener2(2, this))
                            .setNegativeButton("\u53d6\u6d88", new DialogButtonListener(9))
                            .create().show();
                }
                return;

            case 10:
                DoodleActivity activity6 = this.activity;

                // Unlike case 9, pressure support is read from the calligraphy view rather than
                // from preferences.
                int supportPress = activity6.calligraphyView.getSupportPress();
                boolean pressSwitchOn = activity6.calligraphyView.getPressSwitch();
                // Pressure input is toggled only when the view reports non-zero support; with
                // support 0 the click does nothing. The icon is switched to press_on or press_off
                // to match the new value before the value is written back to the view.
                if (supportPress != 0) {
                    //切换压感开关及其图标
                    pressSwitchOn = !pressSwitchOn;
                    if (pressSwitchOn)
                        activity6.pressSwitchButton.setImageResource(R.drawable.press_on);
                    else
                        activity6.pressSwitchButton.setImageResource(R.drawable.press_off);
                    activity6.calligraphyView.setPressSwitch(pressSwitchOn);
                }
                return;
            case 11:
                // Undo is delegated to the calligraphy view.
                activity.calligraphyView.undo();
                return;
            default:
                // Reached for any code not matched above, and clears the whole canvas.
                activity.calligraphyView.clear();
                return;
        }
    }
}
