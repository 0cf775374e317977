/*
 * Handles a click in the type-setting share popup: calls the activity's static share helper with
 * argument 1, then dismisses the popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.TypeSettingActivity;

public final class TypeSettingClickListener2 implements View.OnClickListener {
    public final TypeSettingActivity activity;

    public TypeSettingClickListener2(TypeSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        TypeSettingActivity.shareToWeChatMoments(this.activity, 1);
        this.activity.sharePopup.dismiss();
    }
}
