/*
 * A RecyclerView that watches down, move and up touch events and calls RecyclerGestureListener on
 * the up that ends a sequence which also saw a down and a move, that is, a drag ending in release.
 * It clears the flags on every up. It also swallows exceptions thrown by RecyclerView's own touch
 * handling and can switch off item animations.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 应用首页recyclerview
 */
public class AppHomepageRecylerView extends RecyclerView {

    private RecyclerGestureListener listener = null;
    /**
     * Flags for the current gesture; onTouchEvent sets them and clears all three together on
     * ACTION_UP.
     */
    private boolean isDown;
    private boolean isReleased;
    private boolean isMoved;

    public AppHomepageRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch events still match the plain action
        // codes.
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
        // Can fire only on the up event, because isReleased is set only there and cleared right
        // after; a tap with no move never fires.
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
        try {
            // If the superclass throws, the event is still reported as consumed by returning true
            // below.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // 忽略异常
        }
        return true;
    }


    public void setOnAppRlistener(RecyclerGestureListener listener) {
        this.listener = listener;
    }

    public interface RecyclerGestureListener {
        void onGestureComplete();
    }

    /**
     * 禁止recylerview的Item动画效果
     */
    public void disableItemAnimations() {

        // Zero durations make adds, changes, moves and removals appear at once. This needs an item
        // animator to be set, and the cast below needs it to be a SimpleItemAnimator.
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
