/*
 * Composes a 300 by 300 share image from the offline big-picture screen and sends it to WeChat.
 * After closing the loading dialog, it checks that WeChat is present and draws the activity's
 * shareBitmap with the comparison image on top. It adds the score in red when one exists, then
 * sends the result with a 60 by 60 thumbnail.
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

public final class ShareImageHandler extends Handler {
   public final ShowBigPictureOfflineActivity activity;

   public ShareImageHandler(ShowBigPictureOfflineActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      ShowBigPictureOfflineActivity activity = this.activity;
      Dialog progressDialog = activity.loadingDialog;
      if (progressDialog != null) {
         progressDialog.dismiss();
         activity.loadingDialog = null;
      }

      if (!activity.weixinApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity)) {
         Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
      } else {
         Bitmap image = activity.comparingImageView.getImage();
         // With no comparison image, the handler returns silently with the dialog already closed.
         if (image == null) {
            return;
         }

         Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
         Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmap);
         RectF rect = new RectF(0.0F, 0.0F, 300.0F, 300.0F);
         // Both bitmaps are stretched to the full square, and the comparison image is drawn last
         // so it lies over shareBitmap.
         canvas.drawBitmap(activity.shareBitmap, null, rect, null);
         canvas.drawBitmap(image, null, rect, null);
         // A similarity of -1 marks no score, so no text is drawn.
         if (activity.similarity != -1) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            String scoreText = ViewHelper.appendAndBuild(new StringBuilder("得分:"), activity.similarity, "分");
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-65536);
            paint.setTextSize(18.0F);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The text is right-aligned 10 pixels from the right edge, and a baseline of 300 minus
            // bottom puts the text's lowest point on the image edge: with top -17 and bottom 5, y
            // is 300 - 22 + 17 = 295.
            canvas.drawText(scoreText, 300.0F - paint.measureText(scoreText) - 10.0F, 300.0F - (metrics.bottom - metrics.top) - metrics.top, paint);
         }

         canvas.save();
         canvas.restore();
         // The comparison image is recycled once drawn and cannot be used again after this.
         image.recycle();
         WXImageObject imageObject = new WXImageObject(bitmap);
         WXMediaMessage mediaMessage = new WXMediaMessage();
         mediaMessage.mediaObject = imageObject;
         MyApplication application = (MyApplication)activity.getApplication();
         mediaMessage.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
         req.message = mediaMessage;
         // Scene 0 is the WeChat SDK's chat-session scene.
         req.scene = 0;
         activity.weixinApi.sendReq(req);
      }
   }
}
