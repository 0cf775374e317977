/*
 * Shows a stored bitmap full screen in a ShufaLampImageView and keeps redrawing it on a timer
 * while the screen is in the foreground. onCreate loads the image through BitmapUtil from a file
 * in the app temp directory. onResume keeps the screen on and starts a Timer that runs a TickTask
 * every 40 ms, about 25 times a second, and onPause clears the keep-on flag and cancels that
 * timer.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.TickTask;
import app.ui.AppUtils;
import app.ui.BitmapUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;

public class ShufaLampActivity extends Activity {
    public ShufaLampImageView lampView;
    @Override
    public final void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_shufa_lamp);
        lampView=findViewById(R.id.shufalamp_imageview);//获取控件
        MyApplication myApplication = (MyApplication) getApplication();
        // The path is the app temp directory plus a file name built by AppUtils.makeKey.
        Bitmap bitmap = BitmapUtil.loadWatermarkedBitmap(myApplication.tempDir+ AppUtils.makeKey("forshufalampSaltafdag4fsdgs"));
        lampView.setShufaLampImage(bitmap);
    }
    @Override
    public final void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//程序退出或者进入后台时恢复屏幕参数
        // The timer stays null until onResume has run once.
        if(lampView.timer!=null)lampView.timer.cancel();//终止屏幕更新timer
    }
    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        ShufaLampImageView view = lampView;
        try {//重启屏幕更新timer
            // A cancelled Timer cannot schedule again, so each resume cancels the old one and
            // creates a new Timer; the catch drops the IllegalStateException that schedule throws
            // for a cancelled timer or a reused task.
            if(view.timer!=null)view.timer.cancel();
            view.timer = new Timer();
            view.timer.schedule(new TickTask(2, view), 0L, 40L);
        } catch (IllegalStateException e) {}
    }

}
