/*
 * Closes the activity's loadingDialog on any message, then, unless what is 0, shares the
 * calligraphy image to WeChat through the activity's weixinApi. The picture is read by
 * MyApplication.loadLocalBitmap from weiboshareimage.jpg and sent as an image message with a 60 by
 * 60 thumbnail.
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

/**
 * 书法大图微信分享Handler
 * 与 SealShareHandler2 相同，使用 Activity 的 weixinApi + loadingDialog
 */
public final class ShufaShareHandler extends Handler
{
	public final ShowShufaBigPictureActivity activity;

	public ShufaShareHandler(ShowShufaBigPictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		ShowShufaBigPictureActivity self = this.activity;
		if(self.loadingDialog != null)
		{
			self.loadingDialog.dismiss();
			// Once the field is null, the check above skips it on later messages rather than
			// dismissing it again.
			self.loadingDialog = null;
		}
		if(msg.what == 0)
		{
			Toast.makeText(self, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
			return;
		}
		// If the SDK says WeChat is absent, AppUtils.isAppInstalled is asked as well; when both
		// report it missing, the handler stops with a toast.
		boolean installed = self.weixinApi.isWXAppInstalled();
		if(!installed)
		{
			installed = AppUtils.isAppInstalled(self);
		}
		if(!installed)
		{
			Toast.makeText(self, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		MyApplication application = (MyApplication)self.getApplication();
		Bitmap bitmap = application.loadLocalBitmap("weiboshareimage.jpg");
		WXImageObject imageObject = new WXImageObject(bitmap);
		WXMediaMessage wxMessage = new WXMediaMessage();
		wxMessage.mediaObject = imageObject;
		wxMessage.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
		SendMessageToWX.Req wxRequest = new SendMessageToWX.Req();
		wxRequest.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
		wxRequest.message = wxMessage;
		wxRequest.scene = 0;
		self.weixinApi.sendReq(wxRequest);
	}
}
