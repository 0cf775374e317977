/*
 * Shares the activity's comparison image to WeChat Moments through the activity's wxApi client. It
 * checks the network, registers the app id, and then makes sure the client is installed and new
 * enough. Only after those checks does it build the bitmap and pass it to
 * BitmapUtil.shareToWeChat. Each failed check shows a toast and stops the share.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;

public final class WeChatShareClickListener implements View.OnClickListener {
    public final PageshowwithbackActivity activity;

    public WeChatShareClickListener(PageshowwithbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without a network, a centered toast with a decoded message is shown and nothing is
        // registered or shared.
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        activity.wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // The client counts as missing only when both the SDK check and the AppUtils fallback
        // report it absent.
        if (!activity.wxApi.isWXAppInstalled() && !AppUtils.checkWxInstalled(activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else if (activity.wxApi.getWXAppSupportAPI() < 0x21020001) {
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
        } else {
            // The bitmap is built only after all checks pass; a null result ends the share with a
            // failure toast.
            Bitmap copyBmp = PageshowwithbackActivity.composeCompareBitmap(activity);
            if (copyBmp == null) {
                Toast.makeText(activity, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            MyApplication mapplication = ((MyApplication) activity.getApplication());
            // A watermark is applied unless the application allows sharing everything, that is,
            // whenever canShareAll is false.
            boolean hasWatermark = !mapplication.canShareAll;
            BitmapUtil.shareToWeChat(activity.wxApi, 1, copyBmp.getWidth(), copyBmp.getHeight(), copyBmp, mapplication.bookType, activity.pageImageView.filterMode, hasWatermark);
        }
    }
}
