/*
 * Shows a horizontal strip of thumbnails backed by an ImageLoader and keeps only a window of
 * visibleCount views in the single LinearLayout child. initAdapter measures one view to learn the
 * item size, derives visibleCount from the screen width, then fills a window around a requested
 * position and highlights it. During a drag, one view at a time is recycled. Past one item width
 * the leftmost view gives way to the next page on the right, and at scrollX 0 the rightmost gives
 * way to the page before the window. windowStart, lastIndex, selectedIndex and viewPageMap must
 * match the container's children, so every add or remove updates them together.
 */
package com.fenvevan.buyanshufa;

import app.ui.ClickHandler;
import app.ui.ValueListener;
import app.ui.ImageLoader;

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

public class MyWebImageHorizontalScrollView extends HorizontalScrollView
        implements View.OnClickListener {

	public ImageLoader adapter;
	public ClickHandler currentImageChangeListener;
	public ValueListener onItemClickListener;
	
	public LinearLayout thumbnailContainer;
	
    public final HashMap viewPageMap = new HashMap();
    public int visibleCount;
    
    public final int screenWidth;
    public int itemWidth;
    public int itemHeight;
    
	// 当前使用中的View的中代表的页数的首数
	public int windowStart;
	// 当前图片下标
    public int selectedIndex;
    // 当前使用中的View的中代表的页数的尾数
    public int lastIndex;

	public MyWebImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth =outMetrics.widthPixels;
	}
	
	public void setCurrentImageChangeListener(ClickHandler listener){
		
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

        if (selectedIndex < windowStart || selectedIndex - windowStart > thumbnailContainer.getChildCount() - 1)
        	return;
        
        // 选中当前(本窗口内的选中索引，等于选中index减去代表第windowStart的view的index)
        currentImageChangeListener.onClick(thumbnailContainer.getChildAt(selectedIndex - windowStart));
    }
	
    public float rotation = 0.0f;
	
    /**
     * Rotates the views already present and stores the angle, so views added later by initAdapter,
     * loadNext or loadPrevious get it too.
     */
    public void setRotationAll(float deg){
    	int count = thumbnailContainer.getChildCount();
    	for (int i = 0; i < count; i++) {
    		View child = thumbnailContainer.getChildAt(i);
    		child.setRotation(deg);
		}
    	this.rotation = deg;
    }
    
	public void initAdapter(ImageLoader adapter, int pos) {
        this.adapter = adapter;
        thumbnailContainer = (LinearLayout) getChildAt(0);
        
        // 加入第一个
        View view0 = adapter.getView(0, thumbnailContainer);
        view0.setRotation(rotation);
        thumbnailContainer.addView(view0);

        // 如果宽度/高度都是0
        if (itemWidth == 0 && itemHeight == 0) {
        	// 给第一个测量宽高
            view0.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Measuring with UNSPECIFIED specs gives the view's natural size; once itemWidth and
            // itemHeight are non-zero, later calls skip this block and keep the same visibleCount.
            itemHeight = view0.getMeasuredHeight();
            itemWidth = view0.getMeasuredWidth();

            itemHeight = view0.getMeasuredHeight();

            // 根据屏幕宽度设置visibleCount，不超过图片总数
            int adapterCount = adapter.items.size();
            // visibleCount is the number of items that fit across the screen plus two spare, or
            // one when an item is wider than the screen, capped at the item count; e.g. 1080 px /
            // 200 px = 5, plus 2 gives 7, and with only 4 items visibleCount becomes 4.
            int ajustCount = (screenWidth) / itemWidth;
				if (ajustCount == 0) ajustCount++;
				else ajustCount += 2;
            this.visibleCount = Math.min(adapterCount, ajustCount);
        }
        
        // A negative pos leaves just the measured page-0 view, with no click listener and no map
        // entry.
        if (pos < 0) return;
        
        int limit = visibleCount;
        
        thumbnailContainer = (LinearLayout) getChildAt(0);
        thumbnailContainer.removeAllViews();
    	viewPageMap.clear();
    	selectedIndex = 0;
        
        // The window starts one page before pos, so the selection is not at the left edge; pages 0
        // and 1 start at themselves. The start is pulled back when the window would pass the end;
        // e.g. 10 items, limit 7 and pos 6 give 5, then 6+7 > 10 moves it to 3, covering 3..9.
        int newWindowStart = pos > 1 ? pos - 1 : pos;
        if (pos + limit> adapter.items.size())
        	newWindowStart = adapter.items.size() - limit;
        
        this.windowStart = newWindowStart;
        
        // 加入新view
        for (int i = newWindowStart; i < (newWindowStart + limit); i++) {
            View newView = adapter.getView(i, thumbnailContainer);
            newView.setOnClickListener(this);
            
            newView.setRotation(rotation);
            thumbnailContainer.addView(newView);
            viewPageMap.put(newView, i);
            
            // After the loop, lastIndex is newWindowStart + limit - 1, the page of the rightmost
            // view.
            lastIndex = i;
        }

        selectedIndex = pos;
		
        // 预加载limit张
        adapter.preloadRange(newWindowStart, limit);
        if (currentImageChangeListener != null)
        	highlightSelected();
	}
	
	public void setOnItemClickListener(ValueListener listener){
		onItemClickListener = listener;
	}
	
	public void onClick(View v) {
		if (onItemClickListener != null) {

			// 给全部View设置非选中颜色
			for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

				thumbnailContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
			
			// The raw map returns Object; every clickable view was mapped to an Integer page index
			// when it was added.
			final int shelfId = (Integer) viewPageMap.get(v);
			onItemClickListener.onValueChanged(shelfId);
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
			// 获得活动时的ScrollX，左滑+右滑-
			final int sx = getScrollX();
			// Both ends of the scroll are checked on each move, and the event still reaches the
			// superclass so the strip scrolls normally.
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
    	if (lastIndex == adapter.items.size() - 1) {
    		// At the last item nothing is recycled, so lastIndex stays within items.size()-1.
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
        adapter.preloadRange(lastIndex, 1);
        newView.setOnClickListener(this);
        
        newView.setRotation(rotation);
        
        thumbnailContainer.addView(newView);        
		viewPageMap.put(newView, lastIndex);
		
		// 移动后首页码总是加1
        windowStart++;
        
        if (currentImageChangeListener != null)
        	highlightSelected();
	}

	// 上一张
    public void loadPrevious() {
		// 已经到头了
 		if (windowStart == 0) {
 			
 			return;
 		}
 		
 		// 上一个View
 		final int prevIndex = lastIndex - visibleCount;
 		if (prevIndex >= 0) {
 			
 			// 删除最右的（它是不需要了~）
 	    	final View rightView = thumbnailContainer.getChildAt(thumbnailContainer.getChildCount() - 1);	
 	    	viewPageMap.remove(rightView);
 	    	thumbnailContainer.removeViewAt(thumbnailContainer.getChildCount() - 1);
            
	        final View newView = adapter.getView(prevIndex, thumbnailContainer);
	        // 加载新的一张图片
	        adapter.preloadRange(prevIndex, 1);
	        viewPageMap.put(newView, prevIndex);

			newView.setRotation(rotation);
			thumbnailContainer.addView(newView, 0);
			newView.setOnClickListener(this);

			// Shifting one item width right after prepending keeps the visible thumbnails in place
			// and lifts scrollX off 0, so the next move does not prepend again.
			this.scrollTo(itemWidth, 0);
			
			lastIndex--;
			
			windowStart--;
			
			if (currentImageChangeListener != null)
	        	highlightSelected();
		}
	}
}
