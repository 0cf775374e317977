/*
 * Click listener tied to one seal picture screen. It passes the click to that screen's static
 * share helper and then closes the screen's popup window.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;

// Runs the activity's share action with option 0, then dismisses its popup.
public final class SealPictureClickListener2 implements View.OnClickListener {
    public final SealDictionaryExtendPictureShowActivity activity;

    public SealPictureClickListener2(SealDictionaryExtendPictureShowActivity sealdictionaryextendpictureshowactivity) {
        this.activity = sealdictionaryextendpictureshowactivity;
    }

    @Override
    public final void onClick(View view) {
        SealDictionaryExtendPictureShowActivity sealdictionaryextendpictureshowactivity = this.activity;
        SealDictionaryExtendPictureShowActivity.shareToMoments(sealdictionaryextendpictureshowactivity, 0);
        // Runs only after shareToMoments returns, so if the share call throws, the popup stays
        // open.
        sealdictionaryextendpictureshowactivity.popupWindow.dismiss();
    }
}
