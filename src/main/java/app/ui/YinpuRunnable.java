/*
 * Runs YinpuActivity.loadPage off the UI thread and reports back through one of the activity's
 * handlers. Mode 0 always signals clickListener, while any other mode sends touchListener a 1 or a
 * 0, depending on whether the load succeeded.
 */
package app.ui;

import com.fenvevan.buyanshufa.YinpuActivity;

public final class YinpuRunnable implements Runnable {

    public final int mode;
    public final YinpuActivity activity;

    public YinpuRunnable(YinpuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                YinpuActivity.loadPage(activity);
                // In mode 0 the result of loadPage is ignored, and a message is sent even if the
                // load failed.
                activity.clickListener.sendMessage(activity.clickListener.obtainMessage());
                break;
            default:
                // what 1 means success and 0 means failure, so the handler can tell the two
                // outcomes apart.
                if (YinpuActivity.loadPage(activity)) {
                    activity.touchListener.sendEmptyMessage(1);
                } else {
                    activity.touchListener.sendEmptyMessage(0);
                }
                break;
        }
    }
}
