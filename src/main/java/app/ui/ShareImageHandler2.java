/*
 * Gets the result message from image preparation on the favorite big-picture screen and shares the
 * prepared image through the WeChat SDK. The loading dialog is closed first, whatever the result.
 * Then a failure (`what == 0`) or a failed install check stops with a toast. Otherwise the method
 * loads the saved image from local storage, builds an image message with a thumbnail and sends it
 * to a chat.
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

public final class ShareImageHandler2 extends Handler {
    public final ShowFavoriteCharBigPictureActivity activity;

    public ShareImageHandler2(ShowFavoriteCharBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog reference is cleared after dismissal, so it is not dismissed twice and a new
        // one can be made next time.
        Dialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
        }
        // `what == 0` means the image could not be prepared, and the toast says it cannot be
        // shared.
        if (msg.what == 0) {
            Toast.makeText(activity, "图片处理错误，无法分享!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The "WeChat not installed" toast appears only when the client is missing and the network
        // check also fails.
        if (!activity.wxApi.isWXAppInstalled() && !AppUtils.isNetworkReady(activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The bitmap is read back from the same local file name that the preparation step used.
        Bitmap bmp = ((MyApplication) activity.getApplication()).loadLocalBitmap("weiboshareimage.jpg");
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msgimg = new WXMediaMessage();
        msgimg.mediaObject = imgObj;
        // The thumbnail is shrunk to 60×60 and sent as bytes next to the full image.
        msgimg.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" plus a time-based key, so each request gets its own id.
        req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        req.message = msgimg;
        // `WXSceneSession` sends the image to a chat, not to moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        activity.wxApi.sendReq(req);
    }
};
