/*
 * The pager interface that PageIndicatorView drives: page selection, page-change listeners, item
 * count, refresh, and the fake-drag calls.
 */
package com.dorrobex.swiper.view;

import androidx.viewpager.widget.ViewPager;

public interface PagerHost {

    void setCurrentItem(int position);

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    int getItemCount();

    void refresh();

    void endFakeDrag();

    void fakeDragBy(float deltaX);

    boolean isFakeDragging();

    boolean beginFakeDrag();

}
