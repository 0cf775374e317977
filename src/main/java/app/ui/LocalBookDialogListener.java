/*
 * Handles a button press in a LocalBookActivity dialog, choosing its action by the mode fixed at
 * construction: mode 0 asks the activity to show its cache warning, and any other mode opens
 * ShoppingActivity with from set to 8.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

/**
 * Dialog listener for {@link LocalBookActivity}.
 * <ul>
 *   <li>mode 0 – call {@code showCacheWarning} on the activity</li>
 *   <li>any other mode – navigate to {@code ShoppingActivity} with "from" set to 8</li>
 * </ul>
 */
public final class LocalBookDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final LocalBookActivity activity;

    public LocalBookDialogListener(LocalBookActivity localbookactivity, int i) {
        mode = i;
        activity = localbookactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (mode) {
            case 0:
                int defaultMode = LocalBookActivity.defaultMode;
                activity.showCacheWarning();
                break;
            default:
                // The Bundle carries from = 8 as its only extra, the same value
                // MemberMenuClickListener sends from its userType 0 path;
                // overridePendingTransition comes straight after startActivity because Android
                // applies the override to the start just made.
                Intent intent = new Intent(activity, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 8);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }
}
