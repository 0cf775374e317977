/*
 * Runnable that posts the title of a WorkInfo to "api12006.php" through MyApplication.postApi. It
 * reaches the application object through the owning adapter's context and drops any exception, so
 * the caller gets no sign of failure.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageWorker implements Runnable {
    public final int mode;
    public final ImageGridAdapter2 owner;
    public final WorkInfo task;

    public ImageWorker(ImageGridAdapter2 iGridAdapter2, WorkInfo workInfo, int i) {
        this.mode = i;
        this.owner = iGridAdapter2;
        this.task = workInfo;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so the mode value does not change what is sent.
        switch (mode) {
            case 0:
                try {
                    ((MyApplication) this.owner.context.getApplicationContext()).postApi(this.task.title, "api12006.php", true, 0);
                } catch (Exception e) {
                }
                return;
            default:
                try {
                    ((MyApplication) this.owner.context.getApplicationContext()).postApi(this.task.title, "api12006.php", true, 0);
                } catch (Exception e) {
                }
                return;
        }
    }
}
