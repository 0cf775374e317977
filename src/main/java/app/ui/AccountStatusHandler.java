/*
 * Handler whose reaction is fixed by the mode given at construction, not by the message. Mode 0
 * dismisses the owner's loading dialog, shows a notice, resets the user state held by the
 * application and reloads the owner's data. Any other mode opens ShufaClassActivity with a
 * slide-in transition, but only for a message whose what is non-zero.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaClassActivity;

public final class AccountStatusHandler extends Handler {
    public final int mode;
    public final DataLoadActivity owner;

    public AccountStatusHandler(DataLoadActivity owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // Mode 0 never looks at the message, so any message sent to a mode-0 handler triggers the
        // full reset.
        switch (mode) {
            case 0: {
                DataLoadActivity page = owner;
                page.loadingDialog.dismiss();
                Toast toast = Toast.makeText(page.getActivity(), "账号已被暂时冻结，后台将在一周内删除！", Toast.LENGTH_SHORT);
                toast.show();
                ((MyApplication)page.getActivity().getApplication()).resetUserState();
                // The reload runs after resetUserState, so it sees the cleared user state.
                page.reloadData();
                break;
            }
            default: {
                // In modes other than 0, a message with what 0 falls out of the switch and does
                // nothing.
                if (message.what != 0) {
                    DataLoadActivity page = owner;
                    Intent intent = new Intent(page.getActivity(), ShufaClassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", -1);
                    intent.putExtras(bundle);
                    intent.addFlags(131072);
                    page.startActivity(intent);
                    page.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    break;
                }
            }
        }
    }
}
