package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.LeftRightCompareActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SingleColumnCoverView;

import java.io.File;

public final class TextTaskHolder implements View.OnClickListener {
    public final int actionId;
    public final PageGlanceActivity activity;

    public TextTaskHolder(PageGlanceActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PageGlanceActivity self = activity;
        switch (actionId) {
            case 0:
                // fullscreen
                self.isFullScreen = true;
                self.titleHidden = true;
                self.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((LinearLayout) self.findViewById(R.id.show_title)).setVisibility(View.GONE);
                break;
            case 1:
                // forcalendar
                self.zoomPopup.dismiss();
                Bitmap bitmap01 = self.pageImageView.getImageInRect();
                if (bitmap01 != null) {
                    MyApplication context01 = (MyApplication) self.getApplication();
                    BitmapUtil.saveWatermarkedPng(bitmap01, context01.tempDir + AppUtils.prefKey("forcalendarSaltafdasdfdasdf"));
                    Intent intent01 = new Intent(self, ShulunCalendarActivity.class);
                    Bundle bundle01 = new Bundle();
                    bundle01.putInt("from", 1);
                    intent01.putExtras(bundle01);
                    self.startActivity(intent01);
                    self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 2:
                // save
                self.zoomPopup.dismiss();
                Bitmap bitmap02 = self.pageImageView.getImageInRect();
                if (bitmap02 != null) {
                    saveToAlbum(self, bitmap02);
                }
                break;
            case 3:
                // weibo
                self.zoomPopup.dismiss();
                if (!MyApplication.isNetworkAvailable(self)) {
                    Toast toast03 = Toast.makeText(self, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast03.setGravity(Gravity.CENTER, 0, 0);
                    toast03.show();
                } else {
                    SharedPreferences sp03 = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    if (!sp03.getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                        Toast toast03 = Toast.makeText(self, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                        toast03.setGravity(Gravity.CENTER, 0, 0);
                        toast03.show();
                    } else {
                        MyApplication context03 = (MyApplication) self.getApplication();
                        Bitmap bitmap03 = self.pageImageView.getImageInRect();
                        if (bitmap03 != null) {
                            BitmapUtil.shareToWeibo(self, context03, bitmap03.getWidth(), bitmap03.getHeight(), bitmap03, self.bookType, self.pageImageView.filterMode, ViewHelper.appendAndBuild(new StringBuilder("#不厌书法#《").append(self.bookName).append("》第"), self.copyBookFlag + 1, "页"), !context03.canShareAll);
                        }
                    }
                }
                break;
            case 4:
                // cutAndPrint
                self.zoomPopup.dismiss();
                if (self.cachedBitmap != null) {
                    MyApplication context04 = (MyApplication) self.getApplication();
                    Bitmap bitmap04 = BitmapUtil.copyBitmap(self.cachedBitmap);
                    Bitmap workImage04 = self.bookType.equals("1") ? BitmapUtil.invertColors(bitmap04) : bitmap04;
                    BitmapUtil.saveWatermarkedPng(workImage04, context04.tempDir + AppUtils.prefKey("forCutPrinting0ealhgasjfasgda"));
                    Intent intent04 = new Intent(self, PageCutCharActivity.class);
                    intent04.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle04 = new Bundle();
                    bundle04.putInt("from", 2);
                    intent04.putExtras(bundle04);
                    self.startActivity(intent04);
                    self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 5:
                // camera
                if (self.hasCompareImage) {
                    self.comparePopup.dismiss();
                    self.comparePopup = null;
                    self.hasCompareImage = false;
                }
                self.cameraPopup.dismiss();
                String photoName = ClickListener.takePhoto(self, self.saveDirectory);
                if (photoName != null) {
                    self.photoFileName = photoName;
                }
                break;
            case 6:
                // photo
                if (self.hasCompareImage) {
                    self.comparePopup.dismiss();
                    self.comparePopup = null;
                    self.hasCompareImage = false;
                }
                self.cameraPopup.dismiss();
                ClickListener.pickAlbumImage(self, 6666);
                break;
            case 7:
                // leftright
                self.cameraPopup.dismiss();
                if (self.cachedBitmap != null) {
                    MyApplication context07 = (MyApplication) self.getApplication();
                    BitmapUtil.saveWatermarkedPng(self.cachedBitmap, context07.tempDir + AppUtils.prefKey("forleftrightSaltafdasgasaafs"));
                    Intent intent07 = new Intent(self, LeftRightCompareActivity.class);
                    self.startActivity(intent07);
                    self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 8:
                // write
                if (self.extraPopup == null) {
                    View contentView08 = LayoutInflater.from(self).inflate(R.layout.popup_page_calligraphy, null);
                    self.extraPopup = new PopupWindow(contentView08, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    LinearLayout container08 = (LinearLayout) self.findViewById(R.id.page_imageview_container);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect rect = new Rect();
                        container08.getGlobalVisibleRect(rect);
                        self.extraPopup.setHeight(rect.bottom - rect.top);
                    }
                    self.extraPopup.setFocusable(true);
                    self.extraPopup.setOutsideTouchable(true);
                    self.extraPopup.setAnimationStyle(R.style.menushow);
                    self.extraPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.aba));
                    self.calligraphyImageView = (CalligraphyImageView) contentView08.findViewById(R.id.calligraphy_imageview);
                    ViewGroup.LayoutParams params08 = self.calligraphyImageView.getLayoutParams();
                    params08.height = container08.getHeight();
                    params08.width = container08.getWidth();
                    self.calligraphyImageView.setLayoutParams(params08);
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_train_btn)).setOnClickListener(new TextTaskHolder(self, 12));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_removeall_btn)).setOnClickListener(new TextTaskHolder(self, 13));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_undo_btn)).setOnClickListener(new TextTaskHolder(self, 14));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_cover_trans_btn)).setOnClickListener(new TextTaskHolder(self, 15));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_strokewidth_btn)).setOnClickListener(new TextTaskHolder(self, 16));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_colorpicker_btn)).setOnClickListener(new TextTaskHolder(self, 18));
                    ((ImageView) contentView08.findViewById(R.id.calligraphy_savepic_btn)).setOnClickListener(new TextTaskHolder(self, 19));
                }
                self.extraPopup.showAsDropDown(self.findViewById(R.id.show_title));
                self.cameraPopup.dismiss();
                break;
            case 9:
                // back
                self.finish();
                break;
            case 10:
                // save stacked
            {
                File dir10 = new File(self.saveDirectory);
                if (!dir10.exists()) {
                    dir10.mkdir();
                }
                Bitmap bitmap10 = PageGlanceActivity.composeCompareBitmap(self);
                if (bitmap10 != null) {
                    saveToAlbum(self, bitmap10);
                } else {
                    Toast.makeText(self, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 11:
                // share stacked to weibo
                if (!MyApplication.isNetworkAvailable(self)) {
                    Toast toast11 = Toast.makeText(self, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast11.setGravity(Gravity.CENTER, 0, 0);
                    toast11.show();
                } else {
                    Bitmap bitmap11 = PageGlanceActivity.composeCompareBitmap(self);
                    if (bitmap11 != null) {
                        MyApplication context11 = (MyApplication) self.getApplication();
                        BitmapUtil.shareToWeibo(self, context11, bitmap11.getWidth(), bitmap11.getHeight(), bitmap11, self.bookType, self.pageImageView.filterMode, ViewHelper.appendAndBuild(new StringBuilder("#不厌书法#《").append(self.bookName).append("》第"), self.copyBookFlag + 1, "页拍照对比"), !context11.canShareAll);
                    } else {
                        Toast.makeText(self, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 12:
                // Train
                SharedPreferences sp12 = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                if (sp12.getInt(AppUtils.prefKey("SupportPress"), 1) == 0) {
                    Toast toast12 = Toast.makeText(self, "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！", Toast.LENGTH_SHORT);
                    toast12.setGravity(Gravity.CENTER, 0, 0);
                    toast12.show();
                } else {
                    AlertDialog.Builder dialog12 = new AlertDialog.Builder(self, R.style.MyAlertDialogStyle);
                    dialog12.setTitle("").setMessage("您确定重新训练手写书法吗？").setPositiveButton("确定", new DialogClickListener2(9, this));
                    dialog12.setNegativeButton("取消", new DialogButtonListener(22)).create().show();
                }
                break;
            case 13:
                // canvasClear
                self.calligraphyImageView.clear();
                break;
            case 14:
                // canvasUndo
                self.calligraphyImageView.undo();
                break;
            case 15:
                // transparency
                if (self.filterPopup == null) {
                    View contentView15 = LayoutInflater.from(self).inflate(R.layout.popup_transparent, null);
                    self.filterPopup = new PopupWindow(contentView15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.filterPopup.setFocusable(true);
                    self.filterPopup.setOutsideTouchable(true);
                    self.filterPopup.setAnimationStyle(R.style.menushow);
                    self.filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.menu_background));
                    TextView transparentTextView = (TextView) contentView15.findViewById(R.id.textViewTransparent);
                    // 取背景色的alpha分量
                    int transparent15 = self.calligraphyImageView.getBackGroundColor() / 0x1000000;
                    if (transparent15 < 0) {
                        transparent15 += 256;
                    }
                    SeekBar seekBar15 = (SeekBar) ViewHelper.setTextAndFindView("", transparent15, transparentTextView, contentView15, R.id.transparent_seekBar);
                    seekBar15.setProgress(transparent15);
                    seekBar15.setOnSeekBarChangeListener(new PageGlanceSeekListener(self, transparentTextView, 1));
                }
                showAboveToolBar(self, self.filterPopup, 2);
                break;
            case 16:
                // stroke size
                if (self.savePopup == null) {
                    View contentView16 = LayoutInflater.from(self).inflate(R.layout.popup_strokesize, null);
                    self.savePopup = new PopupWindow(contentView16, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.savePopup.setFocusable(true);
                    self.savePopup.setOutsideTouchable(true);
                    self.savePopup.setAnimationStyle(R.style.menushow);
                    self.savePopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.menu_background));
                    TextView sizeTextView = (TextView) contentView16.findViewById(R.id.textViewSize);
                    sizeTextView.setText(self.calligraphyImageView.getLineWeight() + "");
                    SeekBar seekBar16 = (SeekBar) contentView16.findViewById(R.id.seekBar);
                    seekBar16.setProgress((int) (self.calligraphyImageView.getLineWeight() / 40.0f * 50));
                    seekBar16.setOnSeekBarChangeListener(new PageGlanceSeekListener(self, sizeTextView, 0));
                }
                showAboveToolBar(self, self.savePopup, 2);
                break;
            case 17:
                // cut frame
                self.pageImageView.cutFrameStatus = !self.pageImageView.cutFrameStatus;
                self.pageImageView.invalidate();
                if (self.pageImageView.getCutFrameStatus()) {
                    AlertDialog.Builder dialog17 = new AlertDialog.Builder(self, R.style.MyAlertDialogStyle);
                    dialog17.setMessage("书法作品将被固定，两指开合，单指拖动调整切字框位置和大小，双击屏幕切字！");
                    dialog17.create().show();
                }
                break;
            case 18:
                // color
                if (self.weixinPopup == null) {
                    View contentView18 = LayoutInflater.from(self).inflate(R.layout.popup_colorpicker, null);
                    self.weixinPopup = new PopupWindow(contentView18, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.weixinPopup.setFocusable(true);
                    self.weixinPopup.setOutsideTouchable(true);
                    self.weixinPopup.setAnimationStyle(R.style.menushow);
                    self.weixinPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.menu_background));
                    int lineColor18 = self.calligraphyImageView.getLineColor();
                    int red18 = lineColor18 / 0x10000;
                    int green18 = (lineColor18 % 0x10000) / 0x100;
                    int blue18 = lineColor18 % 0x100;
                    TextView colorView18 = (TextView) contentView18.findViewById(R.id.textViewColor);
                    colorView18.setBackgroundColor(Color.rgb(red18, green18, blue18));
                    TextView redTextView18 = (TextView) contentView18.findViewById(R.id.editTextRed);
                    TextView greenTextView18 = (TextView) ViewHelper.setTextAndFindView("", red18, redTextView18, contentView18, R.id.editTextGreen);
                    TextView blueTextView18 = (TextView) ViewHelper.setTextAndFindView("", green18, greenTextView18, contentView18, R.id.editTextBlue);
                    SeekBar seekBar18 = (SeekBar) ViewHelper.setTextAndFindView("", blue18, blueTextView18, contentView18, R.id.seekBarRed);
                    seekBar18.setProgress(red18 * 100 / 256);
                    seekBar18.setOnSeekBarChangeListener(new ColorSeekBarListener3(self, greenTextView18, blueTextView18, redTextView18, colorView18, 0));
                    SeekBar seekBarG18 = (SeekBar) contentView18.findViewById(R.id.seekBarGreen);
                    seekBarG18.setProgress(green18 * 100 / 256);
                    seekBarG18.setOnSeekBarChangeListener(new ColorSeekBarListener3(self, redTextView18, blueTextView18, greenTextView18, colorView18, 1));
                    SeekBar seekBarB18 = (SeekBar) contentView18.findViewById(R.id.seekBarBlue);
                    seekBarB18.setProgress(blue18 * 100 / 256);
                    seekBarB18.setOnSeekBarChangeListener(new ColorSeekBarListener3(self, greenTextView18, redTextView18, blueTextView18, colorView18, 2));
                }
                showAboveToolBar(self, self.weixinPopup, 3);
                break;
            case 19:
                // save picture
                if (hasAlbumPermission(self)) {
                    self.progressDialog = new LoadingDialog(self);
                    self.progressDialog.setCanceledOnTouchOutside(false);
                    self.progressDialog.show();
                    new Thread(self.pictureRunnable).start();
                }
                break;
            case 20:
                // page picker
                if (self.moreMenuPopup == null) {
                    View contentView20 = LayoutInflater.from(self).inflate(R.layout.popup_page_horizontalscroll, null);
                    self.horizontalScrollView = contentView20.findViewById(R.id.horizontal_scrollview);
                    PageScrollAdapter pageAdapter = new PageScrollAdapter(self, self.horizontalScrollView, self.bookmarkList, false);
                    self.horizontalScrollView.setCurrentImageChangeListener(new ImageChangeListener(1));
                    self.horizontalScrollView.setOnItemClickListener(new ViewEventAdapter(4, self));
                    self.horizontalScrollView.bindAdapter(pageAdapter, self.bookmarkList.size() - self.copyBookFlag - 1);
                    self.horizontalScrollView.currentIndex = self.bookmarkList.size() - self.copyBookFlag - 1;
                    self.horizontalScrollView.highlightCurrent();
                    self.moreMenuPopup = new PopupWindow(contentView20, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.moreMenuPopup.setFocusable(true);
                    self.moreMenuPopup.setOutsideTouchable(true);
                    self.moreMenuPopup.setAnimationStyle(R.style.menushow);
                    //当前页为最后一页时，再post一次
                    if (self.horizontalScrollView.currentIndex == self.bookmarkList.size() - 1) {
                        self.horizontalScrollView.post(new PageGlanceTask(self, 1));
                    }
                }
                // 在页码下方居中显示
                int[] location20 = new int[2];
                self.pageNumberView.getLocationOnScreen(location20);
                self.moreMenuPopup.showAtLocation(self.pageNumberView, Gravity.NO_GRAVITY, location20[0] + self.pageNumberView.getWidth() / 2 - self.moreMenuPopup.getWidth() / 2, location20[1] + self.pageNumberView.getHeight());
                break;
            case 21:
                // share
                if (self.zoomPopup == null) {
                    View contentView21 = LayoutInflater.from(self).inflate(R.layout.popup_share_type_save_calendar_aicut_layout, null);
                    self.zoomPopup = new PopupWindow(contentView21, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.zoomPopup.setFocusable(true);
                    self.zoomPopup.setOutsideTouchable(true);
                    self.zoomPopup.setAnimationStyle(R.style.menushow);
                    self.zoomPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.sharepopup));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_calendar)).setOnClickListener(new TextTaskHolder(self, 1));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new PageGlanceDismissListener(self));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new PageGlanceClickListener(self));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_save)).setOnClickListener(new TextTaskHolder(self, 2));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_weibo)).setOnClickListener(new TextTaskHolder(self, 3));
                    ((LinearLayout) contentView21.findViewById(R.id.sharesave_cutpicture)).setOnClickListener(new TextTaskHolder(self, 4));
                }
                self.zoomPopup.showAsDropDown(self.findViewById(R.id.pagepicture_share));
                break;
            case 22:
                // compare menu
                if (self.cameraPopup == null) {
                    View contentView22 = LayoutInflater.from(self).inflate(R.layout.popup_photo_compare_write_layout, null);
                    self.cameraPopup = new PopupWindow(contentView22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.cameraPopup.setFocusable(true);
                    self.cameraPopup.setOutsideTouchable(true);
                    self.cameraPopup.setAnimationStyle(R.style.menushow);
                    self.cameraPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.sharepopupleft));
                    ((LinearLayout) contentView22.findViewById(R.id.camera_compare_linearlayout)).setOnClickListener(new TextTaskHolder(self, 5));
                    ((LinearLayout) contentView22.findViewById(R.id.photo_compare_linearlayout)).setOnClickListener(new TextTaskHolder(self, 6));
                    ((LinearLayout) contentView22.findViewById(R.id.leftright_compare_linearlayout)).setOnClickListener(new TextTaskHolder(self, 7));
                    ((LinearLayout) contentView22.findViewById(R.id.write_linearlayout)).setOnClickListener(new TextTaskHolder(self, 8));
                }
                self.cameraPopup.showAsDropDown(self.cameraButton, -self.cameraButton.getWidth(), 0);
                break;
            case 23:
                // single column
                if (self.shareMenuPopup == null) {
                    View contentView23 = LayoutInflater.from(self).inflate(R.layout.popup_page_singlecolumn, null);
                    self.shareMenuPopup = new PopupWindow(contentView23, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    LinearLayout container23 = (LinearLayout) self.findViewById(R.id.page_imageview_container);
                    if (Build.VERSION.SDK_INT >= 24) {
                        self.shareMenuPopup.setHeight(container23.getHeight());
                        self.shareMenuPopup.setWidth(container23.getWidth());
                    }
                    self.shareMenuPopup.setFocusable(true);
                    self.shareMenuPopup.setOutsideTouchable(true);
                    self.shareMenuPopup.setAnimationStyle(R.style.menushow);
                    self.shareMenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(self, R.drawable.aba));
                    self.singleColumnCoverView = (SingleColumnCoverView) contentView23.findViewById(R.id.singlecolumn_view);
                    self.singleColumnCoverView.hostType = 1;
                    self.singleColumnCoverView.hostActivity = self;
                    ViewGroup.LayoutParams params23 = self.singleColumnCoverView.getLayoutParams();
                    params23.height = container23.getHeight();
                    params23.width = container23.getWidth();
                    self.singleColumnCoverView.setLayoutParams(params23);
                    self.shareMenuPopup.setOnDismissListener(new PopupDismissListener2(3, self));
                }
                self.shareMenuPopup.showAsDropDown(self.findViewById(R.id.show_title));
                break;
            default:
                // comments
                if (self.commentsView.commentViews.size() > 0) {
                    self.commentsView.saveComments();
                } else {
                    PageGlanceActivity.reloadPage(self);
                }
                break;
        }
    }

    private static boolean hasAlbumPermission(PageGlanceActivity self) {
        if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(self, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (!sp.getBoolean(AppUtils.prefKey("isFirstPermited"), true)) {
            Toast toast = Toast.makeText(self, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
        } else {
            ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
        }
        return false;
    }

    private static void saveToAlbum(PageGlanceActivity self, Bitmap bitmap) {
        if (hasAlbumPermission(self)) {
            MyApplication context = (MyApplication) self.getApplication();
            Toast toast;
            if (BitmapUtil.saveWatermarkedPage(self, bitmap.getWidth(), bitmap.getHeight(), bitmap, self.bookType, self.pageImageView.filterMode, !context.canShareAll)) {
                toast = Toast.makeText(self, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(self, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private static void showAboveToolBar(PageGlanceActivity self, PopupWindow popup, int rows) {
        View contentView = LayoutInflater.from(self).inflate(R.layout.popup_calligraphy, null);
        LinearLayout toolBar = (LinearLayout) self.extraPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
        //获取工具栏在屏幕里的坐标，writeButtonY是顶部的y值
        int[] location = new int[2];
        toolBar.getLocationOnScreen(location);
        popup.showAtLocation((View) contentView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, rows, location[1]));
    }
}
