/*
 * Click listener that passes every click to SplashActivity.shareImage with the held activity and
 * argument 0, ignoring the clicked view.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.SplashActivity;

public final class SplashClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SplashActivity.shareImage(activity, 0);
    }
}
