/*
 * Handles row taps in the two filter popups of the paper-background grid: action 0 serves
 * sortPopup, any other action stylePopup. Each tap dismisses its popup, then, if the network is up
 * and the tapped row differs from the current choice, stores the new index, updates the header
 * label, resets the activity's state and starts reloadRunnable on a new thread behind a loading
 * dialog.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;

public final class PaperBackgroundItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 selects the sortPopup flow, any other value the stylePopup flow.
     */
    public final int action;
    public final PaperBackgroundThumbnailGridViewActivity activity;

    public PaperBackgroundItemClickListener(PaperBackgroundThumbnailGridViewActivity paperBackgroundThumbnailGridViewActivity, int i) {
        this.action = i;
        this.activity = paperBackgroundThumbnailGridViewActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.action) {
            case 0:
                // The popup is dismissed before the network check, so it closes even when the tap
                // is rejected.
                this.activity.sortPopup.dismiss();
                if (!MyApplication.isNetworkAvailable(this.activity)) {
                    Toast localToast = Toast.makeText(this.activity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    localToast.setGravity(Gravity.CENTER, 0, 0);
                    localToast.show();
                    return;
                } else if (this.activity.selectedIndex == i - 1) {
                    return;
                } else {
                    this.activity.selectedIndex = i - 1;
                    if (this.activity.selectedIndex == -1) {
                        this.activity.backgroundTypeView.setText("尺寸比例");
                    } else {
                        this.activity.backgroundTypeView.setText(this.activity.categoryNames[this.activity.selectedIndex]);
                    }
                    // Reset, dialog display and thread start keep this order; the dialog is
                    // created once and is not cancelled by outside touches.
                    PaperBackgroundThumbnailGridViewActivity.resetState(this.activity);
                    if (this.activity.loadingDialog == null) {
                        this.activity.loadingDialog = new LoadingDialog(this.activity);
                        this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    this.activity.loadingDialog.show();
                    new Thread(this.activity.reloadRunnable).start();
                    return;
                }
            default:
                this.activity.stylePopup.dismiss();
                if (!MyApplication.isNetworkAvailable(this.activity)) {
                    Toast localToast = Toast.makeText(this.activity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    localToast.setGravity(Gravity.CENTER, 0, 0);
                    localToast.show();
                    return;
                } else if (this.activity.currentIndex == i - 1) {
                    return;
                } else {
                    // Same row mapping as action 0, but the index is kept in currentIndex and
                    // labels come from sizeNames, with their own fixed default.
                    this.activity.currentIndex = i - 1;
                    if (this.activity.currentIndex == -1) {
                        this.activity.backgroundStyleView.setText("图片风格");
                    } else {
                        this.activity.backgroundStyleView.setText(this.activity.sizeNames[this.activity.currentIndex]);
                    }
                    PaperBackgroundThumbnailGridViewActivity.resetState(this.activity);
                    if (this.activity.loadingDialog == null) {
                        this.activity.loadingDialog = new LoadingDialog(this.activity);
                        this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    this.activity.loadingDialog.show();
                    new Thread(this.activity.reloadRunnable).start();
                    return;
                }
        }
    }
}
