/*
 * Click handler that shares a merged comparison image. It checks for a network, then for the
 * WeChat client, then for a successful merge, and shows a toast and stops at the first failure.
 * Only after all three checks pass does it hand the bitmap and its width and height to
 * BitmapUtil.shareToWeChat.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;

/**
 * FreeComparingActivity 分享到微信的点击监听器：
 * 校验网络和微信客户端，合成图片后分享。
 */
public final class ShareToWeChatListener implements View.OnClickListener {
    public final FreeComparingActivity activity;

    public ShareToWeChatListener(FreeComparingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FreeComparingActivity a = activity;
        if (!MyApplication.isNetworkAvailable(a)) {
            Toast toast = Toast.makeText(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            // 显示toast信息
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Sharing stops only when both the share API and AppUtils report that the client is
        // missing.
        if (!a.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(a)) {
            Toast.makeText(a, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap shareBitmap = FreeComparingActivity.mergeComparedImages(a);
        if (shareBitmap == null) {
            Toast.makeText(a, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication app = (MyApplication) a.getApplication();
        // shareFlag is the inverse of the application's canShareAll and is passed as the last
        // share argument, next to the view's filterMode.
        boolean shareFlag = !app.canShareAll;
        BitmapUtil.shareToWeChat(a.wxApi, 0,
                shareBitmap.getWidth(), shareBitmap.getHeight(), shareBitmap,
                "1", a.pageImageView.filterMode, shareFlag);
    }
}
