/*
 * Routes taps on the big-picture activity's buttons, popups and menus to one of thirty branches
 * chosen by the integer given at construction, each reading or changing fields on the shared host
 * activity. Popups are built on first use, cached in host fields and only re-shown afterwards, and
 * some of them attach new instances of this listener (ids 28 and 29) or sibling listener classes
 * to their rows. Longer work is handed to Runnable fields on the host and started on a new thread
 * after a lazily created loading dialog is shown. The host's isProcessing flag, flipped by action
 * 17, makes the share, frame, mirror and scale-lock actions ignore taps while it is set. Some
 * actions also store toggles in the app's private preferences or depend on storage permissions and
 * network availability.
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
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Click listener for {@link ShowPageCutBigPictureActivity}.
 * The actionId field selects which action a click performs.
 */
public final class ShowPageClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 28 each have their own case, and any other value,
     * including 29, runs the default branch.
     */
    public final int actionId;
    /**
     * The host whose fields every action reads or writes; apart from these two final fields the
     * listener keeps no state of its own.
     */
    public final ShowPageCutBigPictureActivity activity;

    /**
     * Binds one host to one action; a host can own many listeners that differ only in actionId.
     */
    public ShowPageClickListener(ShowPageCutBigPictureActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    /**
     * Does nothing while isProcessing is set; otherwise it flips scaleLocked, shows the icon for
     * the new state and stores the new value in the private preferences. The icon is chosen from
     * the old value: an unlocked view becomes locked and gets the lock icon.
     */
    private void toggleScaleLock(View view) {
        ShowPageCutBigPictureActivity host = activity;
        if (host.isProcessing) {
            return;
        }
        boolean locked = host.scaleLocked;
        host.scaleLocked = !locked;
        if (!locked) {
            host.scaleLockView.setImageResource(R.drawable.scalelockicon);
        } else {
            host.scaleLockView.setImageResource(R.drawable.scaleunlockicon);
        }
        // Mode 0 is Context.MODE_PRIVATE; apply() updates the in-memory preferences at once and
        // writes to disk in the background.
        SharedPreferences.Editor editor = host.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        editor.putBoolean(AppUtils.decodeKey("ScaleLockedd"), host.scaleLocked);
        editor.apply();
    }

    /**
     * Same guard and flip-and-store pattern as the scale lock, but the change also needs the
     * picture rebuilt, so it shows the loading dialog and runs the host's backgroundTask on a new
     * thread.
     */
    private void toggleMirror(View view) {
        ShowPageCutBigPictureActivity host = activity;
        if (host.isProcessing) {
            return;
        }
        boolean mirrored = host.isMirrored;
        host.isMirrored = !mirrored;
        if (!mirrored) {
            host.mirrorView.setImageResource(R.drawable.char_mirror_negative);
        } else {
            host.mirrorView.setImageResource(R.drawable.char_mirror_positive);
        }
        SharedPreferences.Editor editor = host.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        editor.putBoolean(AppUtils.decodeKey("charmirrored"), host.isMirrored);
        editor.apply();
        // The dialog is created once per host and then reused; touches outside it do not cancel
        // it, so it stays up until other code closes it.
        if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
        }
        host.loadingDialog.show();
        // The dialog is shown before the thread starts, so it is already visible while
        // backgroundTask runs off the UI thread.
        new Thread(host.backgroundTask).start();
    }

    /**
     * Opens the album flow once either image permission is granted; otherwise it either explains
     * that access was refused or asks for the permission that fits this Android release.
     */
    private void onAlbumClick(View view) {
        int sdkInt = Build.VERSION.SDK_INT;
        ShowPageCutBigPictureActivity host = activity;
        // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only when both
        // READ_EXTERNAL_STORAGE and READ_MEDIA_IMAGES are denied.
        if (ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") != 0
                && ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") != 0) {
            // The isFirstPermited preference defaults to true when unset; once it is false and
            // both permissions are still denied, the user only gets a long centered toast saying
            // album access was refused and must be enabled in system settings, and no request is
            // made.
            if (!host.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.decodeKey("isFirstPermited"), true)
                    && ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast warningToast = Toast.makeText(host, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                warningToast.setGravity(Gravity.CENTER, 0, 0);
                warningToast.show();
                return;
            }
            // API 33 and later uses READ_MEDIA_IMAGES, older releases ask for read and write
            // external storage; both use request code 8888, and this tap returns without loading,
            // so the user must tap again after granting.
            if (sdkInt >= 33 && ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") != 0) {
                ActivityCompat.requestPermissions(host, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
            }
            if (sdkInt < 33 && ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(host, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
            }
            return;
        }
        if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
        }
        host.loadingDialog.show();
        // Reached only with a granted permission; colorTask runs on a new thread behind the shared
        // loading dialog.
        new Thread(host.colorTask).start();
    }

    /**
     * Every branch returns, so one tap runs exactly one action; ids with no case of their own fall
     * through to the default branch.
     */
    @Override
    public void onClick(View v) {
        final ShowPageCutBigPictureActivity host = activity;
        switch (actionId) {
            // Builds the share popup once and then only re-shows it, anchored below the share
            // button; ignored while isProcessing is set.
            case 0: { // Share popup
                if (host.isProcessing) {
                    return;
                }
                if (host.frameWindow == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View view;
                    MyApplication application = (MyApplication) host.getApplication();
                    // The two application flags pick one of four layouts: only canPrintAll gives
                    // the yingbi variant, only hasSpecialAccess the maobi variant, both the
                    // combined one, neither the plain one. The choice is made only when the popup
                    // is first built, so later flag changes do not rebuild it.
                    if (application.canPrintAll && !application.hasSpecialAccess) {
                        view = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_layout, null);
                    } else if (!application.canPrintAll && application.hasSpecialAccess) {
                        view = inflater.inflate(R.layout.popup_share_type_save_calendar_maobi_layout, null);
                    } else if (application.canPrintAll && application.hasSpecialAccess) {
                        view = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_maobi_layout, null);
                    } else {
                        view = inflater.inflate(R.layout.popup_share_type_save_calendar_layout, null);
                    }
                    // -2 is WRAP_CONTENT for both sizes; setting focus, outside touch and a
                    // background drawable lets a tap outside the popup dismiss it.
                    host.frameWindow = new PopupWindow(view, -2, -2, false);
                    host.frameWindow.setFocusable(true);
                    host.frameWindow.setOutsideTouchable(true);
                    host.frameWindow.setAnimationStyle(R.style.menushow);
                    host.frameWindow.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.sharepopup));
                    // The same flags that chose the layout guard these lookups, so
                    // sharesave_yingbi and sharesave_maobi are only looked up in layouts chosen
                    // for those flags; their rows get ids 28 and 29 of this listener.
                    if (application.canPrintAll) {
                        LinearLayout yingbi = (LinearLayout) view.findViewById(R.id.sharesave_yingbi);
                        yingbi.setOnClickListener(new ShowPageClickListener(host, 28));
                    }
                    if (application.hasSpecialAccess) {
                        LinearLayout maobi = (LinearLayout) view.findViewById(R.id.sharesave_maobi);
                        maobi.setOnClickListener(new ShowPageClickListener(host, 29));
                    }
                    // The calendar, two messaging, save and weibo rows are wired on every variant,
                    // each to its own listener class; ButtonClickListener ids 0 and 1 separate
                    // calendar from save.
                    LinearLayout calendar = (LinearLayout) view.findViewById(R.id.sharesave_calendar);
                    calendar.setOnClickListener(new ButtonClickListener(host, 0));
                    LinearLayout moments = (LinearLayout) view.findViewById(R.id.sharesave_wx_moments);
                    moments.setOnClickListener(new PageCutClickListener(host));
                    LinearLayout communication = (LinearLayout) view.findViewById(R.id.sharesave_wx_communication);
                    communication.setOnClickListener(new PageCutClickListener2(host));
                    LinearLayout save = (LinearLayout) view.findViewById(R.id.sharesave_save);
                    save.setOnClickListener(new ButtonClickListener(host, 1));
                    LinearLayout weibo = (LinearLayout) view.findViewById(R.id.sharesave_weibo);
                    weibo.setOnClickListener(new ActionClickListener2(host, 10, application));
                }
                host.frameWindow.showAsDropDown(host.findViewById(R.id.bigpicture_share));
                return;
            }
            case 1: { // Frame Replace
                if (host.isProcessing) {
                    return;
                }
                // Frame picker: built once with -1 (MATCH_PARENT) width, it lists host.frameResIds
                // in a horizontal scroll view whose item taps go to ViewEventAdapter with id 5;
                // ignored while isProcessing is set.
                if (host.photoPopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View view = inflater.inflate(R.layout.popup_sqareback_gallery, null);
                    host.photoPopup = new PopupWindow(view, -1, -2, false);
                    host.photoPopup.setFocusable(true);
                    host.photoPopup.setOutsideTouchable(true);
                    host.photoPopup.setAnimationStyle(R.style.menushow);
                    host.photoPopup.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.menu_background));
                    CharGalleryAdapter arrayAdapter = new CharGalleryAdapter(host, host.frameResIds);
                    MyHorizontalScrollView myHorizontalScrollView = (MyHorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
                    myHorizontalScrollView.setAdapter(arrayAdapter);
                    myHorizontalScrollView.setOnItemClickListener(new ViewEventAdapter(5, host));
                }
                host.photoPopup.showAsDropDown(host.findViewById(R.id.big_pic_frame));
                return;
            }
            case 2: { // Char Name
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so a dictionary activity
                // already in the task is brought forward instead of a new one being stacked; the
                // Char extra carries the text to look up and from is always 1 here.
                Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
                intent.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("Char", host.charName);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                host.startActivity(intent);
                return;
            }
            case 3: { // Font Name
                // Cases 3, 4 and 5 launch the dictionary exactly like case 2, passing the font,
                // page and book names as the Char extra.
                Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
                intent.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("Char", host.fontName);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                host.startActivity(intent);
                return;
            }
            case 4: { // Page Name
                Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
                intent.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("Char", host.pageName);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                host.startActivity(intent);
                return;
            }
            case 5: { // Book Name
                Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
                intent.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("Char", host.bookName);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                host.startActivity(intent);
                return;
            }
            case 6: { // Character explanation popup
                // Character explanation: the popup and its WebView are built once, then every tap
                // posts a fresh signed request and shows the popup beside the character text.
                if (host.shareOptionsPopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View explainView = inflater.inflate(R.layout.popup_chinesedictionary, null);
                    ImageView pictureView = (ImageView) host.findViewById(R.id.big_pic_imageview);
                    // The popup is sized from the big picture view, 0.618 × 1.1 of its width and
                    // 1.1 × its height; a 1000 × 800 picture gives 679 × 880 after truncation.
                    host.shareOptionsPopup = new PopupWindow(explainView,
                            (int) (pictureView.getWidth() * 0.618F * 1.1F),
                            (int) (pictureView.getHeight() * 1.1F), false);
                    // Stored on the host so the request below loads its response into this popup's
                    // page.
                    host.webView = (WebView) explainView.findViewById(R.id.char_explain_webview);
                    host.webView.getSettings().setJavaScriptEnabled(true);
                    host.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    host.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    host.webView.getSettings().setAllowFileAccess(false);
                    host.webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    host.webView.getSettings().setLoadWithOverviewMode(true);
                    host.webView.getSettings().setUseWideViewPort(true);
                    host.webView.getSettings().setSupportZoom(true);
                    // Removes any objects registered under these three JavaScript interface names,
                    // so scripts in loaded pages cannot call them.
                    host.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    host.webView.removeJavascriptInterface("accessibility");
                    host.webView.removeJavascriptInterface("accessibilityTraversal");
                    SharedPreferences sp = host.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // The text zoom comes from a stored preference read through ViewHelper, so the
                    // explanation text keeps the size the user chose earlier.
                    int fontSize = ViewHelper.getTextZoomPref(host.webView, sp, AppUtils.decodeKey("FONTSIZE"));
                    host.webView.getSettings().setTextZoom(fontSize);
                    host.shareOptionsPopup.setFocusable(true);
                    host.shareOptionsPopup.setOutsideTouchable(true);
                    host.shareOptionsPopup.setAnimationStyle(R.style.menushow);
                    host.shareOptionsPopup.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.bigpopup));
                }
                // A failed request skips showing the popup
                explain:
                {
                    // Offline, a centered short toast is shown and no request is sent, but control
                    // still reaches the showAtLocation below, so the popup opens with whatever
                    // page it last held.
                    if (!MyApplication.isNetworkAvailable(host)) {
                        Toast warningToast = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        warningToast.setGravity(Gravity.CENTER, 0, 0);
                        warningToast.show();
                    } else {
                        // Two fresh 16-character random strings are passed to signParams with the
                        // parameter string, then each is RSA-encrypted and sent alongside the
                        // signature.
                        String aesPara1 = MyApplication.randomString(16);
                        String aesPara2 = MyApplication.randomString(16);
                        MyApplication application = (MyApplication) host.getApplication();
                        // The parameter string joins the install id, a fixed literal, 1 and the
                        // version code with &, then appends the character name and the author name
                        // only when they differ: character 永 with author 王 ends in &永王, while
                        // equal names end in a single &永.
                        String para = host.charName.equals(host.authorName)
                                ? application.installId + "&APP_SECRET_PLACEHOLDER&1&" + application.versionCode + "&" + host.charName
                                : application.installId + "&APP_SECRET_PLACEHOLDER&1&" + application.versionCode + "&" + host.charName + host.authorName;
                        try {
                            String signature = AppUtils.signParams(para, aesPara1, aesPara2);
                            // Mode 1 is Cipher.ENCRYPT_MODE with the loaded public key; one
                            // instance encrypts both strings because doFinal returns the cipher to
                            // its initialized state.
                            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                            cipher.init(1, MyApplication.loadPublicKey());
                            try {
                                byte[] encode = cipher.doFinal(aesPara1.getBytes("UTF-8"));
                                // Base64 flag 0 is DEFAULT, which can insert line breaks;
                                // URLEncoder escapes them with the other characters so the form
                                // body stays one line.
                                String base64Encode = new String(Base64.encode(encode, 0));
                                byte[] encode2 = cipher.doFinal(aesPara2.getBytes("UTF-8"));
                                String base64Encode2 = new String(Base64.encode(encode2, 0));
                                String postBody = "para1=" + URLEncoder.encode(base64Encode, "utf-8")
                                        + "&para2=" + URLEncoder.encode(base64Encode2, "utf-8")
                                        + "&para3=" + URLEncoder.encode(signature, "utf-8");
                                // postUrl sends the form bytes as an HTTP POST to the address
                                // built by MyApplication.serverAddress and shows the reply in the
                                // popup's WebView.
                                host.webView.postUrl(MyApplication.serverAddress("https://api.example/API/api10032.php"), postBody.getBytes("UTF8"));
                            } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e) {
                                host.dismissSharePopup();
                                break explain;
                            }
                        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                            host.dismissSharePopup();
                            break explain;
                        } catch (Exception e) {
                            host.dismissSharePopup();
                            break explain;
                        }
                    }
                    // Places the popup's left edge at the character's centre minus a quarter of
                    // the popup's width, just below the character; a view at x 100 that is 200
                    // wide, with a 400-wide popup, gives x = 100 + 100 − 100 = 100. Gravity 0
                    // means the coordinates are absolute screen positions.
                    int[] location = new int[2];
                    host.charTextView.getLocationOnScreen(location);
                    int locationX = location[0];
                    int locationY = location[1];
                    int charHeight = host.charTextView.getHeight();
                    int charWidth = host.charTextView.getWidth();
                    int popupWidth = host.shareOptionsPopup.getWidth();
                    host.shareOptionsPopup.showAtLocation(host.charTextView, 0,
                            locationX + charWidth / 2 - popupWidth / 4, locationY + charHeight);
                }
                // Runs on every path of case 6, including failures and the offline path, so the
                // grid popup always closes.
                host.gridPopup.dismiss();
                return;
            }
            case 7: { // Grid popup
                // Same dictionary launch as case 2 for the current character, followed by closing
                // the grid popup it was opened from.
                Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
                intent.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("Char", host.charName);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                host.startActivity(intent);
                host.gridPopup.dismiss();
                return;
            }
            case 8: { // Rotate level left
                // Progress 45 is the seek bar's 0-degree centre, so the fine offset resets;
                // resultCode turns 90 degrees left and wraps into 0 to 359, e.g. 0 − 90 = −90
                // becomes 270.
                host.rotateSeekBar.setProgress(45);
                host.rotateDegreeTextView.setText("0度");
                host.resultCode = host.resultCode - 90;
                if (host.resultCode < 0) {
                    host.resultCode = host.resultCode + 360;
                }
                host.comparingImageView.setRotateAngle(host.resultCode);
                return;
            }
            case 9: { // Rotate level right
                // Turns 90 degrees right with the same reset and wrap; 270 + 90 = 360 becomes 0.
                host.rotateSeekBar.setProgress(45);
                host.rotateDegreeTextView.setText("0度");
                host.resultCode = host.resultCode + 90;
                if (host.resultCode >= 360) {
                    host.resultCode = host.resultCode - 360;
                }
                host.comparingImageView.setRotateAngle(host.resultCode);
                return;
            }
            case 10: { // Rotate seek bar add
                // Fine step of +1 degree, allowed while progress is below 90. i is the new
                // progress minus 45, the offset after the step: progress 45 becomes 46 and shows
                // 1度. resultCode itself is left unchanged, so the offset stays relative to the
                // last 90-degree turn.
                int value = host.rotateSeekBar.getProgress();
                if (value < 90) {
                    int i = value - 44;
                    host.rotateSeekBar.setProgress(value + 1);
                    ViewHelper.setConcatText(i, "度", host.rotateDegreeTextView);
                    int i2 = host.resultCode + i;
                    // Wraps the combined angle into 0 to 359 before rotating the image; resultCode
                    // 0 with offset −1 gives −1, drawn as 359.
                    int value2 = i2 < 0 ? i2 + 360 : i2;
                    if (value2 >= 360) {
                        value2 -= 360;
                    }
                    host.comparingImageView.setRotateAngle(value2);
                    return;
                }
                return;
            }
            case 11: { // Rotate seek bar sub
                int value = host.rotateSeekBar.getProgress();
                // Fine step of −1 degree while progress is above 0; value − 46 is the offset after
                // the step, so progress 45 becomes 44 and shows -1度. Together with case 10 this
                // keeps the offset within −45 to 45.
                if (value > 0) {
                    int i = value - 46;
                    host.rotateSeekBar.setProgress(value - 1);
                    ViewHelper.setConcatText(i, "度", host.rotateDegreeTextView);
                    int i2 = host.resultCode + i;
                    int value2 = i2 < 0 ? i2 + 360 : i2;
                    if (value2 >= 360) {
                        value2 -= 360;
                    }
                    host.comparingImageView.setRotateAngle(value2);
                    return;
                }
                return;
            }
            case 12: { // Save picture to gallery
                // Builds the bitmap to save, with −1 passed to buildShareBitmap; if it returns
                // null the tap does nothing.
                Bitmap bitmap = ShowPageCutBigPictureActivity.buildShareBitmap(host, -1);
                if (bitmap != null) {
                    host.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    String storageDir = host.getString(R.string.char_save_dir);
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Saving needs one of the two image permissions; without both, this tap either
                    // requests one or shows the settings hint and never saves the bitmap.
                    if (ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") != 0
                            && ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        boolean isFirstPermited = host.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.decodeKey("isFirstPermited"), true);
                        // Both permissions were just found denied, so the choice rests on
                        // isFirstPermited: true or unset requests the permission that fits this
                        // release with code 8888, false shows the long centered hint instead.
                        if (isFirstPermited || ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") == 0
                                || ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") == 0) {
                            if (sdkInt >= 33 && ContextCompat.checkSelfPermission(host, "android.permission.READ_MEDIA_IMAGES") != 0) {
                                ActivityCompat.requestPermissions(host, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                            }
                            if (sdkInt < 33 && ContextCompat.checkSelfPermission(host, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                                ActivityCompat.requestPermissions(host, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                            }
                        } else {
                            Toast warningToast = Toast.makeText(host, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            warningToast.setGravity(Gravity.CENTER, 0, 0);
                            warningToast.show();
                        }
                    } else {
                        // With a permission granted, the bitmap is written to the gallery under
                        // the char_save_dir string and a centered toast reports whether
                        // saveBitmapToGallery returned true or false.
                        Toast warningToast = ImageUtils.saveBitmapToGallery(host, storageDir, bitmap, "")
                                ? Toast.makeText(host, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT)
                                : Toast.makeText(host, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                        warningToast.setGravity(Gravity.CENTER, 0, 0);
                        warningToast.show();
                    }
                }
                return;
            }
            case 13: { // Starts saveTask when online
                // Offline, only a centered short toast is shown; online, the loading dialog is
                // shown and rotateTask runs on a new thread.
                if (!MyApplication.isNetworkAvailable(host)) {
                    Toast warningToast = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    warningToast.setGravity(Gravity.CENTER, 0, 0);
                    warningToast.show();
                } else {
                    if (host.loadingDialog == null) {
                        host.loadingDialog = new LoadingDialog(host);
                        host.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    host.loadingDialog.show();
                    new Thread(host.rotateTask).start();
                }
                return;
            }
            case 14: { // Starts weixinTask when online
                // Same network gate and dialog pattern as case 13, starting the host's
                // inverseColorTask.
                if (!MyApplication.isNetworkAvailable(host)) {
                    Toast warningToast = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    warningToast.setGravity(Gravity.CENTER, 0, 0);
                    warningToast.show();
                } else {
                    if (host.loadingDialog == null) {
                        host.loadingDialog = new LoadingDialog(host);
                        host.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    host.loadingDialog.show();
                    new Thread(host.inverseColorTask).start();
                }
                return;
            }
            case 15: { // Starts dialogTask when online
                // Same network gate and dialog pattern, starting the host's saveTask.
                if (!MyApplication.isNetworkAvailable(host)) {
                    Toast warningToast = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    warningToast.setGravity(Gravity.CENTER, 0, 0);
                    warningToast.show();
                } else {
                    if (host.loadingDialog == null) {
                        host.loadingDialog = new LoadingDialog(host);
                        host.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    host.loadingDialog.show();
                    new Thread(host.saveTask).start();
                }
                return;
            }
            case 16: { // Releases the compared bitmap and starts permissionTask
                // Recycles the compared bitmap and clears the field so no later code draws the
                // recycled object, which Android rejects; weixinTask then starts with no network
                // check.
                if (host.comparedBitmap != null) {
                    host.comparedBitmap.recycle();
                    host.comparedBitmap = null;
                }
                if (host.loadingDialog == null) {
                    host.loadingDialog = new LoadingDialog(host);
                    host.loadingDialog.setCanceledOnTouchOutside(false);
                }
                host.loadingDialog.show();
                new Thread(host.weixinTask).start();
                return;
            }
            case 17: { // Title Logo View
                // Toggles the host's isProcessing flag and shows the matching title logo with
                // corners rounded at 12; while the flag is true, actions 0, 1, 26 and 27 ignore
                // taps.
                if (host.isProcessing) {
                    host.isProcessing = false;
                    Bitmap resizeBitmap = ImageUtils.roundCorners(12,
                            ((BitmapDrawable) ContextCompat.getDrawable(host, R.drawable.title_logo)).getBitmap());
                    host.titleLogoView.setImageBitmap(resizeBitmap);
                } else {
                    host.isProcessing = true;
                    Bitmap resizeBitmap = ImageUtils.roundCorners(12,
                            ((BitmapDrawable) ContextCompat.getDrawable(host, R.drawable.title_logo_lock)).getBitmap());
                    host.titleLogoView.setImageBitmap(resizeBitmap);
                }
                return;
            }
            case 18: { // Retrain pressure parameters
                // A getSupportPress() result of 0 gets a toast saying the screen cannot capture
                // pressure; with the pressure switch off, a toast asks the user to turn it on.
                // Only when both checks pass is the retrain confirmation shown.
                int left = host.calligraphyImageView.getSupportPress();
                boolean isPress = host.calligraphyImageView.getPressSwitch();
                if (left == 0) {
                    Toast warningToast = Toast.makeText(host, "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！", Toast.LENGTH_SHORT);
                    warningToast.setGravity(Gravity.CENTER, 0, 0);
                    warningToast.show();
                } else if (!isPress) {
                    Toast warningToast = Toast.makeText(host, "您已关闭屏幕压力采集，请打开屏幕压力采集功能，再进行参数训练！", Toast.LENGTH_SHORT);
                    warningToast.setGravity(Gravity.CENTER, 0, 0);
                    warningToast.show();
                } else {
                    // The dialog has an empty title; the confirm button gets DialogClickListener2
                    // with id 15 and this listener, the cancel button DialogButtonListener with id
                    // 28.
                    new AlertDialog.Builder(host)
                            .setTitle("")
                            .setMessage("您确定重新训练手写书法吗？")
                            .setPositiveButton("确定", new DialogClickListener2(15, this))
                            .setNegativeButton("取消", new DialogButtonListener(28))
                            .create().show();
                }
                return;
            }
            case 19: { // Pressure switch toggle
                // Flips the pressure switch only when the screen reports pressure support, setting
                // the icon for the new state: off becomes on and shows press_on.
                int left = host.calligraphyImageView.getSupportPress();
                boolean isPress = host.calligraphyImageView.getPressSwitch();
                if (left != 0) {
                    boolean isPress2 = !isPress;
                    if (!isPress) {
                        host.pictureView.setImageResource(R.drawable.press_on);
                    } else {
                        host.pictureView.setImageResource(R.drawable.press_off);
                    }
                    host.calligraphyImageView.setPressSwitch(isPress2);
                }
                return;
            }
            case 20: // Undo
                host.calligraphyImageView.undo();
                return;
            case 21: // Redo
                host.calligraphyImageView.clear();
                return;
            case 22: { // Transparent popup
                // Transparency popup, built once: its seek bar and label start at the alpha of the
                // canvas background colour.
                if (host.savePopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View view = inflater.inflate(R.layout.popup_transparent, null);
                    host.savePopup = new PopupWindow(view, -1, -2, false);
                    host.savePopup.setFocusable(true);
                    host.savePopup.setOutsideTouchable(true);
                    host.savePopup.setAnimationStyle(R.style.menushow);
                    host.savePopup.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.menu_background));
                    TextView transparentView = (TextView) view.findViewById(R.id.textViewTransparent);
                    // Dividing the signed ARGB int by 2^24 leaves the alpha byte, which is
                    // negative when the top bit is set; adding 256 fixes that. Opaque black
                    // 0xFF000000 gives −1, then 255, while 0x40FFFFFF gives 64 directly.
                    int backgroundColor = host.calligraphyImageView.getBackGroundColor() / 16777216;
                    if (backgroundColor < 0) {
                        backgroundColor += 256;
                    }
                    // ViewHelper.setTextAndFindView receives the alpha and the label, and its
                    // result is cast to the seek bar looked up by transparent_seekBar.
                    SeekBar seekBarTransparent = (SeekBar) ViewHelper.setTextAndFindView("", backgroundColor, transparentView, view, R.id.transparent_seekBar);
                    seekBarTransparent.setProgress(backgroundColor);
                    // Mode 1 of PageCutSeekBarListener serves this transparency bar; the
                    // stroke-width popup uses mode 0 on the same class.
                    seekBarTransparent.setOnSeekBarChangeListener(new PageCutSeekBarListener(host, transparentView, 1));
                }
                // The tool bar position is read on every tap because the menu popup may have
                // moved; the freshly inflated popup_calligraphy layout only supplies the view
                // handed to showAtLocation.
                LayoutInflater inflater = LayoutInflater.from(host);
                View parent = inflater.inflate(R.layout.popup_calligraphy, null);
                LinearLayout menuToolBar = (LinearLayout) host.menuPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                menuToolBar.getLocationOnScreen(location);
                // The popup spans the width at the top, with its y offset from
                // ViewHelper.layoutHeightOffset given the tool bar, 2 and the bar's on-screen top.
                host.savePopup.showAtLocation((View) parent.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(menuToolBar, 2, location[1]));
                return;
            }
            case 23: { // Stroke width popup
                // Stroke-width popup, kept in host.rotatePopup and built once; its label shows the
                // current line weight.
                if (host.rotatePopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View view = inflater.inflate(R.layout.popup_strokesize, null);
                    host.rotatePopup = new PopupWindow(view, -1, -2, false);
                    host.rotatePopup.setFocusable(true);
                    host.rotatePopup.setOutsideTouchable(true);
                    host.rotatePopup.setAnimationStyle(R.style.menushow);
                    host.rotatePopup.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.menu_background));
                    TextView sizeView = (TextView) view.findViewById(R.id.textViewSize);
                    sizeView.setText("" + host.calligraphyImageView.getLineWeight());
                    SeekBar seekSize = (SeekBar) view.findViewById(R.id.seekBar);
                    // Maps weight onto the bar as weight / 40 × 50, so weight 8 gives progress 10
                    // and weight 20 gives 25.
                    seekSize.setProgress((int) (host.calligraphyImageView.getLineWeight() / 40.0F * 50.0F));
                    seekSize.setOnSeekBarChangeListener(new PageCutSeekBarListener(host, sizeView, 0));
                }
                LayoutInflater inflater = LayoutInflater.from(host);
                View parent = inflater.inflate(R.layout.popup_calligraphy, null);
                LinearLayout menuToolBar = (LinearLayout) host.menuPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                menuToolBar.getLocationOnScreen(location);
                // Placed exactly like the transparency popup, using the same offset factor 2.
                host.rotatePopup.showAtLocation((View) parent.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(menuToolBar, 2, location[1]));
                return;
            }
            case 24: { // Color picker popup
                // Colour picker, kept in host.sharePopup and built once from the current line
                // colour.
                if (host.sharePopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host);
                    View view = inflater.inflate(R.layout.popup_colorpicker, null);
                    host.sharePopup = new PopupWindow(view, -1, -2, false);
                    host.sharePopup.setFocusable(true);
                    host.sharePopup.setOutsideTouchable(true);
                    host.sharePopup.setAnimationStyle(R.style.menushow);
                    host.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.menu_background));
                    int lineColor = host.calligraphyImageView.getLineColor();
                    // Splits the low 24 bits into channels by division and remainder; 0x336699
                    // (3368601) gives red 51, green 102, blue 153.
                    int red = lineColor / 65536;
                    int green = (lineColor % 65536) / 256;
                    int blue = lineColor % 256;
                    TextView draw = (TextView) view.findViewById(R.id.textViewColor);
                    draw.setBackgroundColor(Color.rgb(red, green, blue));
                    TextView redTextView = (TextView) view.findViewById(R.id.editTextRed);
                    // Each setTextAndFindView call receives one channel value with its text field,
                    // red with the red field and so on, and its result is cast to the next widget
                    // looked up by id.
                    TextView greenTextView = (TextView) ViewHelper.setTextAndFindView("", red, redTextView, view, R.id.editTextGreen);
                    TextView blueTextView = (TextView) ViewHelper.setTextAndFindView("", green, greenTextView, view, R.id.editTextBlue);
                    SeekBar seekBarRed = (SeekBar) ViewHelper.setTextAndFindView("", blue, blueTextView, view, R.id.seekBarRed);
                    // Channels 0 to 255 map to progress 0 to 99 by × 100 / 256; red 51 gives 19,
                    // green 102 gives 39 and blue 153 gives 59.
                    seekBarRed.setProgress((red * 100) / 256);
                    // Each bar's ColorSeekListener5 gets the two other channels' fields, its own
                    // field, the colour swatch and its channel index, 0 red, 1 green, 2 blue.
                    seekBarRed.setOnSeekBarChangeListener(new ColorSeekListener5(host, greenTextView, blueTextView, redTextView, draw, 0));
                    SeekBar seekBarGreen = (SeekBar) view.findViewById(R.id.seekBarGreen);
                    seekBarGreen.setProgress((green * 100) / 256);
                    seekBarGreen.setOnSeekBarChangeListener(new ColorSeekListener5(host, redTextView, blueTextView, greenTextView, draw, 1));
                    SeekBar seekBarBlue = (SeekBar) view.findViewById(R.id.seekBarBlue);
                    seekBarBlue.setProgress((blue * 100) / 256);
                    seekBarBlue.setOnSeekBarChangeListener(new ColorSeekListener5(host, greenTextView, redTextView, blueTextView, draw, 2));
                }
                LayoutInflater inflater = LayoutInflater.from(host);
                View parent = inflater.inflate(R.layout.popup_calligraphy, null);
                LinearLayout menuToolBar = (LinearLayout) host.menuPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                menuToolBar.getLocationOnScreen(location);
                // Same placement as the other calligraphy popups, but the offset factor is 3.
                host.sharePopup.showAtLocation((View) parent.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(menuToolBar, 3, location[1]));
                return;
            }
            case 25: { // Album access
                onAlbumClick(v);
                return;
            }
            case 26: { // Mirror toggle
                toggleMirror(v);
                return;
            }
            case 27: { // Scale lock toggle
                toggleScaleLock(v);
                return;
            }
            case 28: { // sharesave_yingbi
                // Sets hasSensorZoom to true, closes the share popup that holds this row and runs
                // pictureTask behind the loading dialog. frameWindow is non-null here because only
                // case 0 attaches id 28, and it does so while building that popup.
                host.hasSensorZoom = true;
                host.frameWindow.dismiss();
                if (host.loadingDialog == null) {
                    host.loadingDialog = new LoadingDialog(host);
                    host.loadingDialog.setCanceledOnTouchOutside(false);
                }
                host.loadingDialog.show();
                new Thread(host.pictureTask).start();
                return;
            }
            default: { // 29: sharesave_maobi
                // Handles id 29, the maobi row, like case 28 but with hasSensorZoom set to false;
                // any id without its own case also runs this branch and relies on frameWindow
                // already being built.
                host.hasSensorZoom = false;
                host.frameWindow.dismiss();
                if (host.loadingDialog == null) {
                    host.loadingDialog = new LoadingDialog(host);
                    host.loadingDialog.setCanceledOnTouchOutside(false);
                }
                host.loadingDialog.show();
                new Thread(host.pictureTask).start();
                return;
            }
        }
    }
}
