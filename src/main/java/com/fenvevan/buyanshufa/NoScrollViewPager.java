/*
 * A ViewPager whose touch handling can be switched off through noScroll. While noScroll is set,
 * the pager ignores swipes, but setCurrentItem still changes the page from code.
 */
package com.fenvevan.buyanshufa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false in both touch methods means the pager neither intercepts nor consumes
        // the gesture, so child views still receive it.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

}
