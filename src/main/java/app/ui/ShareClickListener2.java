/*
 * Share-button handler for a PageTabFragment that checks three prerequisites in order before
 * sharing the page as an image. It needs a network, then the client reported by wxApi or AppUtils,
 * then a merged bitmap from buildMergedBitmap. Each failed check shows a toast and stops. On
 * success it passes the bitmap, its size, the app's bookType, the page view's filterMode and the
 * negated canShareAll flag to BitmapUtil.shareToWeChat.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;

public final class ShareClickListener2 implements View.OnClickListener {
    public final PageTabFragment bookType;

    public ShareClickListener2(PageTabFragment activityPopupHelper) {
        this.bookType = activityPopupHelper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PageTabFragment activityPopupHelper = this.bookType;
        if (!MyApplication.isNetworkAvailable(activityPopupHelper.getActivity())) {
            Toast makeText = Toast.makeText(activityPopupHelper.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            makeText.setGravity(Gravity.CENTER, 0, 0);
            makeText.show();
        } else if (!activityPopupHelper.wxApi.isWXAppInstalled() && !AppUtils.isWeChatAvailable(activityPopupHelper.getActivity())) {
            Toast.makeText(activityPopupHelper.getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            Bitmap b = PageTabFragment.buildMergedBitmap(activityPopupHelper);
            if (b == null) {
                Toast.makeText(activityPopupHelper.getActivity(), "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
            } else {
            	MyApplication myApplication = (MyApplication) activityPopupHelper.getActivity().getApplication();
                // true ^ canShareAll negates the flag, so the last argument is true only when
                // canShareAll is false.
                BitmapUtil.shareToWeChat(activityPopupHelper.wxApi, 0, b.getWidth(), b.getHeight(), b, myApplication.bookType, activityPopupHelper.pageImageView.filterMode, true ^ myApplication.canShareAll);
            }
        }
    }
}
