/*
 * Handles a dialog button click in a way chosen by action, ignoring which button was pressed.
 * Action 0 opens the shopping screen with a "from" value of 8 and a slide-in transition. Any other
 * action shows a loading dialog and starts the activity's clickHandler0 on a new thread.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class CombineTypesDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects navigation; any other value selects the loading-and-work path.
     */
    public final int action;
    public final CombinePictureTypesActivity activity;

    public CombineTypesDialogListener(CombinePictureTypesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int fieldValue;

        switch (action) {
            case 0:
            {
                CombinePictureTypesActivity activity = this.activity;
                Intent newIntent = new Intent(activity, ShoppingActivity.class);
                // The value 8 travels to the shopping screen as the "from" extra in the bundle.
                fieldValue = 8;
                Bundle b2 = new Bundle();
                b2.putInt("from", fieldValue);
                newIntent.putExtras(b2);
                activity.startActivity(newIntent);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            default:
            {
                CombinePictureTypesActivity activity = this.activity;
                // The loading dialog is kept on activity.helper and cannot be dismissed by
                // touching outside it. It is shown before the thread starts, so it is already
                // visible while the work runs.
                activity.helper = new LoadingDialog(activity);
                activity.helper.setCanceledOnTouchOutside(false);
                activity.helper.show();
                // clickHandler0 runs on a new thread, which keeps its work off the thread handling
                // this click.
                new Thread(activity.clickHandler0).start();
                break;
            }
        }
    }
}
