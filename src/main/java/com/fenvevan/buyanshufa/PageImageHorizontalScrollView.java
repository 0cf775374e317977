/*
 * Shows a sliding window of adapter views in a horizontal strip and recycles them while the user
 * drags. bindAdapter measures one item to decide how many views fit, then fills the LinearLayout
 * child with views around a requested index. During a drag, onTouchEvent swaps one view at a time:
 * past one item width it drops the first view and appends the next, and at the left edge it drops
 * the last and prepends the previous. Each swap resets the scroll offset so the content stays in
 * place. viewPositions maps each live view to its adapter index for clicks.
 */
package com.fenvevan.buyanshufa;

import app.ui.PageScrollAdapter;
import app.ui.ValueCallback;
import app.ui.ViewClickHandler;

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

public class PageImageHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Maps each child view in the container to its adapter index; every add and remove updates it,
     * so onClick can report the index.
     */
    public final HashMap viewPositions = new HashMap();
    public final int screenWidth;
    public LinearLayout container;
    public PageScrollAdapter adapter;
    public int itemHeight, itemWidth;
    /**
     * visibleCount is the window size; firstVisibleIndex and lastVisibleIndex are the adapter
     * indices of the first and last child; currentIndex is the index to highlight.
     */
    public int visibleCount, firstVisibleIndex, lastVisibleIndex, currentIndex;
    public ValueCallback onItemClickListener = null;
    public ViewClickHandler currentImageChangeListener = null;


    public PageImageHorizontalScrollView(final Context context_, AttributeSet attrs) {
        super(context_, attrs);
        final WindowManager wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Full display width in pixels, used to work out how many items fit across the screen.
        screenWidth = dm.widthPixels;
    }

    /**
     * The first child of this scroll view must be a LinearLayout. A negative show only adds item 0
     * and measures it; a non-negative show rebuilds the window.
     */
    public final void bindAdapter(final PageScrollAdapter adapter_, int show) {
        adapter = adapter_;
        container = (LinearLayout) getChildAt(0);
        final View firstView = adapter.getView(0, container);
        container.addView(firstView);
        // Item size is measured only once, from item 0 with no size limits, and reused on later
        // binds.
        if (itemWidth == 0 && itemHeight == 0) {
            firstView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = firstView.getMeasuredHeight();
            itemWidth = firstView.getMeasuredWidth();
            itemHeight = firstView.getMeasuredHeight();
            final int itemCount = adapter_.items.size();
            final int maxNum = screenWidth / itemWidth;
            // Two more items than fully fit, so partial items at both ends are covered, capped at
            // the item count; an item wider than the screen gives a window of 1. Example: screen
            // 1080, item 200 gives 1080 / 200 = 5, so 7 views.
            visibleCount = Math.min(itemCount, (maxNum == 0 ? maxNum + 1 : maxNum + 2));
        }
        if (show >= 0) {
            container = (LinearLayout) getChildAt(0);
            // Removes the item 0 added above before filling the real window.
            container.removeAllViews();
            viewPositions.clear();
            currentIndex = 0;
            // The window starts at show unless it would run past the end, in which case it is
            // pulled back to end on the last item. Example: 20 items, window 7, show 18 gives
            // first 13, last 19.
            final int firstVisible = (show + visibleCount > adapter.items.size() ? Math.max(adapter.items.size() - visibleCount, 0) : show);
            final int lastVisible = Math.min(firstVisible + visibleCount, adapter.items.size());
            firstVisibleIndex = firstVisible;
            for (int i = firstVisible; i < lastVisible; i++) {
                final View view = adapter.getView(i, container);
                view.setOnClickListener(this);
                container.addView(view);
                viewPositions.put(view, i);
                lastVisibleIndex = i;
            }
            currentIndex = show;
            adapter.preload(firstVisible, visibleCount);
            if(currentImageChangeListener!=null){
                highlightCurrent();
            }
        }
    }

    /**
     * Runs at scroll position 0 and recycles the last child into the item just before the window;
     * startIndex equals firstVisibleIndex - 1 when the window is full.
     */
    public final void prependItem() {
        if (firstVisibleIndex == 0) {
            return;
        }
        final int startIndex = lastVisibleIndex - visibleCount;
        if (startIndex < 0) {
            return;
        }

        final int lastIndex = container.getChildCount() - 1;
        final View lastView = container.getChildAt(lastIndex);
        viewPositions.remove(lastView);
        container.removeViewAt(lastIndex);

        final View view = adapter.getView(startIndex, container);
        adapter.preload(startIndex, 1);
        viewPositions.put(view, startIndex);
        container.addView(view, 0);
        view.setOnClickListener(this);
        // Inserting a view at the front pushes content right by one item; scrolling by itemWidth
        // keeps the old items in place on screen and moves the offset off 0.
        scrollTo(itemWidth, 0);
        lastVisibleIndex--;
        firstVisibleIndex--;
        if(currentImageChangeListener!=null){
            highlightCurrent();
        }
    }

    /**
     * Runs once the strip has scrolled at least one item width and recycles the first child into
     * the item just after the window.
     */
    public final void appendItem() {
        if (lastVisibleIndex == adapter.items.size() - 1) {
            return;
        }
        // Resetting the scroll to 0 before removing the first child shows the old second item,
        // which sat at offset itemWidth, in the same place afterwards.
        scrollTo(0, 0);
        viewPositions.remove(container.getChildAt(0));
        container.removeViewAt(0);
        final View view = adapter.getView(++lastVisibleIndex, container);
        adapter.preload(lastVisibleIndex, 1);
        view.setOnClickListener(this);
        container.addView(view);
        viewPositions.put(view, lastVisibleIndex);
        firstVisibleIndex++;
        if(currentImageChangeListener!=null){
            highlightCurrent();
        }
    }

    /**
     * Clears every child's background, then passes the child at currentIndex to
     * currentImageChangeListener if that index lies inside the window; callers in this class check
     * the listener is set. Example: first 13, current 15 passes child 2.
     */
    public final void highlightCurrent(){
        for(int i=0;i<container.getChildCount();i++){
            final View childView=container.getChildAt(i);
            childView.setBackgroundColor(0);
        }
        if(currentIndex<firstVisibleIndex){
            return;
        }
        if(currentIndex-firstVisibleIndex>container.getChildCount()-1){
            return;
        }
        currentImageChangeListener.handleClick(container.getChildAt(currentIndex - firstVisibleIndex));
    }
    /**
     * Only when an item listener is set: turns every child's background white and reports the
     * clicked view's adapter index from viewPositions.
     */
    @Override
    public final void onClick(final View v) {
        if (onItemClickListener != null) {
            for(int i=0;i<container.getChildCount();i++){
                final View childView=container.getChildAt(i);
                childView.setBackgroundColor(Color.WHITE);
            }
            onItemClickListener.onValueChanged((Integer) viewPositions.get(v));
        }
    }

    /**
     * Refreshes the container reference to the current first child after each measure.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        container = (LinearLayout) getChildAt(0);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Recycling is checked on each drag move before the superclass scrolls: an offset
                // of at least one item width appends, and an offset of exactly 0 prepends.
                final int left = getScrollX();
                if (left >= itemWidth) {
                    appendItem();
                }
                if (left == 0) {
                    prependItem();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnItemClickListener(final ValueCallback listener_) {
        onItemClickListener = listener_;
    }

    public void setCurrentImageChangeListener(final ViewClickHandler listener_){
        currentImageChangeListener=listener_;
    }
}
