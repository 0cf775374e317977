/*
 * Handles the result of preparing an image on ShowShufaBigPictureActivity. It closes the loading
 * dialog, then either reports a processing error or sends the saved image through the WeChat open
 * SDK. A what of 0 means failure, and any other value starts the share.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public final class WeChatShareHandler2 extends Handler {

	public final ShowShufaBigPictureActivity activity;

	public WeChatShareHandler2(ShowShufaBigPictureActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ShowShufaBigPictureActivity a = activity;

		if (a.loadingDialog != null) {
			a.loadingDialog.dismiss();
			// Cleared after dismissing, so a later message does not dismiss it again.
			a.loadingDialog = null;
		}

		if (msg.what == 0) {
			Toast.makeText(a, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
		} else {
			a.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
			// The not-installed message appears only when both the SDK check and AppUtils report
			// no client.
			if (!a.weixinApi.isWXAppInstalled() && !AppUtils.isWeixinInstalled(a)) {
				Toast.makeText(a, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			} else if (a.weixinApi.getWXAppSupportAPI() >= 553779201) {
				MyApplication myApp = (MyApplication)a.getApplication();
				// The image shared is read from this local file, not from the message.
				Bitmap thumbBmp = myApp.loadLocalBitmap("weiboshareimage.jpg");
				WXImageObject imgObj = new WXImageObject(thumbBmp);
				WXMediaMessage msg2 = new WXMediaMessage();
				msg2.mediaObject = imgObj;
				// A 60×60 thumbnail of the same bitmap goes in thumbData, next to the full image
				// object.
				byte[] thumbData = ViewHelper.extractThumbnailBytes(60, 60, thumbBmp);
				msg2.thumbData = thumbData;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction is "img" plus a timestamp key, giving each request its own id.
				req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
				req.message = msg2;
				// Scene 1 is the SDK's timeline scene, matching the timeline wording of the
				// too-old message.
				req.scene = 1;
				a.weixinApi.sendReq(req);
			} else {
				Toast.makeText(a, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
