/*
 * ViewPager whose swiping can be switched off with setScroll while its pages still receive
 * touches.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class YSViewPager extends ViewPager {
    private boolean isScroll = true;

    public YSViewPager(Context context) {
        super(context);
    }

    public YSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With scrolling off, touches are never intercepted, so child views handle them.
            if (isScroll) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }
        // Consumes the event with scrolling off so the pager itself does not page.
        return true;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
