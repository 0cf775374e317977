/*
 * Shares a composed comparison image from PageGlanceActivity to WeChat. It checks, in order, that
 * a network is present, that WeChat is installed, that the client API level reaches a fixed
 * minimum, and that the composed bitmap is not null. Each failed check shows a toast and stops the
 * share. The share call gets scene 1, the bitmap's size, the book type, the page view's filter
 * mode, and a flag that is true when canShareAll is false.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class WeChatShareListener implements View.OnClickListener {
    public final PageGlanceActivity activity;

    public WeChatShareListener(PageGlanceActivity pageGlanceActivity) {
        this.activity = pageGlanceActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PageGlanceActivity pageGlanceActivity = this.activity;
        if (!MyApplication.isNetworkAvailable(pageGlanceActivity)) {
            // The network warning text is stored encoded and passes through AppUtils.decodeString
            // before display.
            Toast toast = Toast.makeText(pageGlanceActivity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        pageGlanceActivity.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
        // Either detection method is enough; the share is refused only when both report no client.
        if (!pageGlanceActivity.weixinApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(pageGlanceActivity)) {
            Toast.makeText(pageGlanceActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lower API levels get a toast saying the client is too old for this kind of sharing.
        if (pageGlanceActivity.weixinApi.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(pageGlanceActivity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap mergeCompareBitmap = PageGlanceActivity.composeCompareBitmap(pageGlanceActivity);
        if (mergeCompareBitmap == null) {
            Toast.makeText(pageGlanceActivity, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        int width = mergeCompareBitmap.getWidth();
        int height = mergeCompareBitmap.getHeight();
        // The flag is the inverse of the application's canShareAll.
        boolean shareFlag = !((MyApplication) pageGlanceActivity.getApplication()).canShareAll;
        BitmapUtil.shareToWeChat(pageGlanceActivity.weixinApi, 1, width, height, mergeCompareBitmap, pageGlanceActivity.bookType, pageGlanceActivity.pageImageView.filterMode, shareFlag);
    }
}
