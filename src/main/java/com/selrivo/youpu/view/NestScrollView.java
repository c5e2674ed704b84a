/*
 * A ScrollView that reports each scroll offset change to one optional listener. It can also be
 * switched to intercept all touch events away from its children. The listener runs after the base
 * class has handled the change and receives both new and old offsets.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NestScrollView extends ScrollView {

    private OnScrollViewListener scrollViewListener = null;

    /**
     * Defaults to true, so children get touches normally until setAllowChildViewScroll(false) is
     * called.
     */
    private boolean allowChildViewScroll = true;

    public NestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 监听器
     */
    public interface OnScrollViewListener {
        void scrolled(ScrollView view, int x, int y, int oldx, int oldy);
    }

    /**
     * 设置监听者
     *
     * @param scrollViewListener
     */
    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 当前view滑动的时候 子view禁止滑动
     * @param allowChildViewScroll
     */
    public void setAllowChildViewScroll(boolean allowChildViewScroll){
        this.allowChildViewScroll = allowChildViewScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!allowChildViewScroll) {
            // Intercepting every event while disallowed sends the gesture to this view instead of
            // to any child.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional, so scrolling works the same with none set.
        if (scrollViewListener != null) {
            scrollViewListener.scrolled(this, x, y, oldx, oldy);
        }
    }
}
