package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.AppUtils;
import app.ui.InputWatcher;
import app.ui.ScreenSizeWatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

//手机屏幕宽度调整
public class ScreenSizeInputActivity extends Activity {
    public int screenWidth;
    public int screenHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_screen_size_input);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new ActivityClickListener(18, this));

        //屏幕宽度（厘米）
        EditText widthEditText = (EditText) findViewById(R.id.screen_width_edittext);
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        float width = settings.getFloat(AppUtils.prefKey("ScreenWidth"), 0);
        if (width > 0) {
            widthEditText.setText(Float.toString(width));
        }
        widthEditText.addTextChangedListener(new InputWatcher(this, 2));

        //屏幕尺寸（英寸），换算出宽度
        EditText sizeEditText = (EditText) findViewById(R.id.screen_size_edittext);
        sizeEditText.addTextChangedListener(new ScreenSizeWatcher(this, widthEditText));
    }
}
