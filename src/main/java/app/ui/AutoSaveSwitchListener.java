/*
 * Responds to the auto-save switch by updating the "BackBook" preference or asking for
 * confirmation. Switching on writes true, except when EnvironmentGuard.isRestricted() holds; then
 * it shows a centered long toast, sets restrictedMode on the application and writes false.
 * Switching off writes nothing here. Instead it opens a dialog whose two buttons each get a
 * BackupDialogClickListener built from this listener, with kinds 0 and 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import guard.EnvironmentGuard;

public final class AutoSaveSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Switch switchView;
    
    /**
     * Every branch uses this fragment's getActivity() for the context, the preferences and the
     * application object.
     */
    public final SettingFragment fragment;

    public AutoSaveSwitchListener(SettingFragment fragment, Switch switchView) {
        this.fragment = fragment;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        androidx.fragment.app.Fragment frag = fragment;
        if (isChecked) {
            // In restricted mode the book backup is forced off
            if (EnvironmentGuard.isRestricted()) {
                Toast toast = Toast.makeText(frag.getActivity(), AppUtils.decode("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                ((MyApplication)frag.getActivity().getApplication()).restrictedMode = true;
                ViewHelper.putBooleanPreference("BackBook", frag.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), false);
            } else {
                ViewHelper.putBooleanPreference("BackBook", frag.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), true);
            }
        } else {
            // Unchecking only asks: the stored preference stays as it was until a dialog button is
            // chosen.
            AlertDialog.Builder dialog = new AlertDialog.Builder(frag.getActivity(), R.style.MyAlertDialogStyle);
            dialog.setTitle("提醒");
            String message = frag.getString(R.string.tips_closeautosave);
            // The resource text goes through AppUtils.decode before it is shown, so the stored
            // string is never displayed as it is.
            message = AppUtils.decode(message);
            dialog.setMessage(message);
            // Kind 0 is bound to the turn-off button and kind 1 to the keep-on button, and both
            // receive this listener.
            dialog.setPositiveButton(R.string.turnoff_buttn_msg, new BackupDialogClickListener(this, 0));
            dialog.setNegativeButton(R.string.notturnoff_button_msg, new BackupDialogClickListener(this, 1));
            dialog.create().show();
        }
    }
}
