/*
 * Shares a merged comparison image from FreeComparingActivity to WeChat after a chain of checks: a
 * network is available, WeChat is detected by either test, and the supported API level reaches
 * 0x21020001. Each failed check shows a toast and stops. Otherwise the merged bitmap, its size,
 * the activity's filter mode and whether the app lacks canShareAll are passed to
 * ImageUtils.shareToWeChat.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class WeChatShareClickListener2 implements View.OnClickListener {
  public final FreeComparingActivity activity;

  public WeChatShareClickListener2(FreeComparingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    FreeComparingActivity context = activity;
    if (!MyApplication.isNetworkAvailable(context)) {
      Toast toast = Toast.makeText(context, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }
    // Registration is repeated on every click, before the install check.
    context.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    // The share is blocked only when both the SDK and AppUtils report WeChat as missing.
    if (!context.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(context)) {
      Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
      return;
    }
    if (context.wxApi.getWXAppSupportAPI() < 0x21020001) {
      Toast.makeText(context, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
      return;
    }
    Bitmap bmp = FreeComparingActivity.mergeComparedImages(context);
    // A null merge result ends the share with a toast.
    if (bmp == null) {
      Toast.makeText(context, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
      return;
    }
    String shareCode = "1";
    int width = bmp.getWidth();
    int height = bmp.getHeight();
    MyApplication app = (MyApplication) context.getApplication();
    boolean isOptionalOnly = !app.canShareAll;
    ImageUtils.shareToWeChat(context.wxApi, 1, width, height, bmp, shareCode, context.pageImageView.filterMode, isOptionalOnly);
  }
}
