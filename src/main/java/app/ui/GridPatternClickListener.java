/*
 * Handles the buttons of the grid-combine pattern screen, with the action chosen by the mode given
 * at construction. Mode 1 closes the screen. Every other mode flips one bit of the "GridCombine"
 * integer preference and saves it. It then shows a modal loading dialog and starts the activity's
 * combineTask on a new background thread, so the combining work runs off the UI thread. Repeating
 * a click flips the same bit back.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.GridCombinePatternActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class GridPatternClickListener implements View.OnClickListener {
    /**
     * Mode to bit: 0 toggles 0x100 (256), 2 through 8 toggle 1 through 64 (bit number mode minus
     * 2), and any value above 8 or below 0 toggles 128.
     */
    public final int mode;
    public final GridCombinePatternActivity activity;

    public GridPatternClickListener(GridCombinePatternActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // A missing preference reads as 1, so a first click in mode 0 stores 1 ^ 256 =
                // 257.
                int mask = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 0x100;
                // The new mask is written before the task starts, so the value is already saved
                // when combineTask begins; the write goes through ViewHelper.putIntPreference with
                // the plain "GridCombine" name.
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask);
                // The dialog is created once per activity and reused on later clicks; touches
                // outside it do not cancel it.
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                // The dialog is shown on the UI thread before the worker starts, so it is visible
                // before any combining begins.
                this.activity.loadingDialog.show();
                // Each click starts a fresh Thread running the same Runnable held by the activity.
                new Thread(this.activity.combineTask).start();
                return;
            // Closing is the only action here that leaves the preference untouched.
            case 1:
                this.activity.finish();
                return;
            case 2:
                // Bit 0 (value 1) is the one set by the default, so a click here when nothing is
                // stored yet saves 1 ^ 1 = 0.
                int mask2 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 1;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask2);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 3:
                // With the default 1 in place this stores 1 ^ 2 = 3; a second click restores 1.
                int mask3 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 2;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask3);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 4:
                // For example, a stored 3 becomes 3 ^ 4 = 7, adding a third bit.
                int mask4 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 4;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask4);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 5:
                // The bits used by modes 2 to 8 are consecutive powers of two, so each mode
                // toggles its bit independently of the others.
                int mask5 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 8;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask5);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 6:
                int mask6 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 16;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask6);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 7:
                int mask7 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 32;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask7);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            case 8:
                // A stored 257, left by a mode 0 click, becomes 257 ^ 64 = 321.
                int mask8 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 64;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask8);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
            default:
                // A mode outside 0–8 lands here; with nothing stored the result is 1 ^ 128 = 129.
                int mask9 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GridCombine"), 1) ^ 128;
                ViewHelper.putIntPreference("GridCombine", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), mask9);
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.combineTask).start();
                return;
        }
    }
}
