/*
 * A ViewPager that ignores user swipes and key navigation, so pages change only through code.
 * setCurrentItem animates only moves to a neighbouring page.
 */
package com.mirizo.probemaster.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class ProbeNoScrollViewPager extends ViewPager {

    public ProbeNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        boolean flag = true;
        // A move from page 2 to 3 animates. A move from 2 to 5, or to the same page, switches
        // without animation.
        if (Math.abs(getCurrentItem() - item) != 1) {
            flag = false;
        }
        super.setCurrentItem(item, flag);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers means the pager neither consumes nor intercepts
        // drags.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
