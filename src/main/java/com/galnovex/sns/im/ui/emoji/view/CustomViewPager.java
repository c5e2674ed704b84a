/*
 * Lets a nested ViewPager keep horizontal drags until it reaches its first or last page, after
 * which this outer pager takes the drag; any other child view uses the normal ViewPager scroll
 * check.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 解决ViewPager嵌套问题
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 主要解决ViewPager 和 ViewPager 嵌套滑动问题：
     * 通过 canScroll() 方法 指定需要滑动的子 View
     * 针对 ViewPager 做过滤处理
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        if (v != this && v instanceof ViewPager) {
            ViewPager vp = (ViewPager) v;
            int vpCurPosition = vp.getCurrentItem();
            // The nested pager must already have an adapter. For example, on the last of three
            // pages a drag with dx below zero returns false, so the outer pager moves; on the
            // first page the same happens for dx above zero.
            int vpSize = vp.getAdapter().getCount();
            //相邻是viewpager，规定只有不是最后一个才能滚动，或者不是第一个才能往前滚动
            return (vpCurPosition != vpSize - 1 || dx >= 0) && (vpCurPosition != 0 || dx <= 0);
        } else {
            //其他情况走 super
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
