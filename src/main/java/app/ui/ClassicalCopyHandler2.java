/*
 * Updates ClassicalCopyActivity after a favourite add or remove request reports back. With share
 * 0, msg.what picks a toast and a new openState, and the favourite icon is then redrawn from
 * openState. With any other share, the handler only closes the progress dialog and redraws the
 * icon from the existing openState.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.ClassicalCopyActivity;
import com.fenvevan.buyanshufa.R;

public final class ClassicalCopyHandler2 extends Handler {

    public final ClassicalCopyActivity activity;
    public ClassicalCopyHandler2(ClassicalCopyActivity activity, int share) {
        this.share = share;
        this.activity = activity;
    }
    public final int share;
    @Override
    public final void handleMessage(Message msg) {

        switch (share) {

            case 0:

                activity.progressDialog.dismiss();
                // Codes 1 and 3 mean the copy is a favourite (openState 1). Codes 2 and 4 mean it
                // is not (openState 2). Code 5 means login is lost (openState 0). Any other code
                // shows a failure toast and keeps the previous openState.
                if (msg.what == 1) {
                    Toast.makeText(activity, "临帖收藏成功！", Toast.LENGTH_SHORT).show();
                    activity.openState = 1;
                }
                else if (msg.what == 2) {
                    Toast.makeText(activity, "该临帖已经从收藏夹中删除！", Toast.LENGTH_SHORT).show();
                    activity.openState = 2;
                }
                else if (msg.what == 3) {
                    Toast.makeText(activity, "该临帖已经收藏过！", Toast.LENGTH_SHORT).show();
                    activity.openState = 1;
                }
                else if (msg.what == 4) {
                    Toast.makeText(activity, "该临帖还未被收藏！", Toast.LENGTH_SHORT).show();
                    activity.openState = 2;
                }
                else if (msg.what == 5) {
                    Toast.makeText(activity, "用户登录信息丢失，请检查登录情况！", Toast.LENGTH_SHORT).show();
                    activity.openState = 0;
                }
                else {
                    Toast.makeText(activity, "数据库或网络原因，碑帖收藏失败，请重试！", Toast.LENGTH_SHORT).show();
                }

                // Only openState 1 shows the added icon, so states 2 and 0 both show the add icon.
                if (activity.openState == 1) {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_added);
                }
                else {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_add);
                }
                break;

            default:

                activity.progressDialog.dismiss();
                // The icon is redrawn from whatever openState the activity holds, with no result
                // code to change it.
                if (activity.openState == 1) {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_added);
                }
                else {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_add);
                }
                break;

        }
    }

}
