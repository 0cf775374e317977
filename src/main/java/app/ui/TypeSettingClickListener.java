/*
 * Click handler for a TypeSettingActivity: it calls the activity's static shareToWeChatMoments
 * with 0, then dismisses the activity's sharePopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.TypeSettingActivity;

public final class TypeSettingClickListener implements View.OnClickListener {

    public  final TypeSettingActivity activity;
    public TypeSettingClickListener(TypeSettingActivity typeSettingActivity) {
        activity = typeSettingActivity;
    }

    @Override
    public final void onClick(View v){
        TypeSettingActivity.shareToWeChatMoments(activity, 0);
        activity.sharePopup.dismiss();
    }
}
