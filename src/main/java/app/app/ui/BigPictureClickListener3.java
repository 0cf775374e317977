/*
 * Turns taps on the big-picture screen into actions, with one listener object per button and an
 * action number that selects a branch of onClick. Every branch reads and writes fields of the
 * shared ShowBigPictureActivity, such as its popups, flags, bitmaps, seek bar and drawing view,
 * and keeps no state of its own. Popups are built on first use, stored on the activity and reused
 * afterwards, and some of their rows are wired back to new instances of this class with actions 11
 * to 13. Longer work runs on a new thread from one of the activity's runnables, with a shared
 * loading dialog that is created on demand. Case 30 toggles activity.backPressBlocked, and many
 * branches check that flag first and do nothing while it is set.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import static android.content.Context.MODE_PRIVATE;
import static android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One class serves many buttons: the number given at construction picks the branch, and two
 * instances with the same number behave identically because all state lives on the activity.
 */
public final class BigPictureClickListener3 implements View.OnClickListener{

    /**
     * Selects the branch in onClick: 0 to 28 and 30 to 32 have their own case, and any other
     * value, 29 included, falls to the default branch that opens the transparency popup.
     */
    public final int actionId;
    /**
     * Shared host whose fields carry all screen state; writes made here are seen by the activity
     * and by every other listener built on the same activity.
     */
    public final ShowBigPictureActivity activity;

    /**
     * Both arguments are stored as given; a null activity is not rejected here and would only fail
     * once onClick reads one of its fields.
     */
    public BigPictureClickListener3(ShowBigPictureActivity activityRef, int actionId) {
        this.actionId = actionId;
        this.activity = activityRef;
    }
    @Override
    public final void onClick(View view) {
        // Every case ends in return, so no branch falls through into the next one.
        switch (actionId) {
            case 0:

                // The lock check comes first, so a locked page starts no dialog and no thread.
                if (activity.backPressBlocked) {
                    return;
                }

                // 判断当前汉字是否为空
                if (activity.charName.equals("")) {
                    return;
                }

                // The loading dialog is made once, kept on the activity and reused by every branch
                // that starts background work; turning off cancel-on-touch-outside stops a stray
                // tap from hiding it while the thread runs.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();

                // The work leaves the UI thread; the runnable object belongs to the activity and
                // is shared by every click that reaches this line.
                new Thread(activity.firstRunnable).start();

                return;
            case 1:

                if (activity.backPressBlocked) {
                    return;
                }

                // 缩放锁定状态设为当前状态的相反
                activity.scaleLocked = !activity.scaleLocked;
                // 判断缩放锁定状态
                if (activity.scaleLocked) {
                    activity.scaleLockImageView.setImageResource(R.drawable.scalelockicon);
                } else {
                    activity.scaleLockImageView.setImageResource(R.drawable.scaleunlockicon);
                }

                // apply() commits the new lock state in memory at once and writes it to disk in
                // the background, so the setting is kept without blocking the click.
                SharedPreferences preferenceSettings =
                        activity.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor preferenceEditor = preferenceSettings.edit();	//获得编辑器
                preferenceEditor.putBoolean(AppUtils.prefKey("ScaleLockedd"), activity.scaleLocked);
                preferenceEditor.apply();

                return;
            case 2:

                if (activity.backPressBlocked) {
                    return;
                }

                // While scaling is locked this click does nothing; case 1 is where scaleLocked is
                // toggled.
                if (activity.scaleLocked) {
                    return;
                } else {
                    // 获取用户的屏幕实际宽度
                    SharedPreferences settings = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    float screenWidthA = settings.getFloat(AppUtils.prefKey("ScreenWidth"), 0);

                    // A stored width of 0, which is the default when the key was never written,
                    // means no real screen width is known, so the branch returns without
                    // rescaling.
                    if (screenWidthA > 0) {

                        // 获取当前虚拟尺寸（厘米），和用户屏幕实际宽度比较
                        float screenWidthB = (float)activity.pixelBase/(float)300*(float)2.54;
                        // 根据用户屏幕的实际宽度计算缩放值
                        if (screenWidthB > screenWidthA) {
                            // The picture's width at 300 pixels per inch, pixelBase/300*2.54, is
                            // in centimetres and is compared with the stored width in the same
                            // unit; for pixelBase 900 that is 7.62, so a stored width of 6.0 lands
                            // here and the scale falls back to 1.
                            Toast toast = Toast.makeText(activity,
                                    "\u5bf9\u4e0d\u8d77\uff0c\u672c\u5b57\u5b9e\u9645\u5c3a\u5bf8\u5df2\u7ecf\u8d85\u8fc7\u5c4f\u5e55\u5bbd\u5ea6\uff0c\u65e0\u6cd5\u8fdb\u884c\u539f\u5927\u5448\u73b0\uff01", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            activity.pictureScale = 1;
                            // With a scale of 1 the picture fills the screen width; for example,
                            // screenSize 1080 and pixelBase 900 give 1.2.
                            activity.currentScale = activity.screenSize/(float)activity.pixelBase;
                        } else {
                            // Example: pixelBase 600 gives 5.08; with a stored width of 6.35
                            // pictureScale is 0.8, and with screenSize 1080 currentScale is
                            // 1080*0.8/600 = 1.44.
                            activity.pictureScale = screenWidthB/screenWidthA;
                            activity.currentScale = activity.screenSize*activity.pictureScale/activity.pixelBase;
                        }

                        // Both derived values are saved so that later reads under the same keys
                        // get them back, then the grid picture is redrawn from the source
                        // pictureBitmap rather than from the last baseBitmap.
                        SharedPreferences.Editor scaleEditor = activity.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE).edit();
                        scaleEditor.putFloat(AppUtils.prefKey("PictureScale"), activity.pictureScale);
                        scaleEditor.putFloat(AppUtils.prefKey("ShufaRealScale"), activity.currentScale);
                        scaleEditor.apply();

                        activity.baseBitmap=activity.drawPictureWithGrid(activity.pictureBitmap); //重新生成图片
                        activity.bigPictureImageView.setImageBitmap(activity.baseBitmap);
                    } else {
                        return;
                    }
                }
                return;
            case 3:

                // No lock check here, so pinning still works while backPressBlocked is set.
                MyApplication mainApplication = (MyApplication)activity.getApplication();

                // 获取当前字对象数据
                WorkInfo pageInfo = mainApplication.findCharById(activity.pageList.get(activity.currentIndex).title);

                // 判断当前图片的Pin状态
                if ((activity.pageList.get(activity.currentIndex)).getState().equals("0")) {
                    (activity.pageList.get(activity.currentIndex)).setState("1");
                    // The state is kept as the string "0" or "1" and is set both on the page list
                    // entry and on the application-wide record found by title, so the two copies
                    // stay in step; any value other than "0" counts as pinned and flips to "0".
                    activity.pinImageView.setImageResource(R.drawable.pin_ok_icon);
                    pageInfo.setState("1");
                } else {
                    (activity.pageList.get(activity.currentIndex)).setState("0");
                    activity.pinImageView.setImageResource(R.drawable.pin_not_icon);
                    pageInfo.setState("0");
                }

                // Runs only after both copies and the icon have been updated, handing action 14
                // and this listener to CombineRunnable on a background thread.
                new Thread(new CombineRunnable(14, this)).start();

                return;
            case 4:

                if (activity.backPressBlocked) {
                    return;
                }

                // Two gates come before any work: a userType of 0 stops with a toast, and so does
                // a tipIndex of 0; only when both are nonzero is the dialog shown and
                // thirdRunnable started.
                MyApplication user = (MyApplication)activity.getApplication();

                // 判断用户收藏权限
                if (user.userType == 0) {
                    Toast toast = Toast.makeText(activity,
                            "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u8fd8\u672a\u767b\u5f55\u6216\u8005\u8fd8\u672a\u6210\u4e3a\u4f1a\u5458\uff0c\u8bf7\u5148\u767b\u5f55\u518d\u6765\u6536\u85cf\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if (activity.tipIndex == 0) {
                    Toast toast = Toast.makeText(activity,
                            "\u6536\u85cf\u4fe1\u606f\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u672c\u9875\u4ee5\u4fee\u6b63\u6570\u636e\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();

                // The network check runs after the thread has been started, so being offline only
                // adds a toast and does not stop thirdRunnable.
                new Thread(activity.thirdRunnable).start();

                // 检查网络是否可用
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return;
            case 5:

                if (activity.backPressBlocked) {
                    return;
                }

                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The dictionary menu is built on the first click only; later clicks show the
                    // same PopupWindow with the same listeners.
                    if (activity.shareMenuPopup == null) {

                        int containerId = R.layout.popup_dictionary_select_layout;
                        View menuRoot = LayoutInflater.from(activity).inflate(containerId, null);

                        activity.shareMenuPopup = new PopupWindow(menuRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        activity.shareMenuPopup.setFocusable(true);
                        activity.shareMenuPopup.setOutsideTouchable(true);
                        activity.shareMenuPopup.setAnimationStyle(R.style.menushow);
                        activity.shareMenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopupleft));

                        // 设置汉语字典按钮的点击监听
                        int menuItemId = R.id.dictonary_select_hanyu;
                        LinearLayout hanziButton = menuRoot.findViewById(menuItemId);
                        // The three menu rows are wired to new instances of this class, so their
                        // taps arrive in cases 11, 12 and 13, which all dismiss shareMenuPopup as
                        // built here.
                        hanziButton.setOnClickListener(new BigPictureClickListener3(activity, 11));

                        // 设置书法字典按钮的点击监听
                        menuItemId = R.id.dictonary_select_shufa;
                        LinearLayout shuizhiButton = menuRoot.findViewById(menuItemId);
                        shuizhiButton.setOnClickListener(new BigPictureClickListener3(activity, 12));

                        // 设置刷新图片按钮的点击监听
                        menuItemId = R.id.refresh_picture_ll;
                        LinearLayout fontButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                        fontButton.setOnClickListener(new BigPictureClickListener3(activity, 13));
                    }

                    // Shown on every click that is online, anchored under the character text view.
                    activity.shareMenuPopup.showAsDropDown(activity.findViewById(R.id.big_pic_char_textview));
                }

                return;
            case 6:

                if (activity.backPressBlocked) {
                    return;
                }

                activity.finish();

                return;
            case 7:

                if (activity.backPressBlocked) {
                    return;
                }

                // The compare menu is created once and cached in loadingWindow; its five rows send
                // actions 10 to 14 to PopupMenuClickListener, whose numbers are separate from the
                // cases of this class.
                if (activity.loadingWindow == null) {

                    int containerId = R.layout.popup_photo_compare_mask_layout;
                    View menuRoot = LayoutInflater.from(activity).inflate(containerId, null);

                    activity.loadingWindow = new PopupWindow(menuRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.loadingWindow.setFocusable(true);
                    activity.loadingWindow.setOutsideTouchable(true);
                    activity.loadingWindow.setAnimationStyle(R.style.menushow);
                    activity.loadingWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopupleft));

                    // 设置相机比对按钮的点击监听
                    int menuItemId = R.id.camera_compare_linearlayout;
                    LinearLayout cameraButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    cameraButton.setOnClickListener(new PopupMenuClickListener(activity, 10));

                    // 设置相册比对按钮的点击监听
                    menuItemId = R.id.photo_compare_linearlayout;
                    LinearLayout photoButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    photoButton.setOnClickListener(new PopupMenuClickListener(activity, 11));

                    // 设置照片蒙像比对按钮的点击监听
                    menuItemId = R.id.photo_mask_linearlayout;
                    LinearLayout maskButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    maskButton.setOnClickListener(new PopupMenuClickListener(activity, 12));

                    // 设置上下比对按钮的点击监听
                    menuItemId = R.id.updown_compare_linearlayout;
                    LinearLayout updownButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    updownButton.setOnClickListener(new PopupMenuClickListener(activity, 13));

                    // 设置手写按钮的点击监听
                    menuItemId = R.id.handwriting_linearlayout;
                    LinearLayout handwritingButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    handwritingButton.setOnClickListener(new PopupMenuClickListener(activity, 14));
                }
                // An x offset of minus the camera button's width shifts the drop-down one
                // button-width to the left; the width is read at click time, when layout has
                // already run.
                activity.loadingWindow.showAsDropDown(activity.findViewById(R.id.camera_btn), -activity.findViewById(R.id.camera_btn).getWidth(), 0);

                return;
            case 8:

                if (activity.backPressBlocked) {
                    return;
                }

                // The share menu is built once, so its layout follows canPrintAll and
                // hasSpecialAccess as they were on the first click; later changes to those flags
                // do not rebuild it.
                if (activity.helpPopup == null) {

                    int containerId = 0;
                    LayoutInflater inflateHost = LayoutInflater.from(activity);

                    MyApplication myApplication = (MyApplication)activity.getApplication();

                    int linearLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int linearLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // 根据可用的分享类型选择布局
                    if ( (myApplication.canPrintAll) && (!myApplication.hasSpecialAccess) ) {
                        containerId = R.layout.popup_share_type_save_calendar_yingbi_layout;
                    } else if ( (!myApplication.canPrintAll) && (myApplication.hasSpecialAccess) ) {
                        containerId = R.layout.popup_share_type_save_calendar_maobi_layout;
                    } else if ( (myApplication.canPrintAll) && (myApplication.hasSpecialAccess) ) {
                        containerId = R.layout.popup_share_type_save_calendar_yingbi_maobi_layout;
                    } else {
                        containerId = R.layout.popup_share_type_save_calendar_layout;
                    }

                    View menuRoot = inflateHost.inflate(containerId, null);

                    activity.helpPopup = new PopupWindow(menuRoot, linearLayoutWidth, linearLayoutHeight, false);
                    activity.helpPopup.setFocusable(true);
                    activity.helpPopup.setOutsideTouchable(true);
                    activity.helpPopup.setAnimationStyle(R.style.menushow);
                    activity.helpPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopup));

                    // 设置硬笔点击响应
                    if (myApplication.canPrintAll) {
                        int menuItemId = R.id.sharesave_yingbi;
                        LinearLayout yingbiButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                        yingbiButton.setOnClickListener(new PopupMenuClickListener(activity, 5));
                    }

                    // 设置毛笔点击响应
                    if (myApplication.hasSpecialAccess) {
                        int menuItemId = R.id.sharesave_maobi;
                        LinearLayout maobiButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                        maobiButton.setOnClickListener(new PopupMenuClickListener(activity, 6));

                    }

                    int menuItemId = R.id.sharesave_calendar;
                    LinearLayout calendarButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    calendarButton.setOnClickListener(new PopupMenuClickListener(activity, 7));

                    // 设置用户分享到朋友圈点击响应
                    menuItemId = R.id.sharesave_wx_moments;
                    LinearLayout wechatMomentsButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    // The rows use different listener classes: two get only the activity, the save
                    // row and the two optional rows use PopupMenuClickListener with actions 5 to
                    // 8, and the last row also receives the application object.
                    wechatMomentsButton.setOnClickListener(new DismissClickListener2(activity));

                    // 设置分享到微信聊天点击响应
                    menuItemId = R.id.sharesave_wx_communication;
                    LinearLayout wechatCommButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    wechatCommButton.setOnClickListener(new DialogDismissClickListener(activity));

                    // 设置保存点击响应
                    menuItemId = R.id.sharesave_save;
                    LinearLayout qqZoneButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    qqZoneButton.setOnClickListener(new PopupMenuClickListener(activity, 8));

                    // 设置分享到微博点击响应
                    menuItemId = R.id.sharesave_weibo;
                    LinearLayout weiboButton = (LinearLayout) menuRoot.findViewById(menuItemId);
                    weiboButton.setOnClickListener(new ActionClickListener2(activity, 9, myApplication));
                }

                // Shown on every unlocked click, anchored under the share button.
                activity.helpPopup.showAsDropDown(activity.findViewById(R.id.bigpicture_share));

                return;
            case 9:

                if (activity.backPressBlocked) {
                    return;
                }

                // The next screen receives the page count, four display switches and the page
                // offset from the activity as extras.
                Intent backShowActivity = new Intent(activity, PageshowwithbackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CopyBookPage", activity.sampleCount);
                // 向下一个页面传递是否显示部首的消息
                bundle.putBoolean("withBushou", activity.withBushou);
                // 向下一个页面传递是否显示相同汉字的消息
                bundle.putBoolean("withSameChar", activity.withSameChar);
                // 向下一个页面传递是否显示汉字拆解的消息
                bundle.putBoolean("withCharBreakdown", activity.withCharBreakdown);
                // 向下一个页面传递是否显示同页的消息
                bundle.putBoolean("withSamePage", activity.withSamePage);
                // 向下一个页面传递页偏移
                bundle.putInt("pageOffset", activity.counter);
                // 两者相同时只传一个，不同时把第二个放在括号里
                if (activity.charName.equals(activity.charPinyin)) {
                    // When the two values are the same only one is passed; otherwise, for example,
                    // "X" and "Y" are sent as "X(Y)".
                    bundle.putString("tradSimpChar", activity.charName);
                } else {
                    bundle.putString("tradSimpChar", activity.charName+"("+activity.charPinyin+")");
                }
                backShowActivity.putExtras(bundle);
                activity.startActivity(backShowActivity);
                // Called right after startActivity so the new screen slides in from the right in
                // place of the default transition.
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                return;
            case 10:

                if (activity.backPressBlocked) {
                    return;
                }

                // The frame gallery popup spans the full width and is built once; its adapter
                // shows activity.frameResIds, and item taps go to BigPictureListener with action
                // 2.
                if (activity.exportPopup == null) {

                    int containerId = R.layout.popup_sqareback_gallery;
                    View menuRoot = LayoutInflater.from(activity).inflate(containerId, null);

                    activity.exportPopup = new PopupWindow(menuRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.exportPopup.setFocusable(true);
                    activity.exportPopup.setOutsideTouchable(true);
                    activity.exportPopup.setAnimationStyle(R.style.menushow);
                    activity.exportPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));

                    CharGalleryAdapter adapter = new CharGalleryAdapter(activity, activity.frameResIds);
                    MyHorizontalScrollView myScrollView = (MyHorizontalScrollView) menuRoot.findViewById(R.id.horizontal_scrollview);
                    myScrollView.setAdapter(adapter);
                    myScrollView.setOnItemClickListener(new BigPictureListener(activity, 2));
                }
                activity.exportPopup.showAsDropDown(activity.findViewById(R.id.big_pic_frame));

                return;
            case 11:

                // 创建汉语字典弹窗
                if (activity.tipPopup == null) {

                    int containerId = R.layout.popup_chinesedictionary;
                    LayoutInflater inflateHost = LayoutInflater.from(activity);
                    View menuRoot = inflateHost.inflate(containerId, null);

                    // The popup size is taken from the big image view once, at creation: width
                    // times 0.618 times 1.1 and height times 1.1, truncated, so a 1000 by 1200
                    // view gives 679 by 1320; later view size changes do not resize it.
                    ImageView thisView = (ImageView) activity.findViewById(R.id.big_pic_imageview);

                    float popupScale = 1.1f;
                    float popupWidthRatio = 0.618f;
                    int promotionPopupWidth = (int) (thisView.getWidth()*popupWidthRatio*popupScale);
                    int promotionPopupHeight = (int) (thisView.getHeight()*popupScale);
                    activity.tipPopup = new PopupWindow(menuRoot, promotionPopupWidth, promotionPopupHeight, false);

                    // 获取显示字义的webView
                    int webViewId = R.id.char_explain_webview;
                    // The WebView inside the popup is stored on the activity so the POST below,
                    // and later clicks, load into the same view.
                    activity.webView = (WebView) menuRoot.findViewById(webViewId);

                    WebSettings webSettings = activity.webView.getSettings();

                    // 支持JavaScript
                    webSettings.setJavaScriptEnabled(true);

                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                    // 禁止访问文件
                    webSettings.setAllowFileAccess(false);

                    // Set the encoding format
                    webSettings.setDefaultTextEncodingName("UTF-8");
                    // Overview mode with a wide viewport loads the page zoomed out to fit its
                    // content width into the popup.
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);

                    // 支持手动缩放
                    webSettings.setSupportZoom(true);

                    // 移除默认注入的JavaScript接口
                    activity.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    activity.webView.removeJavascriptInterface("accessibility");
                    activity.webView.removeJavascriptInterface("accessibilityTraversal");

                    // 在缓存里面读取字体大小的设置
                    SharedPreferences settings = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    String prefKey = AppUtils.prefKey("FONTSIZE");
                    // The zoom value comes from ViewHelper.getTextZoomPref using the preference
                    // under the FONTSIZE key; how a missing value is handled is left to that
                    // helper.
                    int textSize = ViewHelper.getTextZoomPref(activity.webView, settings, prefKey);

                    // 设置当前显示界面的文字大小
                    webSettings.setTextZoom(textSize);

                    activity.tipPopup.setFocusable(true);
                    activity.tipPopup.setOutsideTouchable(true);
                    activity.tipPopup.setAnimationStyle(R.style.menushow);
                    activity.tipPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bigpopup));
                }

                // 请求失败时不显示字典弹窗
                showDictionary:
                {
                    // 检查网络是否可用
                    if (!MyApplication.isNetworkAvailable(activity)) {
                        Toast toast = Toast.makeText(activity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // 从服务器端获取对应汉字的含义页面

                        // 随机生成两个密钥
                        String randomKey = MyApplication.randomString(16);
                        String randomKey2 = MyApplication.randomString(16);

                        String gatewayUrl = MyApplication.serverAddress("https://app.example/"+"API/api10032.php");

                        String token = "APP_TOKEN_PLACEHOLDER";
                        String t = "1";
                        MyApplication myApplication = (MyApplication)activity.getApplication();

                        // 两者不同时一并发送
                        String tradSimpChar = "";
                        if (activity.charName.equals(activity.charPinyin)) {
                            tradSimpChar = myApplication.installId+"&"+token+"&"+t+"&"+myApplication.versionCode+"&"+activity.charName;
                        } else {
                            tradSimpChar = myApplication.installId+"&"+token+"&"+t+"&"+myApplication.versionCode+"&"+activity.charName+activity.charPinyin;
                        }

                        try
                        {
                            // 对汉字信息进行加密
                            String par3 = AppUtils.signParams(tradSimpChar, randomKey, randomKey2);
                            try {
                                // 用RSA公钥加密两个密钥
                                String par1;
                                String par2;

                                // One Cipher encrypts both keys; doFinal returns it to the state
                                // set by init, so the second call does not depend on the first.
                                Cipher encipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                                PublicKey publickey = MyApplication.loadPublicKey();
                                encipher.init(Cipher.ENCRYPT_MODE, publickey);

                                byte[] byteSource = randomKey.getBytes("UTF-8");
                                byte[] result = encipher.doFinal(byteSource);
                                // Base64.DEFAULT output can hold line breaks, and URLEncoder below
                                // turns them and "+", "/" and "=" into escapes, so the form body
                                // stays well formed.
                                String keyC = new String(Base64.encode(result, Base64.DEFAULT));
                                par1 = keyC;

                                byte[] byteSource2 = randomKey2.getBytes("UTF-8");
                                byte[] result2 = encipher.doFinal(byteSource2);
                                String keyD = new String(Base64.encode(result2, Base64.DEFAULT));
                                par2 = keyD;

                                String postData = "para1=" + URLEncoder.encode(par1, "utf-8") + "&para2=" + URLEncoder.encode(par2, "utf-8") + "&para3=" + URLEncoder.encode(par3, "utf-8");
                                // postUrl loads the server's reply straight into the popup's
                                // WebView as a page instead of reading it in code.
                                activity.webView.postUrl(gatewayUrl, postData.getBytes("UTF8"));

                            } catch (UnsupportedEncodingException ex) {
                                // Every catch does the same thing: show the activity's warning and
                                // break out of the labelled block, skipping the popup display; the
                                // final catch on Exception also covers failures inside
                                // loadPublicKey or signParams.
                                activity.showWarningAndDismiss();
                                break showDictionary;
                            } catch (IllegalBlockSizeException ex) {
                                activity.showWarningAndDismiss();
                                break showDictionary;
                            } catch (BadPaddingException ex) {
                                activity.showWarningAndDismiss();
                                break showDictionary;
                            }
                        } catch (NoSuchAlgorithmException ex) {
                            activity.showWarningAndDismiss();
                            break showDictionary;
                        } catch (NoSuchPaddingException ex) {
                            activity.showWarningAndDismiss();
                            break showDictionary;
                        } catch (Exception ex) {
                            activity.showWarningAndDismiss();
                            break showDictionary;
                        }
                    }

                    //产生一个数组用来记录控件在屏幕中的坐标
                    int[] location = new int[2];
                    // The position is read again on every click, so the popup follows the
                    // character view wherever it is at that moment.
                    activity.bigPicCharText.getLocationOnScreen(location);

                    //获得在屏幕中的坐标
                    int locationY = location[1];
                    int locationX = location[0];

                    //获得view的高度
                    int contactViewHeight = activity.bigPicCharText.getHeight();
                    // Example: a view at x 100 that is 200 wide, with a 679-wide popup, gives
                    // 100+100-169 = 31; y is the view's bottom edge.
                    int contactViewWidth = activity.bigPicCharText.getWidth();

                    //获得popupView的宽度
                    int popupMenuWidth = activity.tipPopup.getWidth();

                    //显示在汉字控件的正下方
                    activity.tipPopup.showAtLocation(activity.bigPicCharText, Gravity.NO_GRAVITY, locationX+contactViewWidth/2-popupMenuWidth/4, locationY+contactViewHeight);

                }

                // Runs after the block on every path; it needs shareMenuPopup, which case 5
                // creates together with the menu that sends this action.
                activity.shareMenuPopup.dismiss();

                return;
            case 12:

                Intent shuQianActivity = new Intent(activity, NewShufaDictionaryActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing dictionary activity in the
                // task to the front instead of stacking a new one.
                shuQianActivity.setFlags(FLAG_ACTIVITY_REORDER_TO_FRONT);
                //把当前汉字传入书法字典
                Bundle shuqianBundle = new Bundle();
                shuqianBundle.putCharSequence("Char", activity.charName);

                //标记本次调用的来源
                shuqianBundle.putInt("from", 1);
                shuQianActivity.putExtras(shuqianBundle);

                activity.startActivity(shuQianActivity);

                activity.shareMenuPopup.dismiss();

                return;
            case 13:

                // The menu closes first, then the shared dialog covers the screen while
                // loadRunnable runs; there is no network check in this branch.
                activity.shareMenuPopup.dismiss();
                activity.imageLoaded = true;
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();

                activity.imageLoaded = true;
                new Thread(activity.loadRunnable).start();

                return;
            case 14:

                // Progress 45 is the zero point of the fine-rotation bar, which shows progress
                // minus 45, so resetting it clears any fine angle before the 90-degree step.
                activity.rotateSeekBar.setProgress(45);
                activity.rotateDegreeText.setText("0度");
                // resultState is kept within 0 to 359: 0 minus 90 gives -90, which wraps to 270.
                activity.resultState = activity.resultState  - 90;
                if (activity.resultState  < 0) {
                    activity.resultState  = activity.resultState  + 360;
                }
                activity.comparingImageView.setRotateAngle(activity.resultState);

                return;
            case 15:
                activity.rotateSeekBar.setProgress(45);
                activity.rotateDegreeText.setText("0度");
                // Example: 270 plus 90 gives 360, which wraps to 0.
                activity.resultState = activity.resultState  + 90;
                if (activity.resultState  >= 360) {
                    activity.resultState  = activity.resultState  - 360;
                }
                activity.comparingImageView.setRotateAngle(activity.resultState);

                return;
            case 16:
                // One tick up, capped at progress 90, which is +45 degrees; the tick changes only
                // the displayed angle and leaves resultState as it was.
                int progressA = activity.rotateSeekBar.getProgress();
                if (progressA < 90) {
                    progressA = progressA + 1;
                    int degreeChange = progressA - 45;
                    activity.rotateSeekBar.setProgress(progressA);
                    activity.rotateDegreeText.setText(degreeChange+"度");

                    // One wrap in each direction is enough while resultState stays in 0 to 359, as
                    // cases 14 and 15 keep it, since the change is -45 to 45; for example, 270
                    // with progress 46 gives 271.
                    int resultState = activity.resultState;

                    // 计算图片最终的旋转状态
                    int degree = degreeChange + resultState;

                    // 限制旋转角度为0~360度
                    if (degree < 0) {
                        degree = 360 + degree;
                    }

                    if (degree >= 360) {
                        degree = degree - 360;
                    }

                    activity.comparingImageView.setRotateAngle(degree);
                }

                return;
            case 17:
                // One tick down, floored at progress 0, which is -45 degrees; for example,
                // resultState 0 and progress 44 give -1, which wraps to 359.
                int progressB = activity.rotateSeekBar.getProgress();
                if (progressB > 0) {
                    progressB = progressB - 1;
                    int degreeChange = progressB - 45;
                    activity.rotateSeekBar.setProgress(progressB);
                    activity.rotateDegreeText.setText(degreeChange+"度");

                    int resultState = activity.resultState;

                    // 计算图片最终的旋转状态
                    int degree = degreeChange + resultState;

                    // 限制旋转角度为0~360度
                    if (degree < 0) {
                        degree = 360 + degree;
                    }

                    if (degree >= 360) {
                        degree = degree - 360;
                    }

                    activity.comparingImageView.setRotateAngle(degree);
                }

                return;
            case 18:

                // -1 is passed as the colour argument to buildSaveBitmap; a null result means
                // nothing to save, and the branch ends with no message.
                int standardColor = -1;
                Bitmap saveBitmap = ShowBigPictureActivity.buildSaveBitmap(activity, standardColor);
                if (saveBitmap != null) {

                    // Saving goes ahead when either the storage read permission or the media image
                    // permission is granted; only when both are missing does the permission path
                    // run.
                    if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED)&&
                            (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PERMISSION_GRANTED)){
                        SharedPreferences settingsBbb = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                        // isFirstPermited defaults to true, so the long toast appears only when a
                        // stored false meets two missing permissions; otherwise a system request
                        // is made.
                        if ((!settingsBbb.getBoolean(AppUtils.prefKey("isFirstPermited"), true))&&
                                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED)&&
                                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PERMISSION_GRANTED)){
                            Toast toast = Toast.makeText(activity, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u672c\u5e94\u7528\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // 弹出询问权限的弹窗
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)&&
                                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PERMISSION_GRANTED)) {
                                String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                                int requestCode = 8888;
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)&&
                                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED)) {
                                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                int requestCode = 8888;
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        }
                    } else {
                        // The target folder name comes from a string resource, and the toast
                        // reports whether saveBitmapToGallery returned true.
                        String calligraphyWorkDir = activity.getString(R.string.char_save_dir);
                        boolean resultSave = ImageUtils.saveBitmapToGallery(activity, calligraphyWorkDir, saveBitmap, "");

                        Toast toast;
                        if (resultSave) {
                            toast = Toast.makeText(activity, "\u56fe\u7247\u5df2\u7ecf\u5b58\u50a8\u5230\u624b\u673a\u76f8\u518c\u91cc\uff01", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u4e0d\u6210\u529f\uff0c\u8bf7\u67e5\u4e00\u4e0b\u624b\u673a\u7a7a\u95f4\uff01", Toast.LENGTH_SHORT);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                return;
            case 19:

                // Online, the shared dialog is shown and fourthRunnable is started; offline, only
                // the toast appears and no thread runs.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();

                    new Thread(activity.fourthRunnable).start();
                }

                return;
            case 20:

                // Same pattern as case 19, starting fifthRunnable.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();

                    new Thread(activity.fifthRunnable).start();
                }

                return;

            case 21:
                // Cases 21 to 28 hand the click to private helpers or straight to the drawing
                // view; the clicked view is passed on because togglePressSwitch changes its icon.
                startNetworkLoad(view);
                return;
            case 22:
                reloadPicture(view);
                return;
            case 23:
                retrainPressure(view);
                return;
            case 24:
                togglePressSwitch(view);
                return;
            case 25:
                checkPressureStart(view);
                return;
            case 26:
                startPressureCollect(view);
                return;
            case 27:
                activity.calligraphyImageView.clear();
                return;
            case 28:
                resetPressure(view);
                return;
            case 30:

                // 锁定后本页的其它操作不再响应
                activity.backPressBlocked = !activity.backPressBlocked;
                // The logo is decoded from resources on every toggle and passed with 12 to
                // BitmapUtil.roundCorners before being shown.
                int logoId = activity.backPressBlocked ? R.drawable.title_logo_lock : R.drawable.title_logo;
                ((ImageView) activity.titleLogoView).setImageBitmap(BitmapUtil.roundCorners(12, BitmapFactory.decodeResource(activity.getResources(), logoId)));

                return;
            case 31:

                if (activity.backPressBlocked) {
                    return;
                }

                // The new mirror flag is shown and saved first; with no pictureBitmap loaded the
                // branch stops there, and no dialog or ninthRunnable is started.
                activity.charMirrored = !activity.charMirrored;
                if (activity.charMirrored) {
                    activity.mirrorImageView.setImageResource(R.drawable.char_mirror_negative);
                } else {
                    activity.mirrorImageView.setImageResource(R.drawable.char_mirror_positive);
                }

                SharedPreferences.Editor mirrorEditor = activity.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE).edit();
                mirrorEditor.putBoolean(AppUtils.prefKey("charmirrored"), activity.charMirrored);
                mirrorEditor.apply();

                if (activity.pictureBitmap == null) {
                    return;
                }
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();

                new Thread(activity.ninthRunnable).start();

                return;
            case 32:

                if (activity.backPressBlocked) {
                    return;
                }

                // updateMoveCharIcon keeps the icon in step with the flag that was just flipped.
                activity.moveCharEnabled = !activity.moveCharEnabled;
                activity.updateMoveCharIcon();

                return;
            default:
                // The transparency popup is built once; its seek bar starts at the alpha of the
                // drawing view's background colour as it was at that time.
                if (activity.saveTipPopup == null) {

                    int containerId = R.layout.popup_transparent;
                    LayoutInflater inflateHost = LayoutInflater.from(activity);
                    View menuRoot = inflateHost.inflate(containerId, null);

                    activity.saveTipPopup = new PopupWindow(menuRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.saveTipPopup.setFocusable(true);
                    activity.saveTipPopup.setOutsideTouchable(true);
                    activity.saveTipPopup.setAnimationStyle(R.style.menushow);
                    activity.saveTipPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));

                    int alphaText = R.id.textViewTransparent;
                    TextView alphaTextView = (TextView)menuRoot.findViewById(alphaText);
                    int strokeNerve = activity.calligraphyImageView.getBackGroundColor();

                    // 取背景色最高字节（透明度），换算为0~255
                    int firstColorCode = strokeNerve/0x1000000;
                    // Integer division of the signed colour: opaque 0xFF000000 is -16777216,
                    // giving -1, and adding 0x100 gives 255; 0x40FFFFFF is positive and gives 64
                    // directly.
                    if (firstColorCode < 0) {
                        firstColorCode = firstColorCode + 0x100;
                    }

                    String tipString = "";
                    int interReplace = R.id.transparent_seekBar;
                    SeekBar seekBarAlpha = (SeekBar)ViewHelper.setTextAndFindView(tipString, firstColorCode, alphaTextView, menuRoot, interReplace);
                    seekBarAlpha.setProgress(firstColorCode);
                    // Bar changes go to LineWeightSeekListener in mode 1, together with the text
                    // view that shows the value.
                    seekBarAlpha.setOnSeekBarChangeListener(new LineWeightSeekListener(activity, alphaTextView, 1));
                }

                // A new popup_calligraphy view is inflated on every click only to supply the
                // anchor for showAtLocation; it is not kept.
                int containerId2 = R.layout.popup_calligraphy;
                LayoutInflater inflateHost2 = LayoutInflater.from(activity);
                View menuRoot2 = inflateHost2.inflate(containerId2, null);

                int calliId = R.id.calligraphy_tool_bar;
                // Needs activity.pictureWindow to be set, because the toolbar is looked up in its
                // content view.
                LinearLayout bottomToolsBtn = (LinearLayout) (activity.pictureWindow.getContentView()).findViewById(calliId);

                //产生一个数组用来记录控件在屏幕中的坐标
                int[] location = new int[2];
                bottomToolsBtn.getLocationOnScreen(location);

                //获得在屏幕中的y值
                int locationY = location[1];
                // The vertical position comes from ViewHelper.layoutHeightOffset applied to the
                // toolbar's current screen y, with 2 as its second argument.
                int toolHeight = ViewHelper.layoutHeightOffset(bottomToolsBtn, 2, locationY);

                int calliId2 = R.id.calligraphy_strokewidth_btn;
                activity.saveTipPopup.showAtLocation((View) menuRoot2.findViewById(calliId2), Gravity.TOP, 0, toolHeight);

                return;
        }
    }

    /**
     * Action 21: the same pattern as cases 19 and 20 with sixthRunnable. Online, it shows the
     * shared dialog, creating it first if needed, and starts the thread; offline, it shows only
     * the toast.
     */
    private final void startNetworkLoad(View v) {
        ShowBigPictureActivity hostActivity = activity;
        if (MyApplication.isNetworkAvailable(hostActivity)) {
            LoadingDialog progressDialog = hostActivity.loadingDialog;
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(hostActivity);
                hostActivity.loadingDialog = progressDialog;
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
            new Thread(hostActivity.sixthRunnable).start();
            return;
        }
        Toast warningToast = Toast.makeText(hostActivity, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
        warningToast.setGravity(Gravity.CENTER, 0, 0);
        warningToast.show();
    }

    /**
     * Action 22 recycles any leftover unusedBitmap and clears the field, so a later call does not
     * recycle it again, then starts seventhRunnable behind the dialog without checking the
     * network.
     */
    private final void reloadPicture(View v) {
        ShowBigPictureActivity hostActivity = activity;
        Bitmap staleBitmap = hostActivity.unusedBitmap;
        if (staleBitmap != null) {
            staleBitmap.recycle();
            hostActivity.unusedBitmap = null;
        }
        LoadingDialog progressDialog = hostActivity.loadingDialog;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(hostActivity);
            hostActivity.loadingDialog = progressDialog;
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        new Thread(hostActivity.seventhRunnable).start();
    }

    /**
     * Retraining needs nonzero pressure support and the pressure switch turned on; each failed
     * check shows its own toast, and only when both pass does a confirm dialog open, with
     * DialogClickListener2 action 12 on the positive button and DialogButtonListener 25 on the
     * negative one.
     */
    private final void retrainPressure(View view) {
        ShowBigPictureActivity hostActivity = activity;
        int pressLevel = hostActivity.calligraphyImageView.getSupportPress();
        boolean pressEnabled = hostActivity.calligraphyImageView.getPressSwitch();
        if (pressLevel == 0) {
            Toast warningToast = Toast.makeText(hostActivity, "\u62b1\u6b49\uff0c\u60a8\u7684\u624b\u673a\u5c4f\u5e55\u4e0d\u652f\u6301\u538b\u529b\u53c2\u6570\u91c7\u96c6\uff0c\u65e0\u6cd5\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
            warningToast.setGravity(Gravity.CENTER, 0, 0);
            warningToast.show();
        } else if (!pressEnabled) {
            Toast toast = Toast.makeText(hostActivity, "\u60a8\u5df2\u5173\u95ed\u5c4f\u5e55\u538b\u529b\u91c7\u96c6\uff0c\u8bf7\u6253\u5f00\u5c4f\u5e55\u538b\u529b\u91c7\u96c6\u529f\u80fd\uff0c\u518d\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            DialogClickListener2 confirmListener = new DialogClickListener2(12, this);
            new AlertDialog.Builder(hostActivity).setTitle("").setMessage("\u60a8\u786e\u5b9a\u91cd\u65b0\u8bad\u7ec3\u624b\u5199\u4e66\u6cd5\u5417\uff1f").setPositiveButton("\u786e\u5b9a", confirmListener).setNegativeButton("\u53d6\u6d88", new DialogButtonListener(25)).create().show();
        }
    }

    /**
     * Does nothing when pressure is not supported; the clicked view must be an ImageView, because
     * it is cast to show the icon of the new state, press_on when the switch turns on.
     */
    private final void togglePressSwitch(View view) {
        ShowBigPictureActivity hostActivity = activity;
        int pressLevel = hostActivity.calligraphyImageView.getSupportPress();
        boolean pressEnabled = hostActivity.calligraphyImageView.getPressSwitch();
        if (pressLevel == 0) {
            return;
        }
        boolean nextEnabled = !pressEnabled;
        if (!pressEnabled) {
            ImageView toggleView = (ImageView) view;
            toggleView.setImageResource(R.drawable.press_on);
        } else {
            ImageView toggleView = (ImageView) view;
            toggleView.setImageResource(R.drawable.press_off);
        }
        hostActivity.calligraphyImageView.setPressSwitch(nextEnabled);
    }

    /**
     * showPreviousChar reports whether the character changed, and the canvas is cleared only then,
     * so the strokes remain when there is no previous character.
     */
    private final void checkPressureStart(View view) {
        ShowBigPictureActivity hostActivity = activity;
        if (ShowBigPictureActivity.showPreviousChar(hostActivity)) {
            hostActivity.calligraphyImageView.clear();
        }
    }

    /**
     * Same as checkPressureStart but moving forward with showNextChar.
     */
    private final void startPressureCollect(View view) {
        ShowBigPictureActivity hostActivity = activity;
        if (ShowBigPictureActivity.showNextChar(hostActivity)) {
            hostActivity.calligraphyImageView.clear();
        }
    }

    /**
     * Action 28 only calls undo on the drawing view; nothing else on the screen changes.
     */
    private final void resetPressure(View view) {
        activity.calligraphyImageView.undo();
    }
}
