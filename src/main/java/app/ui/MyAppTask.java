/*
 * Runnable that runs one MyApplication task: mode 0 uploads the portrait, mode 1 posts an empty
 * path to api11025.php, and any other mode posts pendingPath to api12025.php.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;

/**
 * 按 mode 在后台执行 MyApplication 的任务
 */
public final class MyAppTask implements Runnable {
    public final int mode;
    public final MyApplication application;

    public MyAppTask(MyApplication application, int mode) {
        this.mode = mode;
        this.application = application;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.application.uploadPortrait(false);
                return;
            case 1:
                MyApplication app = this.application;
                app.postApi("", "api11025.php", false, 0);
                return;
            default:
                MyApplication app2 = this.application;
                app2.postApi(app2.pendingPath, "api12025.php", false, 0);
        }
    }
}
