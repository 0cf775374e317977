/*
 * Handler that receives the outcome of preparing a seal image and, on success, shares it to WeChat
 * Moments. It first dismisses any loading dialog. It treats what == 0 as a processing failure and
 * shows a toast. It then requires WeChat to be reported installed and the client API level to be
 * high enough before it loads "weiboshareimage.jpg" through MyApplication and sends it as an image
 * message with a thumbnail.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public final class SealShareHandler extends Handler {
    public final ShowSealBigPictureActivity activity;

    public SealShareHandler(ShowSealBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        ShowSealBigPictureActivity activity = this.activity;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Clearing the field keeps a later message from dismissing the same dialog again.
            activity.loadingDialog = null;
        }
        if (msg.what == 0) {
            Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The client counts as installed if either the SDK check or AppUtils.isWeChatInstalled
        // reports it.
        if (activity.wxApi.isWXAppInstalled() || AppUtils.isWeChatInstalled(activity)) {
            // oldest client API level that supports sharing to Moments
            if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {
                // Reads the image stored under this name, which must already have been written
                // before a success message is sent.
                Bitmap bmp = ((MyApplication) activity.getApplication()).loadLocalBitmap("weiboshareimage.jpg");
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msgw = new WXMediaMessage();
                msgw.mediaObject = imgObj;
                // The thumbnail bytes are extracted at 60 by 60 from the same bitmap that is
                // shared.
                msgw.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
                req.message = msgw;
                // In the WeChat SDK, scene 1 is WXSceneTimeline, which posts to Moments.
                req.scene = 1;
                activity.wxApi.sendReq(req);
                return;
            }
            // Installed but below the required API level: the user is told the client version is
            // too old.
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
    }
}
