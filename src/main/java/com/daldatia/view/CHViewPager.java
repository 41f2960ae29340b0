/*
 * A ViewPager whose swipe paging can be turned off with setScroll. While it is off, the pager does
 * not intercept touches from its children, and it consumes touches that reach it without paging.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CHViewPager extends ViewPager {
    private boolean isScroll = true;

    public CHViewPager(Context context) {
        super(context);
    }

    public CHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the super call is logged and treated as not
        // intercepting, so the child still gets the event.
        try {
            if(isScroll){
                return super.onInterceptTouchEvent(event);
            }
            return false;

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isScroll) {
            return super.onTouchEvent(event);
        }
        // Returns true while disabled, so the event counts as handled and does not page.
        return true;
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param isScroll false 不能换页， true 可以滑动换页
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
