/*
 * Extends the page view so it can switch off its own swipe interception and report single taps
 * with the current page index. Touches that reach onTouchEvent go to a gesture detector first and
 * then to normal paging. The detector calls back into this class, and only a single tap is acted
 * on, by passing getCurrentItem to the registered click listener.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DoorsViewPager extends ViewPager implements GestureDetector.OnGestureListener {
    private boolean fullScreen = true;
    private GestureDetector gestureDetector;
    private OnLayoutClickListener layoutClickListener;

    public DoorsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public interface OnLayoutClickListener {
        void onLayoutClick(int position);
    }

    /**
     * While fullScreen is true (the default), this never intercepts, so touches pass to the page's
     * children; when false, it claims every gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return !this.fullScreen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setFullScreen(boolean screen) {
        this.fullScreen = screen;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Expects setOnLayoutClickListener to have been called before the first tap.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        layoutClickListener.onLayoutClick(this.getCurrentItem());
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void setOnLayoutClickListener(OnLayoutClickListener os) {
        this.layoutClickListener = os;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
