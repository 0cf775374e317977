/*
 * Shows a horizontal strip of thumbnail views inside the scroller's single LinearLayout child, so
 * that only a window of visibleCount views exists while the adapter supplies every page. Dragging
 * past one item width drops the leftmost view and appends the next page. Dragging back to scrollX
 * 0 drops the rightmost view and prepends the page before the window. Each step updates
 * windowStart, lastIndex and viewPageMap together with the container, then re-highlights the
 * selection. adapter, visibleCount and itemWidth are plain public fields, and thumbnailContainer
 * is set in onMeasure, so all of them must be in place before touches arrive.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionMarker;
import app.ui.Marker;
import app.ui.PageScrollAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MyLocalImageHorizontalScrollView extends HorizontalScrollView
        implements View.OnClickListener {

    public final int screenWidth;
    /**
     * Rotation given to every view added by loadNext or loadPrevious, so new thumbnails match the
     * ones already shown.
     */
    public float rotation = 0.0f;

    public PageScrollAdapter adapter;
    public ActionMarker currentImageChangeListener;
    public Marker onItemClickListener;

    public LinearLayout thumbnailContainer;
    /**
     * Raw map from each view in the container to its Integer page index; an entry is removed
     * together with its view, and onClick unboxes the value.
     */
    public final HashMap viewPageMap = new HashMap();

    public int maxWidth;

    // 条目宽度
    public int itemWidth;
    public int itemHeight;

    // 缩略图数量
    public int visibleCount;

    // 当前使用中的View的中代表的页数的首数
    public int windowStart;
    // 当前图片下标
    public int selectedIndex;
    // 当前使用中的View的中代表的页数的尾数
    public int lastIndex;

    public MyLocalImageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    public void setCurrentImageChangeListener(ActionMarker listener) {

        currentImageChangeListener = listener;
    }

    /**
     * 设置选中索引
     */
    public void highlightSelected() {

        // 默认全都不选中
        for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

            thumbnailContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        // The selection is shown only if it lies in windowStart..windowStart+childCount-1; e.g.
        // windowStart 3 with 5 children covers 3..7, so selectedIndex 8 returns with every
        // thumbnail left white.
        if (selectedIndex < windowStart || selectedIndex - windowStart > thumbnailContainer.getChildCount() - 1)
            return;

        // 选中当前(红色)(本窗口内的选中索引，等于选中index减去代表第windowStart的view的index)
        currentImageChangeListener.init_leading_editing_dialog(thumbnailContainer.getChildAt(selectedIndex - windowStart));
    }

    /**
     * 下一张
     */
    public void loadNext() {
        // 如果到了最后一张
        if (lastIndex == adapter.getCount() - 1) {
            // Stops at the adapter's last page, so lastIndex never passes getCount()-1.
            return;
        }

        // 一开始就立即让scrollX=0，否则会立刻来到下一个page

        this.scrollTo(0, 0);

        // 删除最左的（它是不需要了~）
        final View leftView = thumbnailContainer.getChildAt(0);
        viewPageMap.remove(leftView);
        thumbnailContainer.removeViewAt(0);

        // 下一个View
        final View newView = adapter.getView(++lastIndex, thumbnailContainer);
        // 加载新的一张图片
        adapter.preload(lastIndex, 1);
        // The new view is wired like the others: it gets the click listener and the shared
        // rotation, is appended at the right end and is mapped to its page.
        newView.setOnClickListener(this);
        newView.setRotation(rotation);
        thumbnailContainer.addView(newView);
        viewPageMap.put(newView, lastIndex);

        // 移动后首页码总是加1
        windowStart++;

        if (currentImageChangeListener != null)
            highlightSelected();
    }

    /**
     * 上一张
     */
    public void loadPrevious() {
        // 已经到头了
        if (windowStart == 0) {

            return;
        }

        // 上一个View
        final int prevIndex = lastIndex - visibleCount;
        // This is the page just left of the window, assuming the window holds visibleCount views
        // ending at lastIndex; e.g. views for pages 5..9 with visibleCount 5 give prevIndex 4.
        if (prevIndex >= 0) {

            // 删除最右的（它是不需要了~）
            final View rightView = thumbnailContainer.getChildAt(thumbnailContainer.getChildCount() - 1);
            viewPageMap.remove(rightView);
            thumbnailContainer.removeViewAt(thumbnailContainer.getChildCount() - 1);

            final View newView = adapter.getView(prevIndex, thumbnailContainer);
            // 加载新的一张图片
            adapter.preload(prevIndex, 1);
            viewPageMap.put(newView, prevIndex);

            newView.setRotation(rotation);
            thumbnailContainer.addView(newView, 0);
            newView.setOnClickListener(this);

            // After prepending, scrolling one item width right keeps the same thumbnails under the
            // finger and moves scrollX off 0, so the next move event does not load another
            // previous page at once.
            this.scrollTo(itemWidth, 0);

            lastIndex--;

            windowStart--;

            if (currentImageChangeListener != null)
                highlightSelected();
        }
    }

    public void setOnItemClickListener(Marker listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {

            // 给全部View设置非选中颜色
            for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

                thumbnailContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
            }

            // Every view given this click listener was also put into viewPageMap, so the lookup
            // finds its page index.
            final int num = (Integer) viewPageMap.get(v);
            onItemClickListener.init_revision_handler_dialog(num);
        }
    }

    /**
     * Re-reads the container on every measure pass; the methods above depend on it being set.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // HorizontalScrollView只能包含一个子view
        thumbnailContainer = (LinearLayout) getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 获得活动时的ScrollX，左滑+右滑-
                int ScrollX = getScrollX();
                // Both thresholds are checked on each move, and the event still goes to the
                // superclass so normal scrolling continues.
                if (ScrollX >= itemWidth)
                    loadNext();
                if (ScrollX == 0)
                    loadPrevious();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
