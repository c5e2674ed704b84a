package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that takes horizontal swipes away from its children and reports them as a left or
 * right scroll (e.g. to switch camera modes); taps and vertical moves still reach the children.
 */
public class InterceptMoveRelativeLayout extends RelativeLayout {

    public interface OnScrollListener {
        void onScrollLeft();

        void onScrollRight();
    }

    private OnScrollListener scrollListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public InterceptMoveRelativeLayout(Context context) {
        this(context, null);
    }

    public InterceptMoveRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptMoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (scrollListener != null && Math.abs(dx) > touchSlop) {
                    if (dx < 0) {
                        scrollListener.onScrollLeft();
                    } else {
                        scrollListener.onScrollRight();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
