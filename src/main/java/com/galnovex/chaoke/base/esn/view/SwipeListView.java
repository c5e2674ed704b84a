package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left under the finger to uncover a right-hand pane (delete, mark as
 * read ...). Each row is laid out wider than the list: its content fills the width and the pane
 * of rightViewWidth pixels lies beyond the right edge; the row is scrolled to show it. Only one
 * row is open at a time.
 */
public class SwipeListView extends ListView {

    private int rightViewWidth;
    private boolean hiddenRight;
    private boolean headerViewCanSwipe;
    private int[] noSwipePositions = new int[0];
    private final int touchSlop;

    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedView;
    private int touchedPosition = INVALID_POSITION;
    private View openView;
    private int openPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setRightViewWidth(int width) {
        this.rightViewWidth = width;
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * true turns swiping off for every row.
     */
    public void setHiddenRight(boolean hiddenRight) {
        this.hiddenRight = hiddenRight;
        if (hiddenRight) {
            hideCurrentItemRight();
        }
    }

    public void setHeaderViewCanSwipe(boolean canSwipe) {
        this.headerViewCanSwipe = canSwipe;
    }

    /**
     * Positions (e.g. section headers) whose rows never slide.
     */
    public void isHiddenRight(int[] positions) {
        this.noSwipePositions = positions == null ? new int[0] : positions.clone();
    }

    private boolean canSwipe(int position) {
        if (hiddenRight || position == INVALID_POSITION) {
            return false;
        }
        if (!headerViewCanSwipe && position < getHeaderViewsCount()) {
            return false;
        }
        for (int p : noSwipePositions) {
            if (p == position - getHeaderViewsCount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the row at the given adapter position if it is open.
     */
    public void hiddenRight(int position) {
        if (openPosition == position + getHeaderViewsCount() || openPosition == position) {
            hideCurrentItemRight();
        }
    }

    public void hiddenRight(View view) {
        if (view != null) {
            view.scrollTo(0, 0);
        }
        if (view == openView) {
            openView = null;
            openPosition = INVALID_POSITION;
        }
    }

    public void hideCurrentItemRight() {
        if (openView != null) {
            openView.scrollTo(0, 0);
        }
        openView = null;
        openPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedPosition = pointToPosition((int) downX, (int) downY);
                touchedView = touchedPosition == INVALID_POSITION ? null
                        : getChildAt(touchedPosition - getFirstVisiblePosition());
                if (openView != null && touchedView != openView) {
                    // A touch anywhere else closes the open row and is consumed.
                    hideCurrentItemRight();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (canSwipe(touchedPosition) && touchedView != null
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedView == null) {
            return super.onTouchEvent(ev);
        }
        int start = touchedView == openView ? rightViewWidth : 0;
        int x = (int) (start + downX - ev.getX());
        x = Math.max(0, Math.min(rightViewWidth, x));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchedView.scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (x > rightViewWidth / 2) {
                    touchedView.scrollTo(rightViewWidth, 0);
                    openView = touchedView;
                    openPosition = touchedPosition;
                } else {
                    hiddenRight(touchedView);
                }
                return true;
            default:
                return true;
        }
    }
}
