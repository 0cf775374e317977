/*
 * Shares the comparison image with argument 0, then closes the share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.UpDownCompareActivity;

public final class DismissClickListener5 implements View.OnClickListener {
    public final UpDownCompareActivity activity;

    public DismissClickListener5(UpDownCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpDownCompareActivity a = activity;
        UpDownCompareActivity.shareImage(a, 0);
        a.sharePopup.dismiss();
    }
}
