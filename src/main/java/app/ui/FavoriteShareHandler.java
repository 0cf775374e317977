/*
 * Receives the result of preparing a share image and, on success, posts a saved local image to the
 * WeChat timeline. Each message first closes the activity's loading dialog, then exits early with
 * a toast on failure, when WeChat is missing, or when its API level is too low. The activity's
 * WeChat API object and the image file must both be available when the message arrives.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Handler for share.
 */
public final class FavoriteShareHandler extends Handler {

    public FavoriteShareHandler(ShowFavoriteCharBigPictureActivity activity){
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Closing the dialog first means it goes away on every outcome, and nulling the field
        // stops a later message from dismissing it twice.
        if(activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // A what of 0 means preparation failed; any other value goes on to share.
        if(message.what == 0) {
            Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Stops only when both checks report WeChat missing; if either one finds it, sharing goes
        // ahead.
        if(!activity.wxApi.isWXAppInstalled() && !AppUtils.isWeChatAvailable( activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if(activity.wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            // One bitmap read from the file by name is used as both the full image and the
            // thumbnail source.
            Bitmap weiboBitmap = ((MyApplication)activity.getApplication()).loadLocalBitmap("weiboshareimage.jpg");
            WXImageObject imgObj = new WXImageObject(weiboBitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            Bitmap thumpBimap = weiboBitmap;
            // Scaled to 60 by 60 and encoded to the bytes WeChat expects for a preview.
            msg.thumbData = ViewHelper.extractThumbnailBytes(60, 60, thumpBimap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            activity.wxApi.sendReq(req);
        } else {
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            return;
        }
    }
    public final ShowFavoriteCharBigPictureActivity activity;
    /**
     * Minimum value of getWXAppSupportAPI at which the timeline scene is accepted.
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
