package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.R;

public final class PageShowAction extends Handler {
    public final PageshowwithbackActivity activity;
    public final int kind;

    public PageShowAction(PageshowwithbackActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (kind) {
            case 0: {
                PageshowwithbackActivity a = activity;
                a.loadingDialog.dismiss();
                PageshowwithbackActivity.showCommentsPopup(a);
                return;
            }
            case 1: {
                PageshowwithbackActivity a = activity;
                a.loadingDialog.dismiss();
                if (message.what == 1) {
                    MyApplication myApp = (MyApplication) a.getApplication();
                    a.pageImageView.setPage(((ImageFileInfo) myApp.pageList.get(a.pageId)).height, a.overlayBitmap);
                    a.pageImageView.bookType = Integer.parseInt(myApp.bookType);
                    a.pageImageView.activity = a;
                    a.pageImageView.pageType = 2;
                    a.pageNoTextView.setText("第" + (a.pageId + 1) + "页");
                    if (a.commentsView.commentViews.size() > 0) {
                        PageshowwithbackActivity.showCommentsPopup(a);
                    }
                } else {
                    Toast toast = Toast.makeText(a, a.getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            default: {
                PageshowwithbackActivity a = activity;
                a.loadingDialog.dismiss();
                Toast.makeText(a, a.pageTag, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
