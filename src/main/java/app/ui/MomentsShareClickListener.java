/*
 * Handles a tap that shares the merged page image to WeChat Moments. The checks run in order
 * (network, then WeChat presence, then client support level), and the first failure ends the tap
 * with a toast. Only when all pass is the page merged into one bitmap and sent through
 * BitmapUtil.shareToWeChat with its size, the book type, the filter mode and a limit flag.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;

public final class MomentsShareClickListener implements View.OnClickListener {
   public final PageTabFragment host;

   public MomentsShareClickListener(PageTabFragment host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      PageTabFragment host = this.host;
      if (!MyApplication.isNetworkAvailable(host.getActivity())) {
         Toast toast = Toast.makeText(host.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         host.wxApi.registerApp("YOUR_WECHAT_APP_ID");
         // Not installed is reported only when both the SDK check and the AppUtils fallback say
         // so.
         if (!host.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(host.getActivity())) {
            Toast.makeText(host.getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
         } else if (host.wxApi.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(host.getActivity(), "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
         } else {
            // A null result means the overlay could not be built, so nothing is sent.
            Bitmap bitmap = PageTabFragment.buildMergedBitmap(host);
            if (bitmap == null) {
               Toast.makeText(host.getActivity(), "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
            } else {
               int width = bitmap.getWidth();
               int height = bitmap.getHeight();
               MyApplication application = (MyApplication)host.getActivity().getApplication();
               boolean limited;
               // limited is simply the negation of the application's canShareAll flag.
               if (!application.canShareAll) {
                  limited = true;
               } else {
                  limited = false;
               }

               BitmapUtil.shareToWeChat(host.wxApi, 1, width, height, bitmap, application.bookType, host.pageImageView.filterMode, limited);
            }
         }
      }
   }
}
