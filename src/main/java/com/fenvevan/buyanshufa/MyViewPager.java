/*
 * A ViewPager that intercepts touches from its children only while isSlide is true; with the
 * default false, every touch goes to the child views.
 */
package com.fenvevan.buyanshufa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
	public boolean isSlide = false;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSlide;
	}
	public void setSlide(boolean enabled){
		isSlide = enabled;
	}
}
