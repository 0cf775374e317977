/*
 * On click, shares the comparison image through UpDownCompareActivity.shareImage with argument 1,
 * then dismisses the activity's share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.UpDownCompareActivity;

public final class UpDownCompareDismissListener implements View.OnClickListener {
    public final UpDownCompareActivity activity;

    public UpDownCompareDismissListener(UpDownCompareActivity upDownCompareActivity) {
        this.activity = upDownCompareActivity;
    }

    @Override
    public final void onClick(View view) {
        UpDownCompareActivity.shareImage(this.activity, 1);
        this.activity.sharePopup.dismiss();
    }
}
