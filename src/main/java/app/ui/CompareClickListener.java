package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenvevan.buyanshufa.LeftRightCompareActivity;
import com.fenvevan.buyanshufa.R;

public final class CompareClickListener implements View.OnClickListener {
    public final int action;
    public final LeftRightCompareActivity activity;

    public CompareClickListener(LeftRightCompareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LeftRightCompareActivity a = this.activity;
        switch (this.action) {
            case 1://返回
                a.finish();
                break;
            case 2://选择对比图片
                if (a.popupWindow == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_photo_select_layout, null);
                    a.popupWindow = ClickListener.makePopup(a, popupView);
                    ((LinearLayout) popupView.findViewById(R.id.camera_compare_linearlayout)).setOnClickListener(new CompareClickListener(a, 4));
                    ((LinearLayout) popupView.findViewById(R.id.photo_compare_linearlayout)).setOnClickListener(new CompareClickListener(a, 5));
                }
                a.popupWindow.showAsDropDown(a.findViewById(R.id.image_frame));
                break;
            case 3://分享
                if (a.sharePopupWindow == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_share_wx_layout, null);
                    a.sharePopupWindow = ClickListener.makePopup(a, popupView);
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new CompareDismissListener(a));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new LeftRightCompareClickListener(a));
                }
                a.sharePopupWindow.showAsDropDown(a.findViewById(R.id.share));
                break;
            case 4://拍照
                a.popupWindow.dismiss();
                String photoName = ClickListener.takePhoto(a, a.saveDir);
                if (photoName != null) {
                    a.fileName = photoName;
                }
                break;
            default://本地图库
                a.popupWindow.dismiss();
                ClickListener.pickAlbumImage(a, 1);
                break;
        }
    }
}
