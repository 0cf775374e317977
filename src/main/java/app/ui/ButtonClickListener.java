package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class ButtonClickListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final int id;
    public final Activity host;

    public ButtonClickListener(Activity host, int id) {
        this.id = id;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (host instanceof ShowPageCutBigPictureActivity) {
            onPageCutClick((ShowPageCutBigPictureActivity) host);
        } else {
            onOfflineClick((ShowBigPictureOfflineActivity) host, view);
        }
    }

    private void onOfflineClick(ShowBigPictureOfflineActivity a, View view) {
        switch (id) {
            case 0://逆时针旋转90度
            case 1://顺时针旋转90度
                a.rotateSeekBar.setProgress(45);
                a.rotateDegreeText.setText("0度");
                a.resultState = (a.resultState + (id == 0 ? 270 : 90)) % 360;
                a.comparingImageView.setRotateAngle(a.resultState);
                return;
            case 2://加一度
            case 3://减一度
                int progress = a.rotateSeekBar.getProgress() + (id == 2 ? 1 : -1);
                if (progress >= 0 && progress <= 90) {
                    a.rotateSeekBar.setProgress(progress);
                    ViewHelper.setConcatText(progress - 45, "度", a.rotateDegreeText);
                    a.comparingImageView.setRotateAngle((a.resultState + progress - 45 + 360) % 360);
                }
                return;
            case 4://保存对比图
                ComparePopupListener.saveToAlbum(a, comparedPicture(a));
                return;
            case 5://锁定页面
                a.isLocked = !a.isLocked;
                Bitmap logo = ((BitmapDrawable) ContextCompat.getDrawable(a, a.isLocked ? R.drawable.title_logo_lock : R.drawable.title_logo)).getBitmap();
                a.titleLogoView.setImageBitmap(BitmapUtil.roundCorners(12, logo));
                return;
            case 6://微博分享
            case 7://微信朋友圈
            case 8://微信好友
                if (!MyApplication.isNetworkAvailable(a)) {
                    ComparePopupListener.showToast(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    return;
                }
                a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
                new Thread(id == 6 ? a.nextTask : id == 7 ? a.leftTask : a.shareTask).start();
                return;
            case 9://得分
                if (a.comparedBitmap != null) {
                    a.comparedBitmap.recycle();
                    a.comparedBitmap = null;
                }
                a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
                new Thread(a.sharePageTask).start();
                return;
            case 10://镜像
                if (a.isLocked) {
                    return;
                }
                a.isMirrored = !a.isMirrored;
                a.mirrorImageView.setImageResource(a.isMirrored ? R.drawable.char_mirror_negative : R.drawable.char_mirror_positive);
                ViewHelper.putBooleanPreference("charmirrored", a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit(), a.isMirrored);
                a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
                new Thread(a.reloadTask).start();
                return;
            case 11://重新训练
                if (a.calligraphyView.getSupportPress() == 0) {
                    ComparePopupListener.showToast(a, "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！", Toast.LENGTH_SHORT);
                } else if (!a.calligraphyView.getPressSwitch()) {
                    ComparePopupListener.showToast(a, "您已关闭屏幕压力采集，请打开屏幕压力采集功能，再进行参数训练！", Toast.LENGTH_SHORT);
                } else {
                    new AlertDialog.Builder(a).setTitle("").setMessage("您确定重新训练手写书法吗？")
                            .setPositiveButton("确定", new DialogClickListener2(13, this)).setNegativeButton("取消", new DialogButtonListener(26)).create().show();
                }
                return;
            case 12://压力开关
                CalligraphyImageView board = a.calligraphyView;
                if (board.getSupportPress() != 0) {
                    board.setPressSwitch(!board.getPressSwitch());
                    ((ImageView) view).setImageResource(board.getPressSwitch() ? R.drawable.press_on : R.drawable.press_off);
                }
                return;
            case 13://上一张
                if (ShowBigPictureOfflineActivity.showPreviousPicture(a)) {
                    a.calligraphyView.clear();
                }
                return;
            case 14://下一张
                if (ShowBigPictureOfflineActivity.showNextPicture(a)) {
                    a.calligraphyView.clear();
                }
                return;
            case 15://清除
                a.calligraphyView.clear();
                return;
            case 16://返回
                if (!a.isLocked) {
                    a.finish();
                }
                return;
            case 17://撤销
                a.calligraphyView.undo();
                return;
            case 18://范字透明度
                if (a.savePopup == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_transparent, null);
                    a.savePopup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.menu_background);
                    int alpha = a.calligraphyView.getBackGroundColor() >>> 24;
                    SeekBar seekBar = (SeekBar) ViewHelper.setTextAndFindView("", alpha, (TextView) popupView.findViewById(R.id.textViewTransparent), popupView, R.id.transparent_seekBar);
                    seekBar.setProgress(alpha);
                    seekBar.setOnSeekBarChangeListener(this);
                }
                ComparePopupListener.showAboveToolBar(a.savePopup, view, 2);
                return;
            case 19://笔画粗细
                if (a.rotatePopup == null) {
                    a.rotatePopup = ComparePopupListener.strokeWidthPopup(a, a.calligraphyView.getLineWeight());
                    ((SeekBar) a.rotatePopup.getContentView().findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
                }
                ComparePopupListener.showAboveToolBar(a.rotatePopup, view, 2);
                return;
            case 20://笔画颜色
                if (a.zoomPopup == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_colorpicker, null);
                    a.zoomPopup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.menu_background);
                    TextView[] texts = ComparePopupListener.colorPickerViews(popupView, a.calligraphyView.getLineColor());
                    ((SeekBar) popupView.findViewById(R.id.seekBarRed)).setOnSeekBarChangeListener(new ColorPickerSeekListener(a, texts[1], texts[2], texts[0], texts[3], 0));
                    ((SeekBar) popupView.findViewById(R.id.seekBarGreen)).setOnSeekBarChangeListener(new ColorPickerSeekListener(a, texts[0], texts[2], texts[1], texts[3], 1));
                    ((SeekBar) popupView.findViewById(R.id.seekBarBlue)).setOnSeekBarChangeListener(new ColorPickerSeekListener(a, texts[1], texts[0], texts[2], texts[3], 2));
                }
                ComparePopupListener.showAboveToolBar(a.zoomPopup, view, 3);
                return;
            case 21://保存书写
                if (ComparePopupListener.storageReady(a)) {
                    a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
                    new Thread(a.saveTask).start();
                }
                return;
            case 22://加入文字图片
                if (a.isLocked) {
                    return;
                }
                a.picMode = 0;
                ComparePopupListener.pickPhoto(a, 6666);
                return;
            case 23://书论日历
                a.sharePopup.dismiss();
                ComparePopupListener.startCalendar(a, a.buildShareBitmap());
                return;
            case 24://保存到相册
                ComparePopupListener.saveToAlbum(a, a.buildShareBitmap());
                a.sharePopup.dismiss();
                return;
            case 25://微博
                a.sharePopup.dismiss();
                ComparePopupListener.shareToWeibo(a, a.buildShareBitmap(), "#不厌书法#自选单字学习");
                return;
            case 27://对比菜单
                if (a.isLocked) {
                    return;
                }
                if (a.cameraPopup == null) {
                    a.cameraPopup = comparePopup(a, new ButtonClickListener(a, 28), new ButtonClickListener(a, 29), new ButtonClickListener(a, 30),
                            new ButtonClickListener(a, 31), new BigPictureOfflineClickListener(a, 0));
                }
                a.cameraPopup.showAsDropDown(a.cameraButton, -a.cameraButton.getWidth(), 0);
                return;
            case 28://拍照对比
            case 29://相册对比
                a.picMode = 1;
                if (a.comparePopupShown) {
                    a.comparePopup.dismiss();
                    a.comparePopup = null;
                    a.comparePopupShown = false;
                }
                a.cameraPopup.dismiss();
                String fileName = ComparePopupListener.comparePhoto(a, id == 29, a.saveDirectory);
                if (fileName != null) {
                    a.currentFileName = fileName;
                }
                return;
            case 30://蒙像对比
                a.cameraPopup.dismiss();
                if (ComparePopupListener.cameraReady(a)) {
                    a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
                    new Thread(a.frameTask).start();
                }
                return;
            default://上下对比
                a.cameraPopup.dismiss();
                ComparePopupListener.startUpDownCompare(a, a.originalBitmap, "", "0", 3);
        }
    }

    private void onPageCutClick(ShowPageCutBigPictureActivity p) {
        switch (id) {
            case 0://书论日历
                p.frameWindow.dismiss();
                ComparePopupListener.startCalendar(p, p.createShareBitmap());
                return;
            case 1://保存到相册
                ComparePopupListener.saveToAlbum(p, p.createShareBitmap());
                p.frameWindow.dismiss();
                return;
            case 2://毛笔书法
                p.dialogPopup.dismiss();
                if (p.menuPopup == null) {
                    View popupView = ComparePopupListener.calligraphyPopupView(p,
                            new ShowPageClickListener(p, 18), new ShowPageClickListener(p, 19), null, null,
                            new ShowPageClickListener(p, 21), new ShowPageClickListener(p, 20),
                            new ShowPageClickListener(p, 22), new ShowPageClickListener(p, 23),
                            new ShowPageClickListener(p, 24), new ShowPageClickListener(p, 25));
                    p.menuPopup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.aba);
                    p.calligraphyImageView = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
                    p.pictureView = (ImageView) popupView.findViewById(R.id.presure_switch_btn);
                }
                p.menuPopup.showAsDropDown(p.findViewById(R.id.show_bigpic_title));
                return;
            case 3://按实际尺寸显示
                if (p.scaleLocked) {
                    return;
                }
                float scale = ComparePopupListener.realSizeScale(p, p.imageSize);
                if (scale > 0) {
                    p.pictureScale = scale;
                    p.realScale = p.screenSize * scale / (float) p.imageSize;
                    SharedPreferences.Editor editor = p.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                    editor.putFloat(AppUtils.prefKey("PictureScale"), p.pictureScale);
                    editor.putFloat(AppUtils.prefKey("ShufaRealScale"), p.realScale);
                    editor.apply();
                    p.sourceBitmap = ShowPageCutBigPictureActivity.renderBigPicture(p, p.originalBitmap);
                    p.bigPictureView.setImageBitmap(p.sourceBitmap);
                }
                return;
            case 4://拍照对比
            case 5://相册对比
                if (p.hasImage) {
                    p.comparePopup.dismiss();
                    p.comparePopup = null;
                    p.hasImage = false;
                }
                p.dialogPopup.dismiss();
                String fileName = ComparePopupListener.comparePhoto(p, id == 5, Environment.getExternalStorageDirectory() + "/buyanshufa/");
                if (fileName != null) {
                    p.fileName = fileName;
                }
                return;
            case 6://蒙像对比
                p.dialogPopup.dismiss();
                if (ComparePopupListener.cameraReady(p)) {
                    p.loadingDialog = ComparePopupListener.showLoading(p, p.loadingDialog);
                    new Thread(p.dialogTask).start();
                }
                return;
            case 7://上下对比
                p.dialogPopup.dismiss();
                ComparePopupListener.startUpDownCompare(p, p.originalBitmap, p.charName, p.bookType, 6);
                return;
            case 8://字典选择
                if (p.isProcessing) {
                    return;
                }
                if (!MyApplication.isNetworkAvailable(p)) {
                    ComparePopupListener.showToast(p, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    return;
                }
                if (p.gridPopup == null) {
                    View popupView = LayoutInflater.from(p).inflate(R.layout.popup_dictionary_select_layout, null);
                    p.gridPopup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.sharepopupleft);
                    popupView.findViewById(R.id.dictonary_select_hanyu).setOnClickListener(new ShowPageClickListener(p, 6));
                    popupView.findViewById(R.id.dictonary_select_shufa).setOnClickListener(new ShowPageClickListener(p, 7));
                }
                p.gridPopup.showAsDropDown(p.charTextView);
                return;
            case 9://返回
                if (!p.isProcessing) {
                    p.finish();
                }
                return;
            default://对比菜单
                if (p.isProcessing) {
                    return;
                }
                if (p.dialogPopup == null) {
                    p.dialogPopup = comparePopup(p, new ButtonClickListener(p, 4), new ButtonClickListener(p, 5), new ButtonClickListener(p, 6),
                            new ButtonClickListener(p, 7), new ButtonClickListener(p, 2));
                }
                p.dialogPopup.showAsDropDown(p.cameraButton, -p.cameraButton.getWidth(), 0);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CalligraphyImageView board = ((ShowBigPictureOfflineActivity) host).calligraphyView;
        View popupView = seekBar.getRootView();
        if (id == 18) {
            board.setBackGroundColor(progress * 16777216 + board.getBackGroundColor() % 16777216);
            ((TextView) popupView.findViewById(R.id.textViewTransparent)).setText("" + progress);
        } else {
            float weight = 40.0f * progress / 50.0f;
            board.setLineWeight(weight);
            ((TextView) popupView.findViewById(R.id.textViewSize)).setText("" + weight);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static PopupWindow comparePopup(Activity a, View.OnClickListener camera, View.OnClickListener photo, View.OnClickListener mask,
                                            View.OnClickListener upDown, View.OnClickListener handwriting) {
        View popupView = LayoutInflater.from(a).inflate(R.layout.popup_photo_compare_mask_layout, null);
        popupView.findViewById(R.id.camera_compare_linearlayout).setOnClickListener(camera);
        popupView.findViewById(R.id.photo_compare_linearlayout).setOnClickListener(photo);
        popupView.findViewById(R.id.photo_mask_linearlayout).setOnClickListener(mask);
        popupView.findViewById(R.id.updown_compare_linearlayout).setOnClickListener(upDown);
        popupView.findViewById(R.id.handwriting_linearlayout).setOnClickListener(handwriting);
        return ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.sharepopupleft);
    }

    private static Bitmap comparedPicture(ShowBigPictureOfflineActivity a) {
        Bitmap photo = a.comparingImageView.getImage();
        if (photo == null || a.shareBitmap == null) {
            return null;
        }
        Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, picture);
        RectF frame = new RectF(0, 0, 600, 600);
        canvas.drawBitmap(a.shareBitmap, null, frame, null);
        canvas.drawBitmap(photo, null, frame, null);
        photo.recycle();
        return picture;
    }
}
