/*
 * Stands in for a ViewPager beside a PagerSlidingTabStrip: it holds the page titles and the
 * current index, and moves the strip's selection. setCurrentItem handles explicit selection and
 * notifies an IScrollListener. animateTo follows page changes while paging and stays muted after
 * setCurrentItem until it is called with the selected index.
 */
package com.galnovex.chaoke.base.esn.view;

import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * ViewPager伪绑类用于和PagerSlidingTabStrip绑定
 */

public class UIViewPager {

    private int currentIndex;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ValueAnimator animator;
    public List<String> data;
    private PagerSlidingTabStrip tabs;
    private boolean shouldScroll = true;//如果点击或者滚动条引起的页面选择状态,则不应该移动滚动条
    /**
     * Target of the last setCurrentItem; when animateTo reaches it, following resumes.
     */
    private int clickIndex;
    private volatile boolean isAnimating = false;
    private volatile long animationVersion = 0;

    private IScrollListener scrollListener;

    public UIViewPager(PagerSlidingTabStrip tabs) {
        this.tabs = tabs;
    }

    public void setData(List<String> list) {
        data = list;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public String getPageTitle(int position) {
        // Positions at or past the end return null.
        if (position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    /**
     * The strip scrolls to the new index before currentIndex changes. Later animateTo calls
     * are then ignored until one arrives for this index.
     */
    public void setCurrentItem(int index, boolean isAnimate) {
        if (scrollListener != null) {
            scrollListener.scrollTo(index, isAnimate);
        }
        tabs.scrollToPosition(index);
        currentIndex = index;
        shouldScroll = false;
        clickIndex = index;
        tabs.forceSetCUrrentPositionWithOutScroll(currentIndex);
    }

    public void onlySetCurrentItem(int index) {
        currentIndex = index;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void animateTo(int index) {
        if (clickIndex == index) {
            shouldScroll = true;
        }
        if (!shouldScroll) {
            return;
        }
        // Only the strip position is clamped. With 3 pages, index 5 selects tab 2 while
        // currentIndex becomes 5.
        int lastItemPosition = index >= getCount() ? getCount() - 1 : index;
        currentIndex = index;
        tabs.forceSetCUrrentPositionWithOutScroll(lastItemPosition);
    }

    public void setScrollListener(IScrollListener listener) {
        scrollListener = listener;
    }

    public interface IScrollListener {
        void scrollTo(int index, boolean isAnimate);
    }

    /**
     * Set only through setAnimating; volatile, so a value written on one thread is visible on
     * others.
     */
    public boolean isAnimating() {
        return isAnimating;
    }

    public void setAnimating(boolean isAnimatingL) {
        isAnimating = isAnimatingL;
    }
}
