/*
 * Applies the same down, move and up tracking as AppHomepageRecylerView to a RelativeLayout:
 * RelativeGestureListener is called on the up of a sequence that also saw a down and a move, and
 * the flags reset on every up. Exceptions from the superclass's touch handling are not caught
 * here.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 应用首页Relativelayout
 */
public class AppHomepageRelativelayout extends RelativeLayout {

    private RelativeGestureListener listener = null;
    private boolean isDown;
    private boolean isReleased;
    private boolean isMoved;

    public AppHomepageRelativelayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Only events that reach this layout's onTouchEvent count, so touches consumed by a child
        // never set the flags.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                isReleased = true;
                break;
        }
        // A down followed by an up with no move leaves isMoved false, so plain taps don't notify.
        if (isDown && isMoved && isReleased && listener != null) {
            // 手势操作完成
            listener.onGestureComplete();
        }
        // 重置标记位
        if (action == MotionEvent.ACTION_UP) {
            isDown = false;
            isMoved = false;
            isReleased = false;
        }
        // If RelativeLayout returns false for ACTION_DOWN, later move and up events don't come
        // here, so the listener cannot fire for that gesture.
        return super.onTouchEvent(ev);
    }


    public void setOnAppLlistener(RelativeGestureListener listener) {

        this.listener = listener;
    }

    public interface RelativeGestureListener {

        void onGestureComplete();
    }
}
