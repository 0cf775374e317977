/*
 * Composes a 300 by 300 image and sends it to the WeChat timeline through the activity's WeChat
 * API object. The image has the activity's share bitmap at the bottom and the comparison view's
 * image drawn over it. When a score is present, it is stamped in the bottom right corner. Any
 * loading dialog is dismissed and cleared first, whatever happens next. Sharing goes ahead only if
 * WeChat counts as installed and reports an API level at or above a fixed minimum; otherwise a
 * toast explains why. A null comparison image ends the method without any message. The incoming
 * message's contents are never read.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public final class WeChatShareHandler extends Handler {
   public final ShowBigPictureOfflineActivity activity;

   public WeChatShareHandler(ShowBigPictureOfflineActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      ShowBigPictureOfflineActivity pictureActivity = this.activity;
      Dialog progressDialog = pictureActivity.loadingDialog;
      if (progressDialog != null) {
         progressDialog.dismiss();
         // Nulled so that a later message finds no dialog and skips the dismiss.
         pictureActivity.loadingDialog = null;
      }
      pictureActivity.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
      // Either the SDK check or AppUtils.hasWeChatClient is enough to treat WeChat as installed.
      if (pictureActivity.weixinApi.isWXAppInstalled() || AppUtils.hasWeChatClient(pictureActivity)) {
         if (pictureActivity.weixinApi.getWXAppSupportAPI() >= 553779201) {
            Bitmap bitmap = pictureActivity.comparingImageView.getImage();
            if (bitmap != null) {
               Bitmap canvasBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
               Canvas canvas = ViewHelper.createColoredCanvas(-1, canvasBitmap);
               // Both bitmaps are scaled into these full bounds, so the second covers the first
               // wherever it is opaque.
               RectF bounds = new RectF(0.0f, 0.0f, 300.0f, 300.0f);
               canvas.drawBitmap(pictureActivity.shareBitmap, null, bounds, null);
               canvas.drawBitmap(bitmap, null, bounds, null);
               // a score of -1 means there is no score to draw
               if (pictureActivity.similarity != -1) {
                  Paint paint = new Paint();
                  paint.setAntiAlias(true);
                  String format = new StringBuilder("得分:").append(pictureActivity.similarity).append("分").toString();
                  Paint.Style style = Paint.Style.FILL;
                  paint.setStyle(style);
                  paint.setColor(-65536);
                  paint.setTextSize(18.0f);
                  float measureText = paint.measureText(format);
                  Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                  // The x value ends the text 10 pixels from the right edge. The y value is a
                  // baseline at which the text spans from top to bottom and its bottom sits
                  // exactly at 300: the text covers y+top to y+bottom, which works out to
                  // 300-(bottom-top) to 300.
                  canvas.drawText(format, ((300.0f - measureText) - 10.0f), ((300.0f - (fontMetrics.bottom - fontMetrics.top)) - fontMetrics.top), paint);
               }
               canvas.save();
               canvas.restore();
               // Only the source bitmap is recycled once drawn; canvasBitmap stays alive because
               // it is the image being shared.
               bitmap.recycle();
               WXImageObject wXImageObject = new WXImageObject(canvasBitmap);
               WXMediaMessage wXMediaMessage = new WXMediaMessage();
               wXMediaMessage.mediaObject = wXImageObject;
               MyApplication myApplication = (MyApplication) pictureActivity.getApplication();
               // The 60x60 thumbnail bytes come from the composed image, not from the source
               // bitmap.
               wXMediaMessage.thumbData = ViewHelper.extractThumbnailBytes(60, 60, canvasBitmap);
               SendMessageToWX.Req req = new SendMessageToWX.Req();
               // The transaction id comes from ViewHelper.timestampKey, given a builder that
               // starts with img.
               req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
               req.message = wXMediaMessage;
               // scene 1: share to the WeChat timeline
               req.scene = 1;
               pictureActivity.weixinApi.sendReq(req);
            }
         } else {
            Toast.makeText(pictureActivity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
         }
      } else {
         Toast.makeText(pictureActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
      }
   }
}
