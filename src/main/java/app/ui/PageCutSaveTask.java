package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageCutCharActivity;

public final class PageCutSaveTask implements Runnable {
    public final PageCutCharActivity activity;

    public PageCutSaveTask(PageCutCharActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MyApplication app = (MyApplication) activity.getApplication();
        // 验证权限
        if (activity.cutInProgress) {
            app.refreshBookAccess();
            if (!app.canPrintAll) {
                activity.saveHandler.sendEmptyMessage(152);
                return;
            }
        } else {
            app.refreshSvipStatus();
            if (!app.hasSpecialAccess) {
                activity.saveHandler.sendEmptyMessage(152);
                return;
            }
        }
        int count = activity.cutBitmaps.size();
        for (int i = 0; i < count; i++) {
            Bitmap cut = activity.cutBitmaps.get(i);
            // 小图与去底色的字图，供摹写稿使用
            boolean saved = BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, cut), app.tempDir + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + i))
                    && BitmapUtil.saveWatermarkedPng(BitmapUtil.cleanBinaryMask(Color.BLACK, cut), app.tempDir + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + i));
            if (!saved) {
                activity.saveHandler.sendEmptyMessage(153);
                return;
            }
        }
        activity.saveHandler.sendEmptyMessage(1);
    }
}
