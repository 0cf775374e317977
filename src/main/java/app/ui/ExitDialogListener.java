package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;

/**
 * Dialog listener for the exit-confirmation prompt in {@link NewMainActivity}.
 * <ul>
 *   <li>mode 0 – finish the activity</li>
 *   <li>any other mode – store the "TipsBeforeExit" flag as true, then finish the activity</li>
 * </ul>
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final NewMainActivity activity;

    public ExitDialogListener(NewMainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 leaves preferences untouched and only closes the activity.
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                // The flag is written before finish(). apply() updates the in-memory preferences
                // at once and writes to disk in the background.
                SharedPreferences sp = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Readers must look the flag up through AppUtils.resolveKey, not by the literal
                // string.
                editor.putBoolean(AppUtils.resolveKey("TipsBeforeExit"), true);
                editor.apply();
                activity.finish();
                break;
        }
    }
}
