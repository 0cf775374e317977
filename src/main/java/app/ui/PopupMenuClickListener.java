package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final int action;
    public final Activity host;

    public PopupMenuClickListener(Activity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (host instanceof ShowBigPictureActivity) {
            onBigPictureClick((ShowBigPictureActivity) host, view);
        } else {
            onFavoriteClick((ShowFavoriteCharBigPictureActivity) host);
        }
    }

    private void onFavoriteClick(ShowFavoriteCharBigPictureActivity f) {
        switch (action) {
            case 0://硬笔
            case 1://毛笔
                f.inverting = action == 0;
                f.shareMenuPopup.dismiss();
                f.loadingDialog = ComparePopupListener.showLoading(f, f.loadingDialog);
                new Thread(f.gridHandler).start();
                return;
            case 2://书论日历
                f.shareMenuPopup.dismiss();
                ComparePopupListener.startCalendar(f, f.captureShareBitmap());
                return;
            case 3://保存到相册
                ComparePopupListener.saveToAlbum(f, f.captureShareBitmap());
                f.shareMenuPopup.dismiss();
                return;
            case 5://微博
                f.shareMenuPopup.dismiss();
                ComparePopupListener.shareToWeibo(f, f.captureShareBitmap(), "#不厌书法#《" + f.bookNames[f.currentIndex] + "》“" + f.charName + "”");
                return;
            case 6://拍照对比
            case 7://相册对比
                if (f.hasCompareImage) {
                    f.comparePopup.dismiss();
                    f.comparePopup = null;
                    f.hasCompareImage = false;
                }
                f.zoomPopup.dismiss();
                String fileName = ComparePopupListener.comparePhoto(f, action == 7, f.saveDirectory);
                if (fileName != null) {
                    f.saveFileName = fileName;
                }
                return;
            case 8://蒙像对比
                f.zoomPopup.dismiss();
                if (ComparePopupListener.cameraReady(f)) {
                    f.loadingDialog = ComparePopupListener.showLoading(f, f.loadingDialog);
                    new Thread(f.lineWidthHandler).start();
                }
                return;
            case 9://上下对比
                f.zoomPopup.dismiss();
                ComparePopupListener.startUpDownCompare(f, f.originalBitmap, f.charName, f.bookTypes[f.currentIndex], 4);
                return;
            default://毛笔书法
                f.zoomPopup.dismiss();
                if (f.calligraphyPopup == null) {
                    View popupView = ComparePopupListener.calligraphyPopupView(f,
                            new BigPictureClickListener(f, 18), new BigPictureClickListener(f, 19),
                            new BigPictureClickListener(f, 20), new BigPictureClickListener(f, 21),
                            new BigPictureClickListener(f, 22), new BigPictureClickListener(f, 24),
                            new BigPictureClickListener(f, 25), new BigPictureClickListener(f, 26),
                            new BigPictureClickListener(f, 27), new BigPictureClickListener(f, 28));
                    f.calligraphyPopup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.aba);
                    f.stampImage = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
                    f.shareImage = (ImageView) popupView.findViewById(R.id.presure_switch_btn);
                }
                f.calligraphyPopup.showAsDropDown(f.findViewById(R.id.show_bigpic_title));
        }
    }

    private void onBigPictureClick(ShowBigPictureActivity s, View view) {
        switch (action) {
            case 0: {//笔画粗细
                PopupWindow popup = ComparePopupListener.strokeWidthPopup(s, s.calligraphyImageView.getLineWeight());
                TextView sizeText = (TextView) popup.getContentView().findViewById(R.id.textViewSize);
                ((SeekBar) popup.getContentView().findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new LineWeightSeekListener(s, sizeText, 0));
                ComparePopupListener.showAboveToolBar(popup, view, 2);
                return;
            }
            case 1: {//笔画颜色
                View popupView = LayoutInflater.from(s).inflate(R.layout.popup_colorpicker, null);
                PopupWindow popup = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.menu_background);
                TextView[] texts = ComparePopupListener.colorPickerViews(popupView, s.calligraphyImageView.getLineColor());
                ((SeekBar) popupView.findViewById(R.id.seekBarRed)).setOnSeekBarChangeListener(new ColorSeekListener(s, texts[1], texts[2], texts[0], texts[3], 0));
                ((SeekBar) popupView.findViewById(R.id.seekBarGreen)).setOnSeekBarChangeListener(new ColorSeekListener(s, texts[0], texts[2], texts[1], texts[3], 1));
                ((SeekBar) popupView.findViewById(R.id.seekBarBlue)).setOnSeekBarChangeListener(new ColorSeekListener(s, texts[1], texts[0], texts[2], texts[3], 2));
                ComparePopupListener.showAboveToolBar(popup, view, 3);
                return;
            }
            case 2://保存书写
                if (ComparePopupListener.storageReady(s)) {
                    s.loadingDialog = ComparePopupListener.showLoading(s, s.loadingDialog);
                    new Thread(s.eighthRunnable).start();
                }
                return;
            case 5://硬笔
            case 6://毛笔
                s.pendingFlag = action == 5;
                s.helpPopup.dismiss();
                s.loadingDialog = ComparePopupListener.showLoading(s, s.loadingDialog);
                new Thread(s.tenthRunnable).start();
                return;
            case 7://书论日历
                s.helpPopup.dismiss();
                ComparePopupListener.startCalendar(s, s.buildShareBitmap());
                return;
            case 8://保存到相册
                ComparePopupListener.saveToAlbum(s, s.buildShareBitmap());
                s.helpPopup.dismiss();
                return;
            case 10://拍照对比
            case 11://相册对比
                if (s.photoLoaded) {
                    s.compareWindow.dismiss();
                    s.compareWindow = null;
                    s.photoLoaded = false;
                }
                s.loadingWindow.dismiss();
                String fileName = ComparePopupListener.comparePhoto(s, action == 11, s.savePath);
                if (fileName != null) {
                    s.photoFileName = fileName;
                }
                return;
            case 12://蒙像对比
                s.loadingWindow.dismiss();
                if (ComparePopupListener.cameraReady(s)) {
                    s.loadingDialog = ComparePopupListener.showLoading(s, s.loadingDialog);
                    new Thread(s.eleventhRunnable).start();
                }
                return;
            case 13://上下对比
                s.loadingWindow.dismiss();
                ComparePopupListener.startUpDownCompare(s, s.pictureBitmap, s.charName, s.bookType, 1);
                return;
            default://毛笔书法
                s.loadingWindow.dismiss();
                if (s.pictureWindow == null) {
                    View popupView = ComparePopupListener.calligraphyPopupView(s,
                            new BigPictureClickListener3(s, 23), new BigPictureClickListener3(s, 24),
                            new BigPictureClickListener3(s, 25), new BigPictureClickListener3(s, 26),
                            new BigPictureClickListener3(s, 27), new BigPictureClickListener3(s, 28),
                            new BigPictureClickListener3(s, 29), new PopupMenuClickListener(s, 0),
                            new PopupMenuClickListener(s, 1), new PopupMenuClickListener(s, 2));
                    s.pictureWindow = ComparePopupListener.createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.aba);
                    s.calligraphyImageView = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
                }
                s.pictureWindow.showAsDropDown(s.findViewById(R.id.show_bigpic_title));
        }
    }
}
