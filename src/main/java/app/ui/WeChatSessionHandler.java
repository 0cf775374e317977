/*
 * Finishes a chat share once the image has been prepared, following the Moments handler's pattern.
 * It differs in using scene 0, the SDK's session scene, with no app registration and no client
 * version check. It closes the loading dialog and reports a failure when what is 0 or when neither
 * the SDK nor AppUtils finds a WeChat client. Otherwise it sends the saved share image with a
 * title naming the book, the character and its pinyin.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public final class WeChatSessionHandler extends Handler {
   public final ShowBigPictureActivity activity;

   @Override
   public final void handleMessage(Message msg) {
      ShowBigPictureActivity host = this.activity;
      if (host.loadingDialog != null) {
         host.loadingDialog.dismiss();
         host.loadingDialog = null;
      }

      if (msg.what == 0) {
         Toast errorToast = Toast.makeText(host, "图片处理错误，无法分享!", Toast.LENGTH_SHORT);
         errorToast.show();
      } else if (host.wxApi.isWXAppInstalled() == false && AppUtils.isAppInstalled(host) == false) {
         Toast notInstalledToast = Toast.makeText(host, "您还未安装微信客户端", Toast.LENGTH_SHORT);
         notInstalledToast.show();
      } else {
         MyApplication application = (MyApplication)host.getApplication();
         Bitmap bitmap = application.loadLocalBitmap("weiboshareimage.jpg");
         WXImageObject imageObject = new WXImageObject(bitmap);
         WXMediaMessage mediaMessage = new WXMediaMessage();
         mediaMessage.mediaObject = imageObject;
         // The builder ends at the opening parenthesis; for book X and character 永 it reads
         // #墨香习字#《X》“永(, and the pinyin and the closing text are passed on to finish the title.
         StringBuilder title = new StringBuilder("#墨香习字#《").append(application.bookName).append("》“").append(host.charName).append("(");
         mediaMessage.title = ViewHelper.appendAndBuild(title, host.charPinyin, ")”拍照对比");
         byte[] thumbData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
         mediaMessage.thumbData = thumbData;
         SendMessageToWX.Req request = new SendMessageToWX.Req();
         request.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
         request.message = mediaMessage;
         request.scene = 0;
         host.wxApi.sendReq(request);
      }
   }

   public WeChatSessionHandler(ShowBigPictureActivity activity) {
      this.activity = activity;
   }
}
