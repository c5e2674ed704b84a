// Stand-in for DragSortListView (com.mobeta.android.dslv): a ListView whose rows are picked up by a
// long press, follow the finger (as a floating picture of the row) and are dropped on another row;
// the DropListener then gets the two positions (not counting header views) and reorders its data.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled = true;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float touchY;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    private boolean dragging;
    private int dragFrom = INVALID_POSITION;
    private Bitmap floatBitmap;
    private float floatOffsetY;
    private final Paint floatPaint = new Paint();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        floatPaint.setAlpha(200);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled) {
            stopDrag(false);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        watchForLongPress(ev);
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            watchForLongPress(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchY = ev.getY();
                autoScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchY = ev.getY();
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void watchForLongPress(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = touchY = ev.getY();
                removeCallbacks(startDrag);
                if (dragEnabled && dropListener != null) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = ev.getY();
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                break;
            default:
                break;
        }
    }

    /** Picks up the row under the finger: a picture of it follows the finger from now on. */
    private void startDrag() {
        int position = pointToPosition((int) downX, (int) downY);
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        if (position == INVALID_POSITION || position < first || position > last) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        floatOffsetY = downY - row.getTop();
        dragFrom = position;
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Rows stop reacting to this gesture: it is a drag now.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    /** Scrolls the list while the finger is near its top or bottom edge. */
    private void autoScroll() {
        int edge = getHeight() / 6;
        if (touchY < edge) {
            smoothScrollBy(-Math.round(edge - touchY), 50);
        } else if (touchY > getHeight() - edge) {
            smoothScrollBy(Math.round(touchY - (getHeight() - edge)), 50);
        }
    }

    private void stopDrag(boolean drop) {
        removeCallbacks(startDrag);
        if (!dragging) {
            return;
        }
        dragging = false;
        if (drop) {
            int to = pointToPosition((int) downX, (int) touchY);
            int first = getHeaderViewsCount();
            int last = getCount() - getFooterViewsCount() - 1;
            if (to == INVALID_POSITION) {
                to = touchY < 0 ? first : last;
            }
            to = Math.max(first, Math.min(to, last));
            if (to != dragFrom && dropListener != null) {
                dropListener.drop(dragFrom - first, to - first);
            }
        }
        dragFrom = INVALID_POSITION;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, touchY - floatOffsetY, floatPaint);
        }
    }
}
