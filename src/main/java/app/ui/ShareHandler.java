/*
 * Runs on the handler's thread once the cropped page image has been prepared, and first dismisses
 * the activity's loading dialog whatever the outcome. msg.what 0 reports a failure. Any other
 * value registers the app through activity.api and checks that a WeChat client is present and new
 * enough. It then loads the saved weiboshareimage.jpg and posts it to the timeline with a 60 by 60
 * thumbnail.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 处理加载完局部碑帖图片的微信分享UI行为
 */
public final class ShareHandler extends Handler {

    public final ShowPageCutBigPictureActivity activity;

    public ShareHandler(final ShowPageCutBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Nulling the field after dismissing means a repeated message skips this step instead of
        // dismissing an already closed dialog.
        if ((null != activity.loadingDialog)) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        int order = msg.what;
        if (0 == order) {
            Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
        } else {
            activity.api.registerApp("YOUR_WECHAT_APP_ID");
            // The client counts as missing only when both the SDK check and
            // AppUtils.checkWeixinAvailable fail; if either passes, sharing continues.
            if ((!activity.api.isWXAppInstalled()) && (!AppUtils.checkWeixinAvailable(activity))) {
                Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // A client whose reported API level is below 0x21020001 gets the too-old message
                // and nothing is sent.
                if (activity.api.getWXAppSupportAPI() < 0x21020001) {
                    Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                } else {
                    ShowPageCutBigPictureActivity act = activity;
                    MyApplication app = (MyApplication) (act.getApplication());
                    Bitmap bitmap = app.loadLocalBitmap("weiboshareimage.jpg");

                    WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage wxMsg = new WXMediaMessage();
                    wxMsg.mediaObject = imgObj;

                    // The bitmap is scaled to 60 by 60 and turned into bytes for thumbData, the
                    // preview shown alongside the full image.
                    byte[] thump = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
                    wxMsg.thumbData = thump;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag is built by ViewHelper.timestampKey from the prefix img
                    // and identifies this request in the SDK's response.
                    req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
                    req.message = wxMsg;
                    // WXSceneTimeline posts to the timeline rather than to a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    activity.api.sendReq(req);
                }
            }
        }
    }
}
