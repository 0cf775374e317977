package com.fenvevan.buyanshufa;

import app.ui.BackgroundGridAdapter;
import app.ui.IndexCallback;
import app.ui.ItemClickCallback;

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

public class PaperBackgroundThumbnailWebImageHorizontalScrollView extends HorizontalScrollView
        implements View.OnClickListener {

	public BackgroundGridAdapter adapter;
	public ItemClickCallback currentImageChangeListener;
	public IndexCallback onItemClickListener;

	public LinearLayout thumbnailContainer;

    public final HashMap viewPageMap = new HashMap();
    public int visibleCount;

    public final int screenWidth;
    public int itemWidth;
    public int itemHeight;

	// 当前使用中的View的中代表的背景图的首数
	public int windowStart;
	// 当前选中的背景图下标，-1为未选
    public int selectedPosition = -1;
    // 当前使用中的View的中代表的背景图的尾数
    public int lastIndex;

	public PaperBackgroundThumbnailWebImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth =outMetrics.widthPixels;
	}

	public void setCurrentImageChangeListener(ItemClickCallback listener){

		currentImageChangeListener = listener;
	}

	public void setOnItemClickListener(IndexCallback listener){
		onItemClickListener = listener;
	}

    /**
     * 让监听者给窗口内的每张背景图设置选中状态
     */
    public void highlightSelected() {

        clearSelection();

        for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

            currentImageChangeListener.onItemClick(thumbnailContainer.getChildAt(i), windowStart + i);
        }
    }

    /**
     * 全部不选中
     */
    public void clearSelection() {
        for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

            thumbnailContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
    }

	public void bindAdapter(BackgroundGridAdapter adapter) {
        this.adapter = adapter;
        thumbnailContainer = (LinearLayout) getChildAt(0);
        thumbnailContainer.removeAllViews();
        viewPageMap.clear();
        windowStart = 0;

        if (adapter.getCount() == 0) return;

        // 给第一个测量宽高
        View view0 = adapter.getView(0, thumbnailContainer);
        view0.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        itemHeight = view0.getMeasuredHeight();
        itemWidth = view0.getMeasuredWidth();

        // 根据屏幕宽度设置visibleCount，不超过背景图总数
        int ajustCount = itemWidth == 0 ? 0 : screenWidth / itemWidth;
			if (ajustCount == 0) ajustCount++;
			else ajustCount += 2;
        this.visibleCount = Math.min(adapter.getCount(), ajustCount);
	}

	/**
	 * 重新填充当前窗口（选中的背景图在窗口内），并加载缩略图
	 */
	public void refresh() {
		if (adapter == null) return;

        thumbnailContainer = (LinearLayout) getChildAt(0);
        thumbnailContainer.removeAllViews();
    	viewPageMap.clear();

    	if (selectedPosition >= 0 && (selectedPosition < windowStart || selectedPosition >= windowStart + visibleCount))
    		windowStart = selectedPosition;
        if (windowStart + visibleCount > adapter.getCount())
        	windowStart = Math.max(adapter.getCount() - visibleCount, 0);

        for (int i = windowStart; i < (windowStart + visibleCount); i++) {
            View newView = adapter.getView(i, thumbnailContainer);
            newView.setOnClickListener(this);
            thumbnailContainer.addView(newView);
            viewPageMap.put(newView, i);

            lastIndex = i;
        }

        adapter.preload(windowStart, visibleCount);
        if (currentImageChangeListener != null)
        	highlightSelected();
	}

	public void onClick(View v) {
		if (onItemClickListener != null) {

			clearSelection();

			final int index = (Integer) viewPageMap.get(v);
			onItemClickListener.onIndexSelected(index);

			if (currentImageChangeListener != null)
				highlightSelected();
		}
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		thumbnailContainer = (LinearLayout) getChildAt(0);
	}

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			if (adapter == null) break;
			// 获得活动时的ScrollX，左滑+右滑-
			final int sx = getScrollX();
			if (sx >= itemWidth)
			loadNext();
		    if (sx == 0)
		    	loadPrevious();
			break;

		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	// 下一张
	public void loadNext() {
    	// 如果到了最后一张
    	if (lastIndex >= adapter.getCount() - 1) {
    		return;
    	}

    	this.scrollTo(0, 0);

    	// 删除最左的
    	final View leftView = thumbnailContainer.getChildAt(0);
    	viewPageMap.remove(leftView);
        thumbnailContainer.removeViewAt(0);

        final View newView = adapter.getView(++lastIndex, thumbnailContainer);
        adapter.preload(lastIndex, 1);
        newView.setOnClickListener(this);

        thumbnailContainer.addView(newView);
		viewPageMap.put(newView, lastIndex);

        windowStart++;

        if (currentImageChangeListener != null)
        	highlightSelected();
	}

	// 上一张
    public void loadPrevious() {
 		if (windowStart == 0) {

 			return;
 		}

 		final int prevIndex = windowStart - 1;

 		// 删除最右的
    	final View rightView = thumbnailContainer.getChildAt(thumbnailContainer.getChildCount() - 1);
    	viewPageMap.remove(rightView);
    	thumbnailContainer.removeViewAt(thumbnailContainer.getChildCount() - 1);

        final View newView = adapter.getView(prevIndex, thumbnailContainer);
        adapter.preload(prevIndex, 1);
        viewPageMap.put(newView, prevIndex);

		thumbnailContainer.addView(newView, 0);
		newView.setOnClickListener(this);

		this.scrollTo(itemWidth, 0);

		lastIndex--;

		windowStart--;

		if (currentImageChangeListener != null)
        	highlightSelected();
	}
}
