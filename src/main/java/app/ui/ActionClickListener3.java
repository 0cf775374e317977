/*
 * Handles clicks on a picture-selection screen, with the action code fixed at construction
 * choosing what happens. Code 0 cancels the host fragment's pending load task, if there is one,
 * and closes its activity. Any other code moves the joining activity's pager to page 1, but only
 * when that activity holds at least two preset characters.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointActivity;

public final class ActionClickListener3 implements View.OnClickListener
{
    public final int action;
    public final PictureSelectFragment host;

    public ActionClickListener3(PictureSelectFragment activity, int paramInt)
    {
        this.action = paramInt;
        this.host = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        switch (this.action)
        {
            case 0:
                PictureSelectFragment db = host;
                if (db.loadTask != null) {
                    db.loadTask.cancel(true);
                }


                db.getActivity().finish();
                break;
            default:
                // 拼图
                JointActivity jointActivity = (JointActivity) host.getActivity();
                // With fewer than two preset characters, for example one, only a centred toast
                // appears and the pager stays where it is.
                if (jointActivity.presetCharInfos.size() < 2) {
                    Toast toast = Toast.makeText(jointActivity, "单图就不用拼了吧！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    jointActivity.viewPager.setCurrentItem(1);
                }
                break;

        }
    }
}
