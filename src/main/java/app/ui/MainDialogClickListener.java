/*
 * Handles a dialog button click for the main screen, taking the NewMainActivity from the owning
 * MessageDispatchCallback's target. Kind 0 shows the activity's updateTitle in a second dialog.
 * Any other kind opens OnlineSoftwareListActivity with a slide-from-right transition.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.OnlineSoftwareListActivity;
import com.fenvevan.buyanshufa.R;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final MessageDispatchCallback owner;
    public final int kind;

    public MainDialogClickListener(MessageDispatchCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                MessageDispatchCallback o = owner;
                NewMainActivity act = (NewMainActivity) o.target;
                // An empty updateTitle shows nothing. updateTitle must be non-null, since equals
                // is called on it.
                if (!act.updateTitle.equals("")) {
                    new AlertDialog.Builder(act)
                        .setTitle("最新提示")
                        .setMessage(act.updateTitle)
                        .setPositiveButton("确定", null)
                        .show();
                }
                break;
                
            default:
                Intent intent = new Intent((NewMainActivity) owner.target, OnlineSoftwareListActivity.class);
                ((NewMainActivity) owner.target).startActivity(intent);
                ((NewMainActivity) owner.target).overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                // Dismissed only after the new activity has been started and its transition set.
                dialog.dismiss();
                break;
        }
    }
}
