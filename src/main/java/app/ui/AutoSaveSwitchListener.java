package app.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class AutoSaveSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Switch switchView;
    
    public final SettingFragment fragment;

    public AutoSaveSwitchListener(SettingFragment fragment, Switch switchView) {
        this.fragment = fragment;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        androidx.fragment.app.iIlLiL_2 frag = fragment;
        if (isChecked) {
            // In restricted mode the book backup is forced off
            if (FlagHolder.instance.isRestricted()) {
                Toast toast = Toast.makeText(frag.iI丨LLL1(), AppUtils.decode("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), 1);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                ((MyApplication)frag.iI丨LLL1().getApplication()).restrictedMode = true;
                ViewHelper.putBooleanPreference("BackBook", frag.iI丨LLL1().getSharedPreferences(MyApplication.PREFS_NAME, 0).edit(), false);
            } else {
                ViewHelper.putBooleanPreference("BackBook", frag.iI丨LLL1().getSharedPreferences(MyApplication.PREFS_NAME, 0).edit(), true);
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(frag.iI丨LLL1(), R.style.MyAlertDialogStyle);
            dialog.setTitle("提醒");
            String message = frag.lIi丨I(R.string.tips_closeautosave);
            message = AppUtils.decode(message);
            dialog.setMessage(message);
            dialog.setPositiveButton(R.string.turnoff_buttn_msg, new BackupDialogClickListener(this, 0));
            dialog.setNegativeButton(R.string.notturnoff_button_msg, new BackupDialogClickListener(this, 1));
            dialog.create().show();
        }
    }
}
