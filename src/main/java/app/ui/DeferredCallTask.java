/*
 * Runnable that passes the host ImageAnimationTask's current scroll position and target to its
 * onProgressUpdate; both branches make the same call, so the mode does not change the result.
 */
package app.ui;

public final class DeferredCallTask implements Runnable {
    public final ImageAnimationTask host;

    public final int mode;

    public DeferredCallTask(ImageAnimationTask task, int channel) {
        mode = channel;
        this.host = task;
    }

    @Override
    public void run() {
        ImageAnimationTask task = host;
        switch (mode) {
            case 0:
                task.onProgressUpdate(task.scrollX, task.scrollY, task.targetX, task.targetY);
                return;
            default:
                task.onProgressUpdate(task.scrollX, task.scrollY, task.targetX, task.targetY);
                return;
        }
    }
}
