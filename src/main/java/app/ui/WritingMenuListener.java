/*
 * Routes clicks on the handwriting screen's buttons and popup entries to one of thirteen
 * behaviours, picked by the action number given at construction. Every branch reads or changes
 * fields of the shared WritingCalligraphyActivity: its calligraphy view, its lazily built popups,
 * its frame settings and its result intent. Some actions act on the drawing directly (pressure
 * toggle, frame change, undo, clear). Others export the drawing or pass it on as a file in the
 * app's temp directory, or build and show popups. Actions 2 and 3 are wired only from the share
 * popup built in action 5. Settings are read from and written to the app's shared preferences
 * under keys built by AppUtils.toKey.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One instance exists per button or popup entry, and all of them share the same activity. A popup
 * that one action stores on the activity (sharePopup, savePopup, colorPopup, strokePopup) is
 * reused by later clicks on any instance.
 */
public final class WritingMenuListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 11 each have a case, and any other value, negatives
     * included, falls to the colour picker in the default branch.
     */
    public final int action;
    public final WritingCalligraphyActivity activity;

    public WritingMenuListener(WritingCalligraphyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                WritingCalligraphyActivity activity = this.activity;
                int supportPress = activity.calligraphyImageView.getSupportPress();
                boolean pressSwitch = activity.calligraphyImageView.getPressSwitch();
                // When the view reports a supportPress of 0 the click is ignored, and neither the
                // icon nor the switch changes.
                if (supportPress == 0) {
                    return;
                }

                // The icon shows the new state. If pressure was on, press_off is shown and
                // setPressSwitch(false) follows; if it was off, the reverse happens.
                boolean z = !pressSwitch;
                if (pressSwitch) {
                    activity.pressSwitchBtn.setImageResource(R.drawable.press_off);
                } else {
                    activity.pressSwitchBtn.setImageResource(R.drawable.press_on);
                }
                activity.calligraphyImageView.setPressSwitch(z);
                return;
            }
            case 1: {
                WritingCalligraphyActivity activity2 = this.activity;
                int i = activity2.from;
                // The value of from decides the export. 2 returns a saved image to the caller, 3
                // opens the character reader on a scaled copy, and any other value starts the
                // frame export once a storage permission is held.
                if (i == 2) {
                    Bitmap bitmap = activity2.calligraphyImageView.loadBackground(activity2.squareBackground);
                    // A null background skips the save, but finish still runs, so the caller gets
                    // no fileName extra and setResult is not called here.
                    if (bitmap != null) {
                        // The file name is pinyipin followed by indexInArray (for example
                        // pinyipin3 for index 3), combined with the app's tempDir by
                        // ViewHelper.appendAndBuild.
                        String stringBuilder = "pinyipin" + activity2.indexInArray;
                        MyApplication myApplication2 = (MyApplication) activity2.getApplication();
                        stringBuilder = ViewHelper.appendAndBuild(new StringBuilder(), myApplication2.tempDir, stringBuilder);
                        // The fileName extra and result code 0x52 (82) are set only when
                        // saveWatermarkedPng returns true. The bitmap is recycled afterwards
                        // either way, since nothing below uses it.
                        if (ImageUtils.saveWatermarkedPng(bitmap, stringBuilder)) {
                            activity2.intent.putExtra("fileName", stringBuilder);
                            activity2.setResult(0x52, activity2.intent);
                        }
                        bitmap.recycle();
                    }
                    activity2.finish();
                } else if (i == 3) {
                    MyApplication myApplication = (MyApplication) activity2.getApplication();
                    Bitmap bitmap = activity2.calligraphyImageView.loadBackground(activity2.squareBackground);
                    // The background is scaled into a fixed 128 by 128 ARGB_8888 bitmap. The
                    // source rectangle covers the whole image and the destination the whole
                    // output, so a 512 by 512 background is drawn at a quarter of its size.
                    Bitmap bitmapOutput = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                    Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmapOutput);
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, 128, 128), null);
                    canvas.save();
                    canvas.restore();
                    // The save result is not checked; AIReadingCharActivity is started after the
                    // call whether or not the file was written.
                    ImageUtils.saveWatermarkedPng(bitmapOutput, myApplication.tempDir + AppUtils.toKey("forAICharReadadagiaodasfda"));
                    Intent intent = new Intent(activity2, AIReadingCharActivity.class);
                    // 0x20000 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an
                    // AIReadingCharActivity already in the task is brought forward instead of a
                    // second one being created.
                    intent.addFlags(0x20000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    intent.putExtras(bundle);
                    // Request code 32896 lets the activity's result callback tell this launch
                    // apart. The slide animation is set right after the start call, as
                    // overridePendingTransition requires.
                    activity2.startActivityForResult(intent, 32896);
                    activity2.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // The permission branch runs only when neither READ_EXTERNAL_STORAGE nor
                    // READ_MEDIA_IMAGES is granted. Holding either one goes straight to the export
                    // in the else branch.
                    if (ContextCompat.checkSelfPermission(activity2, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity2, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                        // Without storage access: either tell the user it was refused at first start, or ask for it
                        if (!activity2.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.toKey("isFirstPermited"), true)
                                && ContextCompat.checkSelfPermission(activity2, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity2, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // This toast is reached only when isFirstPermited is stored as false.
                            // With the key absent, the default of true skips it and one of the
                            // request branches below runs instead.
                            Toast toast = Toast.makeText(activity2, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (sdkInt >= 33 && ContextCompat.checkSelfPermission(activity2, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                            // From API 33 only READ_MEDIA_IMAGES is requested; older versions ask
                            // for read and write external storage together. Both requests use code
                            // 8888, so the permission callback sees the same code on every
                            // version.
                            ActivityCompat.requestPermissions(activity2, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                        } else if (sdkInt < 33 && ContextCompat.checkSelfPermission(activity2, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity2, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                        }
                    } else {
                        // The dialog cannot be closed by a touch outside it, and it is stored in
                        // framePopup before the worker thread starts, so the field is already set
                        // when frameClickListener runs.
                        LoadingDialog progressDialog = new LoadingDialog(activity2);
                        activity2.framePopup = progressDialog;
                        progressDialog.setCanceledOnTouchOutside(false);
                        activity2.framePopup.show();
                        // frameClickListener runs on a new background thread, so the click returns
                        // at once while the loading dialog stays up.
                        Thread thread = new Thread(activity2.frameClickListener);
                        thread.start();
                    }
                }
                return;
            }
            case 2: {
                WritingCalligraphyActivity activity3 = this.activity;
                // The share popup is closed before the save, so it goes away even when
                // loadBackground returns null and nothing else happens.
                activity3.sharePopup.dismiss();
                Bitmap bitmap = activity3.calligraphyImageView.loadBackground(activity3.squareBackground);
                MyApplication myApplication = (MyApplication) activity3.getApplication();
                if (bitmap != null) {
                    // The calendar screen opens with from=1 only after this save call, and only
                    // when a background bitmap exists.
                    ImageUtils.saveWatermarkedPng(bitmap, myApplication.tempDir + AppUtils.toKey("forcalendarSaltafdasdfdasdf"));
                    Intent intent = new Intent(activity3, ShulunCalendarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    intent.putExtras(bundle);
                    activity3.startActivity(intent);
                    activity3.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
            case 3: {
                WritingCalligraphyActivity activity4 = this.activity;
                activity4.sharePopup.dismiss();
                // Without a network the popup is still closed and only a toast is shown.
                if (MyApplication.isNetworkAvailable(activity4)) {
                    // Unlike action 1, isFirstPermited defaults to false here, so an absent key
                    // counts as not agreed and blocks sharing.
                    boolean z = activity4.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.toKey("isFirstPermited"), false);
                    if (z) {
                        Intent intent2 = new Intent(activity4, WeiboShareActivity.class);
                        // setFlags replaces all flags with FLAG_ACTIVITY_REORDER_TO_FRONT, while
                        // action 1 adds the same flag with addFlags; on a fresh Intent both give
                        // the same flags.
                        intent2.setFlags(0x20000);
                        MyApplication myApplication3 = (MyApplication) activity4.getApplication();
                        // The image is written and cacheKey is set on the application object
                        // before startActivity, so both are in place when WeiboShareActivity is
                        // started.
                        myApplication3.saveLocalBitmap("weiboshareimage.jpg", activity4.calligraphyImageView.loadBackground(activity4.squareBackground), 70, false);
                        myApplication3.cacheKey = "#\u4e0d\u538c\u4e66\u6cd5#\u5355\u5b57\u7ec3\u4e60";
                        activity4.startActivity(intent2);
                    } else {
                        Toast toast = Toast.makeText(activity4, "\u60a8\u5728\u9996\u6b21\u4f7f\u7528\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u6839\u636e\u76f8\u5173\u6cd5\u89c4\uff0c\u5fae\u535a\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u62b1\u6b49\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(activity4, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            case 4: {
                WritingCalligraphyActivity activity5 = this.activity;
                // The gallery popup is built on the first click only and kept on the activity;
                // later clicks only show it again.
                if (activity5.savePopup == null) {
                    View view2 = LayoutInflater.from(activity5).inflate(R.layout.popup_sqareback_gallery, null);
                    // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, giving
                    // full width and content height. The popup is created non-focusable and then
                    // made focusable with outside touch and a background, so a touch outside
                    // closes it.
                    activity5.savePopup = new PopupWindow(view2, -1, -2, false);
                    activity5.savePopup.setFocusable(true);
                    activity5.savePopup.setOutsideTouchable(true);
                    activity5.savePopup.setAnimationStyle(R.style.menushow);
                    activity5.savePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity5, R.drawable.menu_background));
                    CharGalleryAdapter writingCalligraphyActivityAdapter = new CharGalleryAdapter(activity5, activity5.smallSquareBackgrounds);
                    MyHorizontalScrollView horizontalListView = (MyHorizontalScrollView) view2.findViewById(R.id.horizontal_scrollview);
                    horizontalListView.setAdapter(writingCalligraphyActivityAdapter);
                    // Item clicks are handed to ViewEventAdapter with code 11 and this activity.
                    horizontalListView.setOnItemClickListener(new ViewEventAdapter(11, activity5));
                }
                // showAsDropDown places the popup just below calli_back_frame, every time the
                // button is clicked.
                activity5.savePopup.showAsDropDown(activity5.findViewById(R.id.calli_back_frame));
                return;
            }
            case 5: {
                WritingCalligraphyActivity activity6 = this.activity;
                // Built once. Its calendar and Weibo entries get actions 2 and 3 of this class,
                // and both of those call sharePopup.dismiss(), so they depend on the popup created
                // here.
                if (activity6.sharePopup == null) {
                    View inflate = LayoutInflater.from(activity6).inflate(R.layout.popup_share_type_calendar_layout, null);
                    View findViewById = inflate.findViewById(R.id.sharesave_calendar);
                    View findViewById2 = inflate.findViewById(R.id.share_wx_moments);
                    View findViewById3 = inflate.findViewById(R.id.share_wx_communication);
                    View findViewById4 = inflate.findViewById(R.id.sharesave_weibo);
                    // Wrap-content in both directions, unlike the full-width tool popups.
                    activity6.sharePopup = new PopupWindow(inflate, -2, -2, false);
                    activity6.sharePopup.setFocusable(true);
                    activity6.sharePopup.setOutsideTouchable(true);
                    activity6.sharePopup.setAnimationStyle(R.style.menushow);
                    activity6.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity6, R.drawable.sharepopup));
                    ((LinearLayout) findViewById).setOnClickListener(new WritingMenuListener(activity6, 2));
                    ((LinearLayout) findViewById2).setOnClickListener(new WritingDismissListener(activity6));
                    ((LinearLayout) findViewById3).setOnClickListener(new WxCommunicationListener(activity6));
                    ((LinearLayout) findViewById4).setOnClickListener(new WritingMenuListener(activity6, 3));
                }
                // The share popup is anchored below the writing_share view.
                activity6.sharePopup.showAsDropDown(activity6.findViewById(R.id.writing_share));
                return;
            }
            case 6:
                this.activity.finish();
                return;
            case 7: {
                WritingCalligraphyActivity activity7 = this.activity;
                // frameType cycles through 0 to 10: each click adds one and 10 wraps to 0. For
                // example, 9 gives 10 and 10 gives 0.
                activity7.frameType = (activity7.frameType + 1) % 11;
                String stringBuilder = MyApplication.PREF_NAME;
                // The background is re-read from preferences, defaulting to squareback3, and
                // passed through drawGrid before refreshFrameImage runs.
                activity7.squareBackground = activity7.getSharedPreferences(stringBuilder, 0).getInt(AppUtils.toKey("SquareBackground"), R.drawable.squareback3);
                Bitmap frameBitmap = activity7.drawGrid(((BitmapDrawable) ContextCompat.getDrawable(activity7, activity7.squareBackground)).getBitmap());
                activity7.calligraphyImageView.setImageBitmap(frameBitmap);
                activity7.refreshFrameImage();
                // apply writes the new frameType asynchronously, so the click is not blocked; the
                // field on the activity already holds the new value.
                SharedPreferences.Editor editor = activity7.getSharedPreferences(stringBuilder, 0).edit();
                editor.putInt(AppUtils.toKey("DefaultFrameType"), activity7.frameType);
                editor.apply();
                return;
            }
            case 8: {
                WritingCalligraphyActivity activity8 = this.activity;
                String stringBuilder = MyApplication.PREF_NAME;
                SharedPreferences sharedPreferences = activity8.getSharedPreferences(stringBuilder, 0);
                // SupportPress defaults to 1, so only a stored 0 shows the refusal toast; any
                // other value opens the retraining confirmation dialog.
                if (sharedPreferences.getInt(AppUtils.toKey("SupportPress"), 1) != 0) {
                    // The positive button passes this listener to DialogClickListener2 with code
                    // 19; the negative button uses DialogClickListener with code 2.
                    new AlertDialog.Builder(activity8, R.style.MyAlertDialogStyle).setTitle("")
                            .setMessage("\u60a8\u786e\u5b9a\u91cd\u65b0\u8bad\u7ec3\u624b\u5199\u4e66\u6cd5\u5417\uff1f")
                            .setPositiveButton("\u786e\u5b9a", new DialogClickListener2(19, this))
                            .setNegativeButton("\u53d6\u6d88", new DialogClickListener(2)).create().show();
                } else {
                    Toast toast = Toast.makeText(activity8, "\u62b1\u6b49\uff0c\u60a8\u7684\u624b\u673a\u5c4f\u5e55\u4e0d\u652f\u6301\u538b\u529b\u53c2\u6570\u91c7\u96c6\uff0c\u65e0\u6cd5\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            case 9: {
                WritingCalligraphyActivity activity9 = this.activity;
                // Undo and clear (action 10) are handled entirely by the calligraphy view.
                activity9.calligraphyImageView.undo();
                return;
            }
            case 10: {
                WritingCalligraphyActivity activity10 = this.activity;
                activity10.calligraphyImageView.clear();
                return;
            }
            case 11: {
                WritingCalligraphyActivity activity11 = this.activity;
                // For this action colorPopup holds the stroke-width slider and is built only on
                // the first click.
                if (activity11.colorPopup == null) {
                    View suikuang = LayoutInflater.from(activity11).inflate(R.layout.popup_strokesize, null);
                    activity11.colorPopup = new PopupWindow(suikuang, -1, -2, false);
                    activity11.colorPopup.setFocusable(true);
                    activity11.colorPopup.setOutsideTouchable(true);
                    activity11.colorPopup.setAnimationStyle(R.style.menushow);
                    activity11.colorPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity11, R.drawable.menu_background));
                    TextView textViewSize = (TextView) suikuang.findViewById(R.id.textViewSize);
                    // The label and slider are set here only when the popup is first built.
                    textViewSize.setText("" + activity11.calligraphyImageView.getLineWeight());
                    SeekBar seekBar = (SeekBar) suikuang.findViewById(R.id.seekBar);
                    // The slider maps line weight onto a 0 to 50 scale, as weight / 40 * 50. For
                    // example, a weight of 20 gives progress 25, a weight of 12 gives 15, and the
                    // int cast drops any fraction.
                    seekBar.setProgress((int) (50.0f * (activity11.calligraphyImageView.getLineWeight() / 40.0f)));
                    ProgressChangeListener seekBarLineWidthListener = new ProgressChangeListener(activity11, textViewSize, 2);
                    seekBar.setOnSeekBarChangeListener(seekBarLineWidthListener);
                }
                // A fresh popup_calligraphy layout is inflated on every click to take its
                // calligraphy_strokewidth_btn as the anchor passed to showAtLocation. The
                // placement itself comes from the gravity and the offsets.
                View suikuang = LayoutInflater.from(activity11).inflate(R.layout.popup_calligraphy, null);
                LinearLayout linearLayout = (LinearLayout) activity11.findViewById(R.id.calligraphy_tool_bar);
                int[] iArr = new int[2];
                // getLocationOnScreen fills iArr with the toolbar's x and y. Only y, iArr[1], goes
                // to ViewHelper.layoutHeightOffset with the toolbar and 2, and the result is the
                // vertical offset from the top.
                linearLayout.getLocationOnScreen(iArr);
                int layoutHeightOffset = ViewHelper.layoutHeightOffset(linearLayout, 2, iArr[1]);
                activity11.colorPopup.showAtLocation((View) suikuang.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, layoutHeightOffset);
                return;
            }
            default: {
                WritingCalligraphyActivity activity12 = this.activity;
                // strokePopup holds the colour picker and is built only on the first click, so its
                // fields and sliders start from the line colour at that moment.
                if (activity12.strokePopup == null) {
                    View suikuang2 = LayoutInflater.from(activity12).inflate(R.layout.popup_colorpicker, null);
                    activity12.strokePopup = new PopupWindow(suikuang2, -1, -2, false);
                    activity12.strokePopup.setFocusable(true);
                    activity12.strokePopup.setOutsideTouchable(true);
                    activity12.strokePopup.setAnimationStyle(R.style.menushow);
                    activity12.strokePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity12, R.drawable.menu_background));
                    // Split the packed line colour into its red, green and blue parts
                    int lineColor = activity12.calligraphyImageView.getLineColor();
                    // For example, a lineColor of 0x123456 (1193046) gives r16 = 18, g16 = 52 and
                    // b16 = 86.
                    int r16 = lineColor / (256 * 256);
                    int g16 = (lineColor % (256 * 256)) / 256;
                    int b16 = lineColor % 256;
                    TextView viewColor = (TextView) suikuang2.findViewById(R.id.textViewColor);
                    viewColor.setBackgroundColor(Color.rgb(r16, g16, b16));
                    TextView editTextRed = (TextView) suikuang2.findViewById(R.id.editTextRed);
                    // The chained ViewHelper.setTextAndFindView calls hand over r16, g16 and b16
                    // with the red, green and blue fields in turn. Each returns the view looked up
                    // by the id passed last.
                    TextView editTextGreen = (TextView) ViewHelper.setTextAndFindView("", r16, editTextRed, suikuang2, R.id.editTextGreen);
                    TextView editTextBlue = (TextView) ViewHelper.setTextAndFindView("", g16, editTextGreen, suikuang2, R.id.editTextBlue);
                    SeekBar redSeekBar = (SeekBar) ViewHelper.setTextAndFindView("", b16, editTextBlue, suikuang2, R.id.seekBarRed);
                    // Each slider maps a channel from 0 to 255 onto 0 to 99 with integer division.
                    // For example, 18 gives 7, 128 gives 50 and 255 gives 99.
                    redSeekBar.setProgress(r16 * 100 / 256);
                    // Each ColorChannelListener gets the two other channels' fields, its own
                    // field, the swatch, and its channel number: 0 for red, 1 for green, 2 for
                    // blue.
                    redSeekBar.setOnSeekBarChangeListener(new ColorChannelListener(activity12, editTextGreen, editTextBlue, editTextRed, viewColor, 0));
                    SeekBar greenSeekBar = (SeekBar) suikuang2.findViewById(R.id.seekBarGreen);
                    greenSeekBar.setProgress(g16 * 100 / 256);
                    greenSeekBar.setOnSeekBarChangeListener(new ColorChannelListener(activity12, editTextRed, editTextBlue, editTextGreen, viewColor, 1));
                    SeekBar blueSeekBar = (SeekBar) suikuang2.findViewById(R.id.seekBarBlue);
                    blueSeekBar.setProgress(b16 * 100 / 256);
                    blueSeekBar.setOnSeekBarChangeListener(new ColorChannelListener(activity12, editTextGreen, editTextRed, editTextBlue, viewColor, 2));
                }
                View suikuang2 = LayoutInflater.from(activity12).inflate(R.layout.popup_calligraphy, null);
                LinearLayout linearLayout2 = (LinearLayout) activity12.findViewById(R.id.calligraphy_tool_bar);
                int[] iArr2 = new int[2];
                linearLayout2.getLocationOnScreen(iArr2);
                // Placed the same way as the stroke-width popup, but with 3 instead of 2 passed to
                // layoutHeightOffset.
                int layoutHeightOffset = ViewHelper.layoutHeightOffset(linearLayout2, 3, iArr2[1]);
                activity12.strokePopup.showAtLocation((View) suikuang2.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, layoutHeightOffset);
                return;
            }
        }
    }
}
