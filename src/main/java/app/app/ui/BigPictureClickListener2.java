/*
 * Handles taps on the big-picture calligraphy screen, with one listener class serving many
 * buttons: the action code given at construction picks which branch of onClick runs. The listener
 * reads and writes public fields of ShowShufaBigPictureActivity, such as flags, cached popups and
 * a shared LoadingDialog. Popups are built on first use, stored on the activity and reused on
 * later taps. Slow work runs as one of the activity's loaderTask Runnables on a new Thread,
 * started just after the loading dialog is shown. The backDisabled flag, switched by action 11,
 * stops actions 0, 1, 2, 3, 4, 15 and 27 from running, and the share popup built by action 2
 * creates further instances with codes 28 and 29.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds no state of its own beyond the two final fields, so several instances with different codes
 * can point at the same activity, and every change they make lands on that activity's fields.
 */
public final class BigPictureClickListener2
implements View.OnClickListener {
    /**
     * Target of every action, and the owner of the popups, dialogs, bitmaps and flags that onClick
     * creates or toggles.
     */
    public final ShowShufaBigPictureActivity activity;
    /**
     * Selects the switch branch in onClick. Codes 0 to 28 have their own cases, and any other
     * value, including the 29 passed for the special-access share entry, runs the default branch.
     */
    public final int action;

    /**
     * Only stores both arguments. The activity reference is kept for the listener's whole life,
     * and nothing checks the code until a click arrives.
     */
    public BigPictureClickListener2(ShowShufaBigPictureActivity showShufaBigPictureActivity, int n) {
        this.action = n;
        this.activity = showShufaBigPictureActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each case either returns at once after a guard, or does its work on the UI thread. A
        // case that needs slow work shows the loading dialog and then starts a background thread.
        switch (this.action) {
            // Reached for 29 and any unlisted code. It matches case 28 except that it clears
            // flipEnabled, so loaderTask9 sees the opposite flip setting.
            default: {
                // Set before the thread starts, so loaderTask9 sees the new value when it begins
                // running.
                this.activity.flipEnabled = false;
                this.activity.shareTypePopup.dismiss();
                // The dialog is created once and kept on the activity. Tapping outside it does not
                // close it, so it stays up until other code dismisses it.
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                // The Runnable is started on a new Thread each time, so two quick taps can run
                // loaderTask9 twice at the same time.
                new Thread(this.activity.loaderTask9).start();
                break;
            }
            // Share-popup entry wired by case 2 only when canPrintAll is set. It sets flipEnabled
            // to true and then runs the same path as the default branch.
            case 28: {
                // The default branch sets this same flag to false, and this difference is the only
                // thing that tells the two share modes apart.
                this.activity.flipEnabled = true;
                this.activity.shareTypePopup.dismiss();
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask9).start();
                break;
            }
            // Unlike the other loading paths, this case always builds a fresh LoadingDialog and
            // replaces the cached one instead of reusing it.
            case 27: {
                // The lock set by case 11 blocks this action, so nothing is shown or started while
                // it is on.
                if (this.activity.backDisabled) break;
                this.activity.loadingDialog = new LoadingDialog(this.activity);
                this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask11).start();
                break;
            }
            // Before loaderTask7 can run, read access to images must already be granted. Otherwise
            // the branch either asks for permission or explains with a toast, and stops in both
            // cases.
            case 26: {
                int n = Build.VERSION.SDK_INT;
                // checkSelfPermission returns 0 for granted. The block runs only when neither the
                // legacy storage read permission nor the media-images permission is granted, so
                // holding either one is enough to continue.
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    // The stored flag defaults to true when it is missing. Only an explicit false
                    // makes the code show a long, centered toast instead of asking for permission
                    // again.
                    if (!this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        Toast toast = Toast.makeText(this.activity, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    // From API 33 the media-images permission is requested. Request code 8888
                    // comes back to the activity's permission callback, and this click does
                    // nothing more after that.
                    if (n >= 33 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    }
                    // Below API 33 the storage read and write permissions are requested together.
                    // The two version checks cannot both pass, so at most one request is made.
                    if (n < 33 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                    }
                    break;
                }
                // Reached only when a read permission is already held. The dialog is then shown
                // before loaderTask7 starts on its own thread.
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask7).start();
                break;
            }
            // Opens the ink-colour popup. On first use it is built from the current line colour
            // and stored in backPopup, and three seek bars control the red, green and blue
            // channels.
            case 25: {
                // The controls start from the colour at the moment the popup is first built. Later
                // opens reuse the same popup and do not reread getLineColor.
                if (this.activity.backPopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_colorpicker, null);
                    this.activity.backPopup = new PopupWindow(popupView, -1, -2, false);
                    this.activity.backPopup.setFocusable(true);
                    this.activity.backPopup.setOutsideTouchable(true);
                    this.activity.backPopup.setAnimationStyle(R.style.menushow);
                    this.activity.backPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.menu_background));
                    // The packed colour is split into channels with division and remainder. For
                    // example, 0x123456 = 1193046 gives red 1193046/65536 = 18, green
                    // (1193046%65536)/256 = 52 and blue 1193046%256 = 86.
                    int lineColor = this.activity.calligraphyImage.getLineColor();
                    int red = lineColor / 65536;
                    int green = lineColor % 65536 / 256;
                    int blue = lineColor % 256;
                    TextView colorView = (TextView) popupView.findViewById(R.id.textViewColor);
                    colorView.setBackgroundColor(Color.rgb(red, green, blue));
                    TextView redText = (TextView) popupView.findViewById(R.id.editTextRed);
                    // Each helper call gets a channel value and its text view, together with the
                    // id of the next view to look up, and returns that view. This chain yields the
                    // green and blue texts and then the red seek bar.
                    TextView greenText = (TextView) ViewHelper.setTextAndFindView("", red, redText, popupView, R.id.editTextGreen);
                    TextView blueText = (TextView) ViewHelper.setTextAndFindView("", green, greenText, popupView, R.id.editTextBlue);
                    SeekBar seekBar = (SeekBar) ViewHelper.setTextAndFindView("", blue, blueText, popupView, R.id.seekBarRed);
                    // The seek bars use a 0 to 99 scale, so a channel value is scaled by 100/256.
                    // For example, red 18 gives 1800/256 = 7.
                    seekBar.setProgress(red * 100 / 256);
                    // Each ColorMixListener gets the other two channel texts, its own text, the
                    // colour swatch and a channel index: 0 for red, 1 for green and 2 for blue.
                    seekBar.setOnSeekBarChangeListener(new ColorMixListener(this.activity, greenText, blueText, redText, colorView, 0));
                    SeekBar seekBar2 = (SeekBar) popupView.findViewById(R.id.seekBarGreen);
                    seekBar2.setProgress(green * 100 / 256);
                    seekBar2.setOnSeekBarChangeListener(new ColorMixListener(this.activity, redText, blueText, greenText, colorView, 1));
                    SeekBar seekBar3 = (SeekBar) popupView.findViewById(R.id.seekBarBlue);
                    seekBar3.setProgress(blue * 100 / 256);
                    seekBar3.setOnSeekBarChangeListener(new ColorMixListener(this.activity, greenText, redText, blueText, colorView, 2));
                }
                // A fresh calligraphy layout is inflated only to supply the anchor view passed to
                // showAtLocation. The vertical position comes from the tool bar inside charPopup.
                View calligraphyView = LayoutInflater.from(this.activity).inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar = (LinearLayout) this.activity.charPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                toolBar.getLocationOnScreen(location);
                // The y offset comes from ViewHelper.layoutHeightOffset, using the tool bar's
                // on-screen top and a factor of 3. The stroke-size and transparency popups pass 2
                // here.
                this.activity.backPopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 3, location[1]));
                break;
            }
            // Opens the stroke-width popup, which is cached in loadingPopup even though the
            // loading dialog is a separate field. Its text and seek bar start from getLineWeight
            // when the popup is first built.
            case 24: {
                if (this.activity.loadingPopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_strokesize, null);
                    this.activity.loadingPopup = new PopupWindow(popupView, -1, -2, false);
                    this.activity.loadingPopup.setFocusable(true);
                    this.activity.loadingPopup.setOutsideTouchable(true);
                    this.activity.loadingPopup.setAnimationStyle(R.style.menushow);
                    this.activity.loadingPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.menu_background));
                    TextView textView = (TextView) popupView.findViewById(R.id.textViewSize);
                    textView.setText("" + this.activity.calligraphyImage.getLineWeight());
                    SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekBar);
                    // Weight is mapped onto the bar by weight/40*50 and then truncated to an int.
                    // For example, weight 8 gives 8/40*50 = 10, and weight 40 gives 50.
                    seekBar.setProgress((int) (this.activity.calligraphyImage.getLineWeight() / 40.0f * 50.0f));
                    seekBar.setOnSeekBarChangeListener(new ShufaSeekBarListener(this.activity, textView, 0));
                }
                View calligraphyView = LayoutInflater.from(this.activity).inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar = (LinearLayout) this.activity.charPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                toolBar.getLocationOnScreen(location);
                // Placed like the colour popup, below the calligraphy tool bar, but with a factor
                // of 2 in the height offset.
                this.activity.loadingPopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 2, location[1]));
                break;
            }
            // Opens the background-transparency popup, which is cached in tipPopup. The text and
            // seek bar show the background colour's alpha from 0 to 255, and ShufaSeekBarListener
            // mode 1 handles changes.
            case 23: {
                if (this.activity.tipPopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_transparent, null);
                    this.activity.tipPopup = new PopupWindow(popupView, -1, -2, false);
                    this.activity.tipPopup.setFocusable(true);
                    this.activity.tipPopup.setOutsideTouchable(true);
                    this.activity.tipPopup.setAnimationStyle(R.style.menushow);
                    this.activity.tipPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.menu_background));
                    TextView textView = (TextView) popupView.findViewById(R.id.textViewTransparent);
                    // alpha byte of the background color
                    int alpha = this.activity.calligraphyImage.getBackGroundColor() / 16777216;
                    // Integer division of an ARGB int with its top bit set is negative, and 256
                    // brings it back into range. For example, 0xFF000000 is -16777216, which gives
                    // -1 and then 255, while 0x40FFFFFF gives 64 directly.
                    if (alpha < 0) {
                        alpha += 256;
                    }
                    // The alpha value is written to the text view before the seek bar is looked
                    // up, and the bar's progress is set to that same raw alpha, so the bar uses a
                    // 0 to 255 scale.
                    SeekBar seekBar = (SeekBar) ViewHelper.setTextAndFindView("", alpha, textView, popupView, R.id.transparent_seekBar);
                    seekBar.setProgress(alpha);
                    seekBar.setOnSeekBarChangeListener(new ShufaSeekBarListener(this.activity, textView, 1));
                }
                View calligraphyView = LayoutInflater.from(this.activity).inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar = (LinearLayout) this.activity.charPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                toolBar.getLocationOnScreen(location);
                this.activity.tipPopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 2, location[1]));
                break;
            }
            // Toggles whether dragging moves the character. The activity's updateMoveCharIcon is
            // called so that the icon matches the new value.
            case 22: {
                // XOR with true flips the boolean in place: false becomes true and true becomes
                // false.
                this.activity.moveCharEnabled ^= true;
                this.activity.updateMoveCharIcon();
                break;
            }
            // Undo and clear act only on the handwriting layer held by calligraphyImage, and
            // neither starts any background work.
            case 21: {
                this.activity.calligraphyImage.undo();
                break;
            }
            case 20: {
                this.activity.calligraphyImage.clear();
                break;
            }
            // Moves to the next character. The drawing is cleared only when showNextChar returns
            // true, so a failed move keeps the current strokes.
            case 19: {
                // The static helper takes the activity, and its boolean result decides whether the
                // canvas is wiped.
                if (!ShowShufaBigPictureActivity.showNextChar(this.activity)) break;
                this.activity.calligraphyImage.clear();
                break;
            }
            // Mirror of case 19: the strokes are cleared only after showPreviousChar reports that
            // it moved to another character.
            case 18: {
                if (!ShowShufaBigPictureActivity.showPreviousChar(this.activity)) break;
                this.activity.calligraphyImage.clear();
                break;
            }
            // Turns pen-pressure input on or off, but only when getSupportPress is non-zero. On a
            // device that returns 0, the tap does nothing.
            case 17: {
                int n = this.activity.calligraphyImage.getSupportPress();
                boolean bl = this.activity.calligraphyImage.getPressSwitch();
                if (n == 0) break;
                boolean newSwitch = !bl;
                // The icon shows the new state, so press_on appears when the switch was off, and
                // the stored switch is updated just after.
                if (!bl) {
                    this.activity.rotateImage.setImageResource(R.drawable.press_on);
                } else {
                    this.activity.rotateImage.setImageResource(R.drawable.press_off);
                }
                this.activity.calligraphyImage.setPressSwitch(newSwitch);
                break;
            }
            // Confirms retraining of the pressure parameters. It first checks that the screen
            // supports pressure and that the pressure switch is on, and shows a short toast for
            // whichever check fails.
            case 16: {
                int n = this.activity.calligraphyImage.getSupportPress();
                boolean bl = this.activity.calligraphyImage.getPressSwitch();
                // A getSupportPress of 0 stops here, before the switch is checked, so only one
                // toast ever appears.
                if (n == 0) {
                    Toast toast = Toast.makeText(this.activity, "\u62b1\u6b49\uff0c\u60a8\u7684\u624b\u673a\u5c4f\u5e55\u4e0d\u652f\u6301\u538b\u529b\u53c2\u6570\u91c7\u96c6\uff0c\u65e0\u6cd5\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (!bl) {
                    Toast toast = Toast.makeText(this.activity, "\u60a8\u5df2\u5173\u95ed\u5c4f\u5e55\u538b\u529b\u91c7\u96c6\uff0c\u8bf7\u6253\u5f00\u5c4f\u5e55\u538b\u529b\u91c7\u96c6\u529f\u80fd\uff0c\u518d\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                // Retraining starts only from the positive button: DialogClickListener2 gets code
                // 17 and this listener. The negative button uses DialogClickListener with code 0.
                new AlertDialog.Builder(this.activity, R.style.MyAlertDialogStyle).setTitle("").setMessage("\u60a8\u786e\u5b9a\u91cd\u65b0\u8bad\u7ec3\u624b\u5199\u4e66\u6cd5\u5417\uff1f").setPositiveButton("\u786e\u5b9a", new DialogClickListener2(17, this)).setNegativeButton("\u53d6\u6d88", new DialogClickListener(0)).create().show();
                break;
            }
            // Flips whether the model character is shown mirrored, saves the choice, and reloads
            // through loaderTask8. The lock from case 11 blocks it.
            case 15: {
                if (this.activity.backDisabled) break;
                boolean bl = this.activity.charMirrored;
                // The old value is captured first, so both the icon choice and the loader work
                // from the same flip.
                this.activity.charMirrored = !bl;
                if (!bl) {
                    this.activity.mirrorImage.setImageResource(R.drawable.char_mirror_negative);
                } else {
                    this.activity.mirrorImage.setImageResource(R.drawable.char_mirror_positive);
                }
                // apply() writes the preference in the background. The new value is already in
                // charMirrored before loaderTask8 starts.
                SharedPreferences.Editor editor = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                editor.putBoolean(AppUtils.prefKey("charmirrored"), this.activity.charMirrored);
                editor.apply();
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask8).start();
                break;
            }
            // Drops any cached mirrored bitmap and then runs loaderTask6 behind the loading
            // dialog.
            case 14: {
                // recycle() frees the pixel memory, and the field is set to null so that the
                // recycled bitmap is not reached through mirroredBitmap again.
                Bitmap bitmap = this.activity.mirroredBitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                    this.activity.mirroredBitmap = null;
                }
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask6).start();
                break;
            }
            // Cases 13 and 12 differ only in the loader they start, 5 or 4. Both check the network
            // first and stop with a short, centered toast when it is down.
            case 13: {
                if (!MyApplication.isNetworkAvailable(this.activity)) {
                    Toast toast = Toast.makeText(this.activity, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask5).start();
                break;
            }
            case 12: {
                if (!MyApplication.isNetworkAvailable(this.activity)) {
                    Toast toast = Toast.makeText(this.activity, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.loaderTask4).start();
                break;
            }
            // Toggles the screen lock that several other cases check. The title logo is swapped
            // between the normal and lock images, and both are drawn with rounded corners.
            case 11: {
                // When the lock is on, this branch turns it off and shows the normal logo. The
                // code below handles the opposite case.
                if (this.activity.backDisabled) {
                    this.activity.backDisabled = false;
                    // The drawable is cast to BitmapDrawable to get its bitmap, and roundCorners
                    // is called with 12 as its first argument.
                    Bitmap bitmap = ImageUtils.roundCorners(12, ((BitmapDrawable) ContextCompat.getDrawable(this.activity, R.drawable.title_logo)).getBitmap());
                    this.activity.titleLogoImage.setImageBitmap(bitmap);
                    break;
                }
                this.activity.backDisabled = true;
                Bitmap bitmap = ImageUtils.roundCorners(12, ((BitmapDrawable) ContextCompat.getDrawable(this.activity, R.drawable.title_logo_lock)).getBitmap());
                this.activity.titleLogoImage.setImageBitmap(bitmap);
                break;
            }
            // Needs both a network connection and the stored first-permission flag set to true
            // before loaderTask3 runs.
            case 10: {
                if (!MyApplication.isNetworkAvailable(this.activity)) {
                    Toast toast = Toast.makeText(this.activity, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                // The default here is false, unlike cases 9 and 26, which default to true. A
                // missing preference therefore blocks this action and leads to the toast below.
                if (this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                    if (this.activity.loadingDialog == null) {
                        this.activity.loadingDialog = new LoadingDialog(this.activity);
                        this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    this.activity.loadingDialog.show();
                    new Thread(this.activity.loaderTask3).start();
                    break;
                }
                Toast toast = Toast.makeText(this.activity, "\u60a8\u5728\u9996\u6b21\u4f7f\u7528\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u6839\u636e\u76f8\u5173\u6cd5\u89c4\uff0c\u5fae\u535a\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u62b1\u6b49\uff01", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }
            // Saves the composite picture to the gallery, but only when compareImageView holds an
            // image.
            case 9: {
                if (this.activity.compareImageView.getImage() == null) break;
                // The composite bitmap is built before the permission check, so it is created even
                // when the click ends in a permission request.
                Bitmap bitmap = ShowShufaBigPictureActivity.createCompositeBitmap(this.activity, -1);
                String prefName = MyApplication.PREF_NAME;
                this.activity.getSharedPreferences(prefName, 0);
                int n = Build.VERSION.SDK_INT;
                // Uses the same permission logic as case 26: either read permission is enough, an
                // explicit false flag gives a long toast, and otherwise permissions are requested
                // and the click ends.
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    if (!this.activity.getSharedPreferences(prefName, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        Toast toast = Toast.makeText(this.activity, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    if (n >= 33 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    }
                    if (n < 33 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                    }
                    break;
                }
                // The boolean from saveBitmapToGallery picks the success or failure toast. The
                // folder name comes from the string resource char_save_dir, and an empty string is
                // passed as the last argument.
                Toast toast = ImageUtils.saveBitmapToGallery(this.activity, this.activity.getString(R.string.char_save_dir), bitmap, "") ? Toast.makeText(this.activity, "\u56fe\u7247\u5df2\u7ecf\u5b58\u50a8\u5230\u624b\u673a\u76f8\u518c\u91cc\uff01", 0) : Toast.makeText(this.activity, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u4e0d\u6210\u529f\uff0c\u8bf7\u67e5\u4e00\u4e0b\u624b\u673a\u7a7a\u95f4\uff01", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }
            // Steps the fine rotation one degree counter-clockwise. Progress 45 is the zero point,
            // so a progress of n means n - 45 degrees.
            case 8: {
                // At progress 0 the bar is already at its lower end, so nothing changes.
                int n = this.activity.rotateSeekBar.getProgress();
                if (n <= 0) break;
                // The degree is computed for the new progress n - 1, that is, (n - 1) - 45. For
                // example, n = 45 gives progress 44 and -1 degrees.
                int degree = n - 46;
                ProgressBar progressBar = this.activity.rotateSeekBar;
                progressBar.setProgress(n - 1);
                ViewHelper.setConcatText(degree, "\u5ea6", this.activity.roteDegreeText);
                // The fine degree is added to the coarse quarter-turn in frameOption. For example,
                // frameOption 0 and -1 degree give -1, and adding 360 gives 359.
                int angle = this.activity.frameOption + degree;
                if (angle < 0) {
                    angle += 360;
                }
                // Covers sums of 360 or more. The result is passed to compareImageView as the
                // total angle.
                int wrapped = angle >= 360 ? angle - 360 : angle;
                this.activity.compareImageView.setRotateAngle(wrapped);
                break;
            }
            // Steps the fine rotation one degree clockwise, up to progress 90, which is +45
            // degrees. Past that, the tap does nothing.
            case 7: {
                int n = this.activity.rotateSeekBar.getProgress();
                if (n >= 90) break;
                // As in case 8, the degree is computed for the new progress n + 1. For example, n
                // = 45 gives 46 and +1 degree, so frameOption 270 gives 271.
                int degree = n - 44;
                ProgressBar progressBar = this.activity.rotateSeekBar;
                progressBar.setProgress(n + 1);
                ViewHelper.setConcatText(degree, "\u5ea6", this.activity.roteDegreeText);
                int angle = this.activity.frameOption + degree;
                if (angle < 0) {
                    angle += 360;
                }
                int wrapped = angle >= 360 ? angle - 360 : angle;
                this.activity.compareImageView.setRotateAngle(wrapped);
                break;
            }
            // Turns the image a quarter-turn clockwise and resets the fine rotation to its zero
            // point of progress 45 and zero degrees.
            case 6: {
                // Resetting the fine bar here means the angle sent below is the pure quarter-turn,
                // with no fine offset added.
                this.activity.rotateSeekBar.setProgress(45);
                this.activity.roteDegreeText.setText("0\u5ea6");
                int n = this.activity.frameOption;
                // turn by +90 degrees, wrapping into 0..359
                if ((this.activity.frameOption = n + 90) >= 360) {
                    // n still holds the old value, so n - 270 equals n + 90 - 360. For example,
                    // frameOption 270 first becomes 360 and is then set to 0.
                    n -= 270;
                    this.activity.frameOption = n;
                }
                this.activity.compareImageView.setRotateAngle(this.activity.frameOption);
                break;
            }
            // Turns the image a quarter-turn counter-clockwise and resets the fine rotation, as
            // case 6 does.
            case 5: {
                this.activity.rotateSeekBar.setProgress(45);
                this.activity.roteDegreeText.setText("0\u5ea6");
                int n = this.activity.frameOption;
                // turn by -90 degrees, wrapping into 0..359
                if ((this.activity.frameOption = n - 90) < 0) {
                    // n + 270 equals n - 90 + 360. For example, frameOption 0 first becomes -90
                    // and is then set to 270.
                    n += 270;
                    this.activity.frameOption = n;
                }
                this.activity.compareImageView.setRotateAngle(this.activity.frameOption);
                break;
            }
            // Shows the frame gallery popup below the big picture. The lock from case 11 blocks
            // it.
            case 4: {
                if (this.activity.backDisabled) break;
                if (this.activity.sharePopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_sqareback_gallery, null);
                    this.activity.sharePopup = new PopupWindow(popupView, -1, -2, false);
                    this.activity.sharePopup.setFocusable(true);
                    this.activity.sharePopup.setOutsideTouchable(true);
                    this.activity.sharePopup.setAnimationStyle(R.style.menushow);
                    this.activity.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.menu_background));
                    // The adapter is built from the activity's frameImageIds when the popup is
                    // first created. Later opens reuse the same adapter.
                    CharGalleryAdapter listAdapter = new CharGalleryAdapter(this.activity, this.activity.frameImageIds);
                    MyHorizontalScrollView myHorizontalScrollView = (MyHorizontalScrollView) popupView.findViewById(R.id.horizontal_scrollview);
                    myHorizontalScrollView.setAdapter(listAdapter);
                    // A tap on a gallery item goes to ViewEventAdapter with code 7 and the
                    // activity.
                    myHorizontalScrollView.setOnItemClickListener(new ViewEventAdapter(7, this.activity));
                }
                this.activity.sharePopup.showAsDropDown(this.activity.findViewById(R.id.big_pic_frame));
                break;
            }
            // Opens PageGlanceActivity for the current copybook page. The page, book id, name,
            // type, offset and a display form of the character are passed in a Bundle.
            case 3: {
                if (this.activity.backDisabled) break;
                Intent intent = new Intent(this.activity, PageGlanceActivity.class);
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
                // PageGlanceActivity in the task is brought forward instead of a new one being
                // stacked.
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 3);
                bundle.putInt("noCharData", 0);
                bundle.putInt("CopyBookPage", this.activity.pageIndex);
                bundle.putCharSequence("bookId", this.activity.bookId);
                bundle.putCharSequence("bookName", this.activity.bookName);
                bundle.putCharSequence("bookType", this.activity.bookType);
                bundle.putInt("pageOffset", this.activity.offSet);
                // When the traditional and simplified forms are equal, only one is sent. Otherwise
                // the form is "trad(simp)", for example 書 and 书 give "書(书)".
                if (this.activity.tradChar.equals(this.activity.simpChar)) {
                    bundle.putString("tradSimpChar", this.activity.tradChar);
                } else {
                    bundle.putString("tradSimpChar", this.activity.tradChar + "(" + this.activity.simpChar + ")");
                }
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
                // The slide-in and slide-out animations must be set right after startActivity for
                // them to apply to this transition.
                this.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            // Opens the share and save popup below the share button. The layout is chosen once
            // from the application's canPrintAll and hasSpecialAccess flags.
            case 2: {
                if (this.activity.backDisabled) break;
                if (this.activity.shareTypePopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(this.activity);
                    MyApplication application = (MyApplication) this.activity.getApplication();
                    boolean canPrintAll = application.canPrintAll;
                    View popupView;
                    // The two flags give four layouts: print only, special access only, both, or
                    // neither. Only the flags read on first creation matter, because the popup is
                    // cached afterwards.
                    if (canPrintAll && !application.hasSpecialAccess) {
                        popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_layout, null);
                    } else if (!canPrintAll && application.hasSpecialAccess) {
                        popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_maobi_layout, null);
                    } else if (canPrintAll && application.hasSpecialAccess) {
                        popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_maobi_layout, null);
                    } else {
                        popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_layout, null);
                    }
                    // Unlike the other popups, this one wraps its content in both directions and
                    // uses the sharepopup background.
                    this.activity.shareTypePopup = new PopupWindow(popupView, -2, -2, false);
                    this.activity.shareTypePopup.setFocusable(true);
                    this.activity.shareTypePopup.setOutsideTouchable(true);
                    this.activity.shareTypePopup.setAnimationStyle(R.style.menushow);
                    this.activity.shareTypePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.sharepopup));
                    // The extra entries are wired only when their flag is set, so the view lookup
                    // happens only with the layouts that were inflated for those flags. They point
                    // back to this class with codes 28 and 29.
                    if (application.canPrintAll) {
                        ((LinearLayout) popupView.findViewById(R.id.sharesave_yingbi)).setOnClickListener(new BigPictureClickListener2(this.activity, 28));
                    }
                    if (application.hasSpecialAccess) {
                        ((LinearLayout) popupView.findViewById(R.id.sharesave_maobi)).setOnClickListener(new BigPictureClickListener2(this.activity, 29));
                    }
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_calendar)).setOnClickListener(new BigPicMenuClickListener(this.activity, 0));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new DismissClickListener4(this.activity));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new WxChatShareClickListener(this.activity));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_save)).setOnClickListener(new BigPicMenuClickListener(this.activity, 1));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_weibo)).setOnClickListener(new BigPicMenuClickListener(this.activity, 2));
                }
                // Both the first and later taps go through here. A cached popup is shown again
                // with whatever options it had when it was built.
                this.activity.shareTypePopup.showAsDropDown(this.activity.findViewById(R.id.bigpicture_share));
                break;
            }
            // Opens the compare and mask menu next to the camera button. Its five entries map to
            // BigPicMenuClickListener codes 4 to 8.
            case 1: {
                if (this.activity.backDisabled) break;
                // The entries are wired only on first creation, and later taps reuse the same
                // popup and listeners.
                if (this.activity.gridPopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_photo_compare_mask_layout, null);
                    this.activity.gridPopup = new PopupWindow(popupView, -2, -2, false);
                    this.activity.gridPopup.setFocusable(true);
                    this.activity.gridPopup.setOutsideTouchable(true);
                    this.activity.gridPopup.setAnimationStyle(R.style.menushow);
                    this.activity.gridPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.sharepopupleft));
                    LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.camera_compare_linearlayout);
                    linearLayout.setOnClickListener(new BigPicMenuClickListener(this.activity, 4));
                    linearLayout = (LinearLayout) popupView.findViewById(R.id.photo_compare_linearlayout);
                    linearLayout.setOnClickListener(new BigPicMenuClickListener(this.activity, 5));
                    linearLayout = (LinearLayout) popupView.findViewById(R.id.photo_mask_linearlayout);
                    linearLayout.setOnClickListener(new BigPicMenuClickListener(this.activity, 6));
                    linearLayout = (LinearLayout) popupView.findViewById(R.id.updown_compare_linearlayout);
                    linearLayout.setOnClickListener(new BigPicMenuClickListener(this.activity, 7));
                    linearLayout = (LinearLayout) popupView.findViewById(R.id.handwriting_linearlayout);
                    linearLayout.setOnClickListener(new BigPicMenuClickListener(this.activity, 8));
                }
                // A negative x offset equal to the camera button's width moves the drop-down one
                // button-width to the left of the button.
                this.activity.gridPopup.showAsDropDown(this.activity.findViewById(R.id.camera_btn), -this.activity.findViewById(R.id.camera_btn).getWidth(), 0);
                break;
            }
            // Closes the screen unless the lock from case 11 is on. This is the last case, so
            // finishing the activity ends the switch.
            case 0: {
                if (this.activity.backDisabled) break;
                this.activity.finish();
            }
        }
    }
}
