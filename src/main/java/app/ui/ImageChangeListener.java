package app.ui;

import android.graphics.Color;
import android.view.View;

// 缩略图条当前图片改变时，把当前缩略图标为选中（红色）
public final class ImageChangeListener implements ClickHandler, ActionMarker, ViewClickHandler {
    public final int kind;

    public ImageChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        view.setBackgroundColor(Color.parseColor("#AAFF0000"));
    }

    @Override
    public void init_leading_editing_dialog(View view) {
        view.setBackgroundColor(Color.parseColor("#AAFF0000"));
    }

    @Override
    public void handleClick(View view) {
        view.setBackgroundColor(Color.parseColor("#AAFF0000"));
    }
}
