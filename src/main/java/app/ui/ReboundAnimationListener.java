/*
 * Animation listener bound to a ReboundScrollView. All three callbacks are empty, so attaching it
 * changes neither the animation nor the view.
 */
package app.ui;

import android.view.animation.Animation;

import com.fenvevan.buyanshufa.ReboundScrollView;

public final class ReboundAnimationListener implements Animation.AnimationListener {
    public final ReboundScrollView bookType;

    public ReboundAnimationListener(ReboundScrollView reboundScrollView) {
        this.bookType = reboundScrollView;
    }

    /**
     * Nothing runs at the end, so any state change after the rebound has to be made elsewhere.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
