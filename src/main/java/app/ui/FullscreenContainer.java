package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class FullscreenContainer extends FrameLayout {

    public FullscreenContainer(Context context) {
        super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
