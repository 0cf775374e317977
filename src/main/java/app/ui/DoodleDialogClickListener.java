/*
 * Handles a tap in a DoodleActivity's save popup: it calls the activity's static share method with
 * option 1, then dismisses savePopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.DoodleActivity;

public final class DoodleDialogClickListener implements View.OnClickListener
{
    public final DoodleActivity activity;

    public DoodleDialogClickListener(DoodleActivity whogo){
        activity = whogo;
    }

    @Override
    public final void onClick(View view) {
        DoodleActivity MMAct = activity;
        DoodleActivity.shareImageToWeChat(MMAct, 1);
        MMAct.savePopup.dismiss();
    }
}
