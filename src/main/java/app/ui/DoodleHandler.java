/*
 * Handler for DoodleActivity whose reaction is chosen by the mode fixed at construction, not by
 * the message.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.DoodleActivity;

public final class DoodleHandler extends Handler {

    // 0: dismiss the progress dialog and show the pending text, otherwise: refresh the calligraphy view
    public final int mode;

    public final DoodleActivity activity;

    public DoodleHandler(final DoodleActivity activity, final int mode) {
        this.mode  = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(mode){
            default:
                super.handleMessage(msg);
                // Only message 10 clears the calligraphy view, and only when that view exists;
                // other codes go to the base handler and have no further effect.
                if (msg.what == 10){
                    final CalligraphyImageView calligraphyView = activity.calligraphyView;
                    if (calligraphyView != null){
                        calligraphyView.clear();
                    }
                }
                break;
            case 0:
                // Every message reaches this branch whatever its what value, so each one dismisses
                // progressDialog and shows pendingText as a short toast.
                final DoodleActivity activity = this.activity;
                activity.progressDialog.dismiss();
                Toast.makeText(activity, activity.pendingText, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
