package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖排三个月（上月、本月、下月）的滚动区，平时停在本月。手指离开后通知 onLocationChanged，
 * 宿主随后反复调 autoRelocate：滚过上月或下月的一半时换月（onLongScroll），否则滚回本月；
 * 对齐后通知 onAutoLocationCompleted。轻点时以本月左上角为原点通知 onAreaClick
 */
public class ControllableScrollView extends ScrollView {
    public static final int STATUS_BACK = 1;
    public static final int STATUS_CHANGED = 2;

    private onLongScrollListener listener;
    private boolean scrollMode = true;
    private boolean ready = true;
    private boolean touching;
    private int topHeight;
    private int middleHeight;
    private int bottomHeight;
    private float downX;
    private float downY;
    private final int touchSlop;

    public ControllableScrollView(Context context) {
        this(context, null);
    }

    public ControllableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(false);
    }

    /** false 时不能用手指滚动，只响应点击 */
    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setOnLongScrollListener(onLongScrollListener listener) {
        this.listener = listener;
    }

    /** 三个月各自的高度 */
    public void setHeight(int top, int middle, int bottom) {
        this.topHeight = top;
        this.middleHeight = middle;
        this.bottomHeight = bottom;
    }

    /** 换月后回到本月的起点；upScroll 表示刚换到上一个月 */
    public void reLocate(boolean upScroll) {
        scrollTo(0, topHeight);
    }

    /** 竖直滚到 y */
    public void scrollTo(int y) {
        scrollTo(0, y);
    }

    /** 换月完成，可以再次换月 */
    public void setReady() {
        ready = true;
    }

    /** 对齐到月份；手指还在屏幕上时不动 */
    public void autoRelocate() {
        if (touching || listener == null) {
            return;
        }
        int y = getScrollY();
        if (ready && y < topHeight / 2) {
            ready = false;
            listener.onLongScroll(true);
            listener.onAutoLocationCompleted(middleHeight, STATUS_CHANGED);
        } else if (ready && y > topHeight + middleHeight / 2 && bottomHeight > 0) {
            ready = false;
            listener.onLongScroll(false);
            listener.onAutoLocationCompleted(middleHeight, STATUS_CHANGED);
        } else {
            scrollTo(0, topHeight);
            listener.onAutoLocationCompleted(middleHeight, STATUS_BACK);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                boolean tap = Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop;
                if (listener != null) {
                    if (tap && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onAreaClick((int) ev.getX(), (int) ev.getY() + getScrollY() - topHeight);
                    } else {
                        listener.onLocationChanged();
                    }
                }
                break;
            default:
                break;
        }
        if (!scrollMode) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
