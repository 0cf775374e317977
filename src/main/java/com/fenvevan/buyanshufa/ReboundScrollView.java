/*
 * Lets the single child be pulled past the top or bottom and springs it back, starting a reload
 * when it is pulled down far enough. onFinishInflate takes the first child and onLayout records
 * its resting bounds. dispatchTouchEvent then shifts that child by a damped finger distance and,
 * on release, animates it back to those bounds. Every event still reaches the normal ScrollView
 * handling.
 */
package com.fenvevan.buyanshufa;

import app.ui.HomeFragment;
import app.ui.ReboundAnimationListener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

	public boolean isLoading = false;
	
	public static final int DEFAULT_STATE = 0;
	
	public View contentView; // 内容ViewGroup
	public int downY; // 手指按下时的Y值，用于在移动时计算移动距离
	public final boolean pullDownEnabled = true; // 是否开启下拉刷新，默认开启
	public boolean pullUpEnabled = true; // 是否开启上拉加载，默认开启
	public int pullOffset = 0; // 拉动时当前偏移量
	public final Rect contentRect = new Rect(); // 初始时content的布局，在view初始化后赋值
	public boolean isPulled = false; // 是否已拉动，移动时置true，松开时置false

	public HomeFragment loadTask;
	public int loadMode;
	
	
	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时，获取手指按下Y值
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// While the view is scrolled somewhere between top and bottom, scrolling stays normal
			// and the down point just follows the finger, so a later pull starts from zero.
			if (this.getScrollY() != 0 && (contentView.getHeight() > this.getHeight() + getScrollY())) {
				downY = (int) ev.getY();
				break;
			}
			// 移动时，得到新的偏移量
			int deltaY = (int) (ev.getY() - downY);
			if (!((pullDownEnabled || deltaY <= 0) && (pullUpEnabled || deltaY >= 0))) {
				break;
			}
			// The pull is damped to 0.48 of the finger travel: 200 px moves the content 96 px.
			pullOffset = (int) (DEFAULT_STATE + deltaY * 0.48);
			// The first downward pull sets isLoading and, when loadMode is 1, shows the loading
			// indicator in loadTask's root view.
			if (pullDownEnabled && pullOffset > 0 && isLoading == false) {
				isLoading = true;
				if (loadMode == 1) {
					((ProgressBar) loadTask.rootView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
				}
			}
			contentView.layout(contentRect.left, contentRect.top + this.pullOffset, contentRect.right, contentRect.bottom + this.pullOffset);
			isPulled = true;
			break;
		case MotionEvent.ACTION_UP:
			// 手指松开时，将contentView利用位移动画回到初始状态
			if (isPulled) {
				// A reload starts only when the content sits below its resting top and the offset
				// exceeds 150. That needs at least 315 px of finger travel.
				if (contentView.getTop() - contentRect.top > 0 && this.pullOffset > 150) {
					new Thread(loadTask.closePromptDialogTask).start();
					new Thread(loadTask.loadBooksRunnable).start();
				}
				// The animation slides the content from the pulled top back to rest over 300 ms,
				// while the real layout is reset at once.
				Animation anim = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
				anim.setDuration(300);
				anim.setAnimationListener(new ReboundAnimationListener(this));
				contentView.startAnimation(anim);
				contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
				isPulled = false;
				pullOffset = 0;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 始终填充视口，忽略传入的参数
	 */
	@Override
	public void setFillViewport(boolean fillViewport) {
		super.setFillViewport(true);
	}

	/**
	 * 布局完成后，记录content的初始布局
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView == null) return;
		int left = contentView.getLeft();
		int top = contentView.getTop();
		int right = contentView.getRight();
		int bottom = contentView.getBottom();
		contentRect.set(left, top, right, bottom);
	}

	/**
	 * 填充完成后，获取内容View
	 */
	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
	}
}
