/*
 * Shares a composed comparison image from PageGlanceActivity to WeChat. It checks in turn for a
 * network connection, then for an installed WeChat client, and then composes the bitmap, showing a
 * toast at the first check that fails.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class PageGlanceShareListener implements View.OnClickListener {

    public final PageGlanceActivity activity;

    public PageGlanceShareListener(PageGlanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so without a connection neither the WeChat check nor the
        // bitmap composition runs.
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast alert1 = Toast.makeText(activity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            alert1.setGravity(Gravity.CENTER, 0, 0);
            alert1.show();
        } else if (activity.weixinApi.isWXAppInstalled() || AppUtils.isWeChatInstalled(activity)) {
            Bitmap bitmap = PageGlanceActivity.composeCompareBitmap(activity);
            // composeCompareBitmap can return null, and sharing is skipped in that case.
            if (bitmap == null) {
                Toast.makeText(activity, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
            } else {
                // canShareAll is passed negated, together with the page's bookType and filterMode.
                ImageUtils.shareToWeChat(activity.weixinApi, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap, activity.bookType, activity.pageImageView.filterMode, !((MyApplication) activity.getApplication()).canShareAll);
            }
        } else {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

}
