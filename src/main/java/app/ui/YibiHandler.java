/*
 * Reacts to messages from the grid screen's loading and saving work, using the mode chosen at
 * construction. Mode 0 refreshes the background strip and starts localTask on a new thread, mode 1
 * binds the downloaded background list, mode 2 reports a save, and the default shows resultBitmap.
 * Success is a what of 0 in modes 0 and 1, but a what of 1 in mode 2.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.YibiGrideActivity;

public final class YibiHandler extends Handler {
    public final YibiGrideActivity activity;
    public final int mode;

    public YibiHandler(YibiGrideActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Dialog dl;
        switch (mode) {
            case 0:
                if (msg.what == 0) {
                    YibiGrideActivity outer = this.activity;
                    outer.horizontalScrollView.refresh();
                    // Every what 0 message starts one more thread for localTask.
                    new Thread(outer.localTask).start();
                } else {
                    // Any other what value only dismisses and clears the loading dialog, leaving
                    // the strip as it was.
                    dl = this.activity.loadingDialog;
                    if (dl != null) {
                        dl.dismiss();
                        this.activity.loadingDialog = null;
                    }
                }
                break;
            case 1:
                if (msg.what == 0) {
                    YibiGrideActivity outer = this.activity;
                    // A null backgroundList means the background data was not obtained, so the
                    // activity closes itself after the toast.
                    if (outer.backgroundList != null) {
                        BackgroundGridAdapter adapter = new BackgroundGridAdapter(outer, outer.horizontalScrollView,
                                outer.backgroundList);
                        outer.backgroundAdapter = adapter;
                        outer.horizontalScrollView.bindAdapter(adapter);
                        outer.horizontalScrollView.refresh();
                    } else {
                        Toast toast = Toast.makeText(outer,
                                "对不起，位置原因导致背景图信息未拿到！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        outer.finish();
                    }
                } else {
                    // A non-zero what hides the background strip instead of binding it.
                    this.activity.horizontalScrollView.setVisibility(View.GONE);
                }
                break;
            case 2:
                dl = this.activity.loadingDialog;
                if (dl != null) {
                    dl.dismiss();
                    this.activity.loadingDialog = null;
                }
                if (msg.what == 1) {
                    Toast.makeText(this.activity, "图片保存成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, "图片保存失败，请查找是否已无空间！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                dl = this.activity.loadingDialog;
                if (dl != null) {
                    dl.dismiss();
                    this.activity.loadingDialog = null;
                }
                // Shows whatever resultBitmap holds at this moment, after the loading dialog is
                // closed.
                this.activity.gridBitmapView.setImageBitmap(this.activity.resultBitmap);
                break;
        }
    }
}
