package app.ui;

import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.Timer;

public final class LoadTask implements Runnable {
    public final int kind;
    public final Object host;
    public Timer timer;

    public LoadTask(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    public void release() {
        Timer t = timer;
        if (t != null) {
            t.purge();
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BigPictureBackgroundPictureActivity activity = (BigPictureBackgroundPictureActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                if (app.portraitBitmap != null) {
                    app.saveLocalBitmap("localportrait.png", app.portraitBitmap, 100, true);
                    if (MyApplication.isNetworkAvailable(activity)) {
                        app.uploadPortrait(false);
                    }
                }
                activity.messageHandler.sendEmptyMessage(0);
                return;
            }
            case 6: {
                JointPictureImageView view = (JointPictureImageView) host;
                MyApplication app = (MyApplication) view.context.getApplicationContext();
                String key = view.flipState == 2 ? "downkuanpinyipin" : view.flipState == 3 ? "upkuanpinyipin" : "pinyipin";
                String path = app.tempDir + ViewHelper.concatIntString(view.clickedIndex, key);
                Bitmap icon = BitmapUtil.createIconWithText(view.context, R.drawable.squareback2, view.jointLabel, 300, 300, 1.2f);
                if (icon != null && BitmapUtil.saveWatermarkedPng(icon, path)) {
                    view.updateItem(path, 10000, 1, "-1000");
                    icon.recycle();
                }
                view.refreshTask.sendEmptyMessage(0);
                return;
            }
            default: {
                PrintHostFragment fragment = (PrintHostFragment) host;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                app.loadUserInfo(false);
                fragment.handler.sendEmptyMessage(app.loggedIn ? 1 : 2);
                return;
            }
        }
    }
}
