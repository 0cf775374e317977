/*
 * Delivers the results of background work to the page-cut big-picture screen on the handler's
 * thread. The messageType given at construction fixes the branch each instance runs, and the
 * incoming message's what value only carries status within that branch. Most branches first
 * dismiss and clear the activity's loadingDialog. Depending on the branch, it then shows
 * recognition results, opens the Weibo share, grid or mask-comparison screen, displays the
 * comparison popup, shows a saved path, swaps the displayed bitmap, clears the calligraphy view or
 * recolours the radical area.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;

import androidx.core.content.ContextCompat;

public final class PageCutResultHandler extends Handler {
   public final ShowPageCutBigPictureActivity activity;
   /**
    * Selects the switch branch in handleMessage for every message this instance receives; values
    * outside 0 to 7 fall to the default branch.
    */
   public final int messageType;

   public PageCutResultHandler(ShowPageCutBigPictureActivity activity, int messageType) {
      this.messageType = messageType;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(this.messageType) {
      case 0: {
         ShowPageCutBigPictureActivity activity = this.activity;
         // An empty charName means recognition produced no character; otherwise the four
         // prediction rows are filled from activity fields, each shown as name(label) followed by
         // a probability value.
         if (activity.charName.equals("")) {
            Toast toast = Toast.makeText(activity, "墨韵字帖后台AI未知原因，未能识别出该字图汉字，抱歉！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            ((LinearLayout)activity.findViewById(R.id.pred_ll)).setVisibility(View.VISIBLE);
            activity.charTextView.setText(activity.charName + "/" + activity.authorName);
            ((TextView)activity.findViewById(R.id.pred1_tv)).setText(activity.charName + "(" + activity.authorName + ")   概率：" + activity.userId);
            ((TextView)activity.findViewById(R.id.pred2_tv)).setText(activity.fontName + "(" + activity.imageKey + ")   概率：" + activity.savedPath);
            ((TextView)activity.findViewById(R.id.pred3_tv)).setText(activity.pageName + "(" + activity.keyName + ")   概率：" + activity.gridName);
            TextView predictionView = (TextView)activity.findViewById(R.id.pred4_tv);
            ViewHelper.appendAndSetTextView(new StringBuilder().append(activity.bookName).append("(").append(activity.shareText).append(")   概率："), activity.bigPictureName, predictionView);
         }
         break;
      }
      case 1: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         // The dialog is nulled after dismissal so later branches and callers see that no dialog
         // is showing.
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         // A what of 0 reports a failed image step; any other value proceeds to the share screen.
         if (message.what == 0) {
            Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
         } else {
            MyApplication application = (MyApplication)activity.getApplication();
            Intent intent = new Intent(activity, WeiboShareActivity.class);
            intent.setFlags(4194304);
            // A score of -1 gives a photo-comparison caption; any other score uses
            // AppUtils.describeScore(score), so book B, character C and author A give
            // #墨韵字帖#《B》“C(A)”： followed by that description.
            if (activity.score == -1) {
               // The caption goes into the application's cacheKey field, not into the intent
               // extras.
               application.cacheKey = ViewHelper.appendAndBuild(new StringBuilder("#墨韵字帖#《").append(application.bookName).append("》“").append(activity.charName).append("("), activity.authorName, ")”拍照对比");
            } else {
               application.cacheKey = "#墨韵字帖#《" + application.bookName + "》“" + activity.charName + "(" + activity.authorName + ")”：" + AppUtils.describeScore(activity.score);
            }

            activity.startActivity(intent);
         }
         break;
      }
      case 2: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         // A null comparedBitmap means the comparison failed, which is reported as a possible
         // memory problem.
         if (activity.comparedBitmap != null) {
            // The popup is built once and reused; later messages only replace its bitmap and show
            // it again.
            if (activity.shareMenuPopup == null) {
               View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_photo_xor, (ViewGroup)null);
               // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants; the popup
               // is built unfocusable and then made focusable right after.
               activity.shareMenuPopup = new PopupWindow(popupView, -1, -2, false);
               activity.shareMenuPopup.setFocusable(true);
               activity.shareMenuPopup.setOutsideTouchable(true);
               activity.shareMenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
               activity.shareButtonView = (ImageView)popupView.findViewById(R.id.xor_photo_compare_imageview);
               ImageView bigPictureView = (ImageView)activity.findViewById(R.id.big_pic_imageview);
               // The compare image view takes the pixel size big_pic_imageview has when the popup
               // is first built, so later size changes of that view are not followed.
               ViewGroup.LayoutParams layoutParams = activity.shareButtonView.getLayoutParams();
               layoutParams.height = bigPictureView.getHeight();
               layoutParams.width = bigPictureView.getWidth();
               activity.shareButtonView.setLayoutParams(layoutParams);
               activity.shareMenuPopup.setOnDismissListener(new PopupDismissListener2(9, activity));
            }

            activity.shareButtonView.setImageBitmap(activity.comparedBitmap);
            activity.shareMenuPopup.showAsDropDown(activity.findViewById(R.id.show_bigpic_title));
            Toast.makeText(activity, AppUtils.describeScore(activity.score), Toast.LENGTH_LONG).show();
         } else {
            Toast toast = Toast.makeText(activity, "可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
         break;
      }
      case 3: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         // Here the toast text is the activity's savePath itself.
         Toast.makeText(activity, activity.savePath, Toast.LENGTH_SHORT).show();
         break;
      }
      case 4: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         // Unlike case 1, a what of 0 means success here and shows sourceBitmap; any other value
         // reports low memory and leaves the view as it was.
         if (message.what == 0) {
            activity.bigPictureView.setImageBitmap(activity.sourceBitmap);
         } else {
            Toast toast = Toast.makeText(activity, "您手机的内存不足，请退出该页重新进入！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
         break;
      }
      case 5:
         super.handleMessage(message);
         // Only a what of 10 clears the calligraphy view, and only if it exists; other values do
         // nothing beyond the base handler.
         if (message.what == 10) {
            CalligraphyImageView calligraphyView = this.activity.calligraphyImageView;
            if (calligraphyView != null) {
               calligraphyView.clear();
            }
         }
         break;
      case 6:
         super.handleMessage(message);
         if (message.what == 11) {
            // zoomLevel 2 gives an opaque black background with white text; any other level gives
            // white with black text. The early return skips only the break.
            if (this.activity.zoomLevel == 2) {
               this.activity.bushouLayout.setBackgroundColor(-16777216);
               this.activity.realScaleTextView.setTextColor(-1);
               return;
            }

            this.activity.bushouLayout.setBackgroundColor(-1);
            this.activity.realScaleTextView.setTextColor(-16777216);
         }
         break;
      case 7: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         if (message.what == 1) {
            Intent intent = new Intent(activity, YibiGrideActivity.class);
            Bundle bundle = new Bundle();
            // The from extra is 91 when hasSensorZoom is false and 1 when it is true.
            bundle.putInt("from", !activity.hasSensorZoom ? 91 : 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
         } else {
            // The failing what value is appended to the message, so a what of 0 yields text ending
            // in 0.
            Toast toast = Toast.makeText(activity, "处理图片出现了问题，可能内存不足，可能网络问题！" + message.what, Toast.LENGTH_SHORT);
            toast.show();
         }
         break;
      }
      // Any other messageType dismisses the dialog and opens MaskComparingActivity, whatever the
      // message holds.
      default: {
         ShowPageCutBigPictureActivity activity = this.activity;
         Dialog dialog = activity.loadingDialog;
         if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
         }

         activity.startActivity(new Intent(activity, MaskComparingActivity.class));
      }
      }

   }
}
