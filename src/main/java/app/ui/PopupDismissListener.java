package app.ui;

import android.widget.PopupWindow;

import com.fenvevan.buyanshufa.YibiGrideActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;
    public final YibiGrideActivity activity;

    public PopupDismissListener(YibiGrideActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 1://格子颜色
                OptionItemClickListener.render(activity);
                return;
        }
    }
}
