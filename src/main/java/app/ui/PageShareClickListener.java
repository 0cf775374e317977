/*
 * Share-button handler for the page view, run as a chain of checks: network availability, then a
 * WeChat client, then composing the comparison bitmap. At the first check that fails it shows a
 * short toast and stops. Only when all three pass is the bitmap handed to
 * BitmapUtil.shareToWeChat. The call also gets the bitmap's width and height, the application's
 * bookType, the page image view's filterMode, and a flag that is true when the application's
 * canShareAll is false.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;

/** PageshowwithbackActivity 分享按钮：打包比对图供分享展示。 */
public final class PageShareClickListener implements View.OnClickListener {
    public final PageshowwithbackActivity activity;

    public PageShareClickListener(PageshowwithbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final PageshowwithbackActivity ___act = activity;
        if (!MyApplication.isNetworkAvailable(___act)) {
            Toast toast = Toast.makeText(___act, AppUtils.localizeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The client counts as missing only when both the API's check and
            // AppUtils.hasWeChatClient report false; either one reporting true is enough to
            // continue.
            if (!___act.wxApi.isWXAppInstalled() && !AppUtils.hasWeChatClient(___act)) {
                Toast.makeText(___act, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                Bitmap b = PageshowwithbackActivity.composeCompareBitmap(___act);
                if (b == null) {
                    Toast.makeText(___act, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                } else {
                    int width = b.getWidth();
                    int height = b.getHeight();
                    // who ends up 0 when canShareAll is set and 1 otherwise, and reaches
                    // shareToWeChat only as the boolean who == 1.
                    int who = 0;
                    MyApplication myapp = (MyApplication) ___act.getApplication();
                    if (myapp.canShareAll) {
                        who = 0;
                    } else {
                        who = 1;
                    }
                    BitmapUtil.shareToWeChat(___act.wxApi, 0, width, height, b, myapp.bookType, ___act.pageImageView.filterMode, who == 1);
                }
            }
        }
    }
}
