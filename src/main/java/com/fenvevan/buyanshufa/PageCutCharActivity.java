package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.PageCutCharClickListener;
import app.ui.PageCutSaveTask;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class PageCutCharActivity extends Activity {

    public PhotoCutView photoCutView;
    public Gallery charGallery;
    // 已切出的字
    public final ArrayList<Bitmap> cutBitmaps = new ArrayList<>();
    public LoadingDialog currentTask = null;
    // true 生成硬笔摹写稿，false 生成毛笔摹写稿
    public boolean cutInProgress;
    // 1 相册图片 2 碑帖页面
    public int fromSource;
    public final ActivityMessageHandler saveHandler = new ActivityMessageHandler(this, 13);
    public final PageCutSaveTask saveTask = new PageCutSaveTask(this);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6666 && resultCode == RESULT_OK && data != null) {
            Bitmap photo = null;
            try (InputStream stream = this.getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
            }
            if (photo == null) {
                Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            this.photoCutView.setPhoto(BitmapUtil.scaleDownToLimit(photo));
            this.photoCutView.resetCropRect();
            this.photoCutView.invalidate();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        this.setContentView(R.layout.activity_page_cut_char);
        this.fromSource = this.getIntent().getExtras().getInt("from");

        ((ImageView) this.findViewById(R.id.page_cut_back)).setOnClickListener(new PageCutCharClickListener(this, 0));
        TextView pick = (TextView) this.findViewById(R.id.page_cut_pick_textview);
        if (this.fromSource == 1) {
            pick.setOnClickListener(new PageCutCharClickListener(this, 1));
        } else {
            pick.setVisibility(View.GONE);
        }
        ((TextView) this.findViewById(R.id.page_cut_yingbi_textview)).setOnClickListener(new PageCutCharClickListener(this, 2));
        ((TextView) this.findViewById(R.id.page_cut_ruanbi_textview)).setOnClickListener(new PageCutCharClickListener(this, 3));

        this.charGallery = (Gallery) this.findViewById(R.id.cut_char_gallery);
        this.photoCutView = (PhotoCutView) this.findViewById(R.id.page_cut_view);
        this.photoCutView.m_pageCutActivity = this;
        this.photoCutView.m_cutMode = 2;
        if (this.fromSource == 2) {
            MyApplication app = (MyApplication) this.getApplication();
            this.photoCutView.setPhoto(BitmapUtil.loadWatermarkedBitmap(app.tempDir + AppUtils.encodeKey("forCutPrinting0ealhgasjfasgda")));
        }
        this.photoCutView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(4, this));
    }
}
