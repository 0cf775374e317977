package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.LayoutDispatchListener;
import app.ui.PhotoCutListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

//从图片中切出一个字，供看图识字
public class PhotoCutActivity extends Activity {
    public int fromMode;
    public PhotoCutView cutView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_photo_cut);

        Bundle bundle = getIntent().getExtras();
        fromMode = bundle == null ? 0 : bundle.getInt("from");

        cutView = (PhotoCutView) findViewById(R.id.photo_cut_view);
        cutView.m_activity = this;
        cutView.m_cutMode = 1;
        cutView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(8, this));

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new PhotoCutListener(this, 0));
        TextView confirmButton = (TextView) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new PhotoCutListener(this, 1));
        TextView pickButton = (TextView) findViewById(R.id.pick_picture_button);
        pickButton.setOnClickListener(new PhotoCutListener(this, 2));
    }

    //把选中的字存为128x128的图片，交给看图识字
    public final void confirmCut() {
        Bitmap cutted = cutView.getCuttedImage();
        if (cutted == null) {
            Toast toast = Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        MyApplication app = (MyApplication) getApplication();
        BitmapUtil.saveWatermarkedPng(cutted, app.tempDir + AppUtils.convertKey("forAICharReadadagiaodasfda"));
        setResult(153, getIntent());
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6666 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                if (photo != null) {
                    cutView.setPhoto(photo);
                    cutView.resetCropRect();
                    cutView.invalidate();
                    return;
                }
            } catch (IOException e) {
            }
            Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public final void onBackPressed() {
        setResult(152, getIntent());
        finish();
    }
}
