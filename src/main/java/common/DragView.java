package common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragView extends RelativeLayout {
    // 与父视图边缘保持的距离
    public int offsetNone;
    public int offsetSmall;
    public int offsetMedium;
    public int offsetLarge;
    public boolean leftActive;
    public boolean rightActive;
    public boolean topActive;
    public boolean bottomActive;
    public int parentWidth;
    public int parentHeight;
    public int minWidth;
    public int minHeight;
    public int lastX;
    public int lastY;

    public DragView(Context context) {
        super(context);
    }

    public void setMinWidth(int width) {
        minWidth = width;
        setMinimumWidth(width);
    }

    public void setMinHeight(int height) {
        minHeight = height;
        setMinimumHeight(height);
    }

    // 可拉伸的边缘宽度：边长不小于 offsetLarge 时为 offsetSmall，不小于 offsetMedium 时为其一半，否则为边长的四分之一
    public int edgeSize(int side) {
        if (side < offsetMedium) {
            return side / 4;
        }
        return side < offsetLarge ? offsetSmall / 2 : offsetSmall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int edgeX = edgeSize(getWidth());
                int edgeY = edgeSize(getHeight());
                leftActive = event.getX() < edgeX;
                rightActive = event.getX() > getWidth() - edgeX;
                topActive = event.getY() < edgeY;
                bottomActive = event.getY() > getHeight() - edgeY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                if (!leftActive && !rightActive && !topActive && !bottomActive) {
                    lp.leftMargin = Math.max(offsetNone, Math.min(lp.leftMargin + dx, parentWidth - offsetNone - lp.width));
                    lp.topMargin = Math.max(offsetNone, Math.min(lp.topMargin + dy, parentHeight - offsetNone - lp.height));
                } else {
                    if (leftActive) {
                        int d = Math.max(offsetNone - lp.leftMargin, Math.min(dx, lp.width - minWidth));
                        lp.leftMargin += d;
                        lp.width -= d;
                    } else if (rightActive) {
                        lp.width = Math.max(minWidth, Math.min(lp.width + dx, parentWidth - offsetNone - lp.leftMargin));
                    }
                    if (topActive) {
                        int d = Math.max(offsetNone - lp.topMargin, Math.min(dy, lp.height - minHeight));
                        lp.topMargin += d;
                        lp.height -= d;
                    } else if (bottomActive) {
                        lp.height = Math.max(minHeight, Math.min(lp.height + dy, parentHeight - offsetNone - lp.topMargin));
                    }
                }
                setLayoutParams(lp);
                break;
            default:
                leftActive = false;
                rightActive = false;
                topActive = false;
                bottomActive = false;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
