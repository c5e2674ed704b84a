/*
 * A ViewPager whose paging can be switched off. When scrolling is disabled it neither intercepts
 * nor consumes touches and it ignores scrollTo. Children still receive touches, but the pager
 * stays on its page.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocks every movement that goes through scrollTo, not only finger drags.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
