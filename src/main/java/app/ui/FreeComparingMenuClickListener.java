package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SingleColumnCoverView;

public final class FreeComparingMenuClickListener implements View.OnClickListener {
    public final FreeComparingActivity activity;
    public final int actionId;

    public FreeComparingMenuClickListener(FreeComparingActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FreeComparingActivity page = this.activity;
        switch (this.actionId) {
            case 0:
                page.finish();
                return;
            case 1:
            case 2: {
                if (FreeComparingActivity.checkGalleryPermission(page)) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("image/*");
                    page.startActivityForResult(pick, this.actionId == 1 ? 6666 : 7777);
                }
                return;
            }
            case 3: {
                if (page.singleColumnPopup == null) {
                    View popupView = LayoutInflater.from(page).inflate(R.layout.popup_page_singlecolumn, null);
                    LinearLayout container = (LinearLayout) page.findViewById(R.id.page_imageview_container);
                    page.singleColumnPopup = new PopupWindow(popupView, container.getWidth(), container.getHeight(), false);
                    page.singleColumnPopup.setFocusable(true);
                    page.singleColumnPopup.setOutsideTouchable(true);
                    page.singleColumnPopup.setAnimationStyle(R.style.menushow);
                    page.singleColumnPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.aba));
                    page.singleColumnCoverView = (SingleColumnCoverView) popupView.findViewById(R.id.singlecolumn_view);
                    page.singleColumnCoverView.hostActivity = page;
                    ViewGroup.LayoutParams lp = page.singleColumnCoverView.getLayoutParams();
                    lp.height = container.getHeight();
                    lp.width = container.getWidth();
                    page.singleColumnCoverView.setLayoutParams(lp);
                    page.singleColumnPopup.setOnDismissListener(new PopupDismissListener2(0, page));
                }
                page.singleColumnPopup.showAsDropDown(page.findViewById(R.id.show_title));
                return;
            }
            case 4: {
                if (page.linePopup == null) {
                    View popupView = LayoutInflater.from(page).inflate(R.layout.popup_free_line, null);
                    LinearLayout title = (LinearLayout) page.findViewById(R.id.show_title);
                    Rect rect = new Rect();
                    title.getGlobalVisibleRect(rect);
                    page.linePopup = new PopupWindow(popupView, -1, page.getResources().getDisplayMetrics().heightPixels - rect.bottom, false);
                    page.linePopup.setFocusable(true);
                    page.linePopup.setOutsideTouchable(true);
                    page.linePopup.setAnimationStyle(R.style.menushow);
                    page.linePopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.aba));
                    page.lineImageView = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
                    LinearLayout container = (LinearLayout) page.findViewById(R.id.page_imageview_container);
                    ViewGroup.LayoutParams lp = page.lineImageView.getLayoutParams();
                    lp.height = container.getHeight();
                    lp.width = container.getWidth();
                    page.lineImageView.setLayoutParams(lp);
                    ((ImageView) popupView.findViewById(R.id.calligraphy_colorpicker_btn)).setOnClickListener(new FreeComparingMenuClickListener(page, 5));
                    ((ImageView) popupView.findViewById(R.id.calligraphy_savepic_btn)).setOnClickListener(new FreeComparingMenuClickListener(page, 6));
                }
                page.linePopup.showAsDropDown(page.findViewById(R.id.show_title));
                return;
            }
            case 5: {
                if (page.colorPopup == null) {
                    View popupView = LayoutInflater.from(page).inflate(R.layout.popup_colorpicker, null);
                    page.colorPopup = new PopupWindow(popupView, -1, -2, false);
                    page.colorPopup.setFocusable(true);
                    page.colorPopup.setOutsideTouchable(true);
                    page.colorPopup.setAnimationStyle(R.style.menushow);
                    page.colorPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.menu_background));
                    int lineColor = page.lineImageView.getLineColor();
                    int red = lineColor / 65536;
                    int green = (lineColor % 65536) / 256;
                    int blue = lineColor % 256;
                    TextView colorPreview = (TextView) popupView.findViewById(R.id.textViewColor);
                    colorPreview.setBackgroundColor(Color.rgb(red, green, blue));
                    TextView redText = (TextView) popupView.findViewById(R.id.editTextRed);
                    TextView greenText = (TextView) ViewHelper.setTextAndFindView("", red, redText, popupView, R.id.editTextGreen);
                    TextView blueText = (TextView) ViewHelper.setTextAndFindView("", green, greenText, popupView, R.id.editTextBlue);
                    SeekBar redBar = (SeekBar) ViewHelper.setTextAndFindView("", blue, blueText, popupView, R.id.seekBarRed);
                    redBar.setProgress(red * 100 / 256);
                    redBar.setOnSeekBarChangeListener(new ColorSeekBarListener5(page, greenText, blueText, redText, colorPreview, 0));
                    SeekBar greenBar = (SeekBar) popupView.findViewById(R.id.seekBarGreen);
                    greenBar.setProgress(green * 100 / 256);
                    greenBar.setOnSeekBarChangeListener(new ColorSeekBarListener5(page, redText, blueText, greenText, colorPreview, 1));
                    SeekBar blueBar = (SeekBar) popupView.findViewById(R.id.seekBarBlue);
                    blueBar.setProgress(blue * 100 / 256);
                    blueBar.setOnSeekBarChangeListener(new ColorSeekBarListener5(page, greenText, redText, blueText, colorPreview, 2));
                }
                page.colorPopup.showAsDropDown(v);
                return;
            }
            case 6: {
                if (FreeComparingActivity.checkGalleryPermission(page)) {
                    page.unusedHelper = new LoadingDialog(page);
                    page.unusedHelper.setCanceledOnTouchOutside(false);
                    page.unusedHelper.show();
                    new Thread(page.saveTask).start();
                }
                return;
            }
            default: {
                if (page.unusedPopupD == null) {
                    View popupView = LayoutInflater.from(page).inflate(R.layout.popup_share_wx_layout, null);
                    page.unusedPopupD = new PopupWindow(popupView, -2, -2, false);
                    page.unusedPopupD.setFocusable(true);
                    page.unusedPopupD.setOutsideTouchable(true);
                    page.unusedPopupD.setAnimationStyle(R.style.menushow);
                    page.unusedPopupD.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.sharepopup));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new FreeComparingDismissListener(page));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new FreeComparingClickListener(page));
                }
                page.unusedPopupD.showAsDropDown(v);
                return;
            }
        }
    }
}
