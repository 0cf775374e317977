/*
 * Shows one image full screen in a zoomable view. The image is loaded through
 * BitmapUtil.loadWatermarkedBitmap from a file in the application's temp directory. The screen is
 * kept on only while the activity is in the foreground.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.ViewHelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class OneColumnActivity extends Activity {
    @Override
    public final void onCreate(Bundle paramBundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(paramBundle);
        // Receives the same values that NewMainActivity applies inline: clear translucent status,
        // lay out full screen and stable, draw system bar backgrounds, transparent color.
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_one_column);
        Window window = getWindow();
        // Added after the content is set, this flag also hides the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ImageView)findViewById(R.id.onecolumn_back)).setOnClickListener(new
                ActivityClickListener(15,this));
        MyApplication app = (MyApplication) getApplication();
        Bitmap bitmap;
        // The encoded name is appended directly to tempDir with no separator inserted, so the
        // image must have been written to exactly this path beforehand.
        bitmap = BitmapUtil.loadWatermarkedBitmap(app.tempDir + AppUtils.encodeKey("foroncolumnDfeadasgasfasdsafas"));
        ZoomImageView zoomView = (ZoomImageView)findViewById(R.id.div_main);
        zoomView.setBitmap(bitmap);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. It is cleared on pause and set
        // again on resume, so the screen stays on only while this activity is visible.
        getWindow().clearFlags(128);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(128);
    }

}
