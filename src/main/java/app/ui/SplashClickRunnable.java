package app.ui;

import com.fenvevan.buyanshufa.SplashActivity;

public final class SplashClickRunnable implements Runnable {
    public final int mode;
    public final ActivityClickListener listener;

    public SplashClickRunnable(ActivityClickListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SplashActivity splash = ((SplashUiUpdater) this.listener.target).owner.activity;
        splash.enterMain();
    }
}
