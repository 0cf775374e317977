/*
 * Background work for a favorite-characters screen, selected by mode and reporting only through
 * Handler messages. Mode 0 refreshes the user info and sends 2 when not logged in, 1 otherwise.
 * Mode 1 loads the characters and sends an empty message whatever the outcome. Other modes load
 * the characters and send 1 on success, 0 on failure.
 */
package app.ui;

import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.MyApplication;

/**
 * FavoriteCharActivity 的后台任务，按 mode 分派。
 */
public final class FavoriteCharTask implements Runnable {
    /** 0=检查登录状态，1=加载收藏字，其他=加载收藏字并按结果通知 */
    public final int mode;
    public final FavoriteCharActivity activity;

    public FavoriteCharTask(FavoriteCharActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                FavoriteCharActivity a = activity;
                MyApplication application = (MyApplication) a.getApplication();
                // loggedIn is read right after loadUserInfo(false), so it reflects the refreshed
                // state.
                application.loadUserInfo(false);
                if (application.loggedIn == false) {
                    a.handler.sendEmptyMessage(2);
                } else {
                    a.handler.sendEmptyMessage(1);
                }
                break;
            }
            case 1: {
                FavoriteCharActivity a = activity;
                FavoriteCharActivity.loadChars(a);
                // obtainMessage() yields what 0, so the receiver cannot tell whether loadChars
                // succeeded.
                a.loadCharsCallback.sendMessage(a.loadCharsCallback.obtainMessage());
                break;
            }
            default: {
                FavoriteCharActivity a = activity;
                if (FavoriteCharActivity.loadChars(a)) {
                    a.refreshCallback.sendEmptyMessage(1);
                } else {
                    a.refreshCallback.sendEmptyMessage(0);
                }
                break;
            }
        }
    }
}
