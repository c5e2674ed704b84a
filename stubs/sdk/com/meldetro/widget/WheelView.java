// Stand-in for the android-wheel picker library (WheelView): a vertical picker showing visibleItems
// rows of the adapter's views with the current item in the middle; drag or fling to turn it, and
// it settles on the nearest item.
package com.meldetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.meldetro.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /** Pixels the wheel is turned past currentItem (positive: towards the next item). */
    private int scrollingOffset = 0;
    private int itemHeight = 0;
    private boolean scrolling = false;
    private int lastScrollerY;
    private float lastTouchY;

    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private View itemView(int index) {
        View v = itemViews.get(index);
        if (v == null) {
            v = adapter.getItem(index, null, null);
            itemViews.put(index, v);
        }
        return v;
    }

    private int itemHeight() {
        if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
            View v = itemView(currentItem);
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = v.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int h = itemHeight();
        int centerTop = (getHeight() - h) / 2;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            View v = itemView(index);
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, getWidth(), h);
            canvas.save();
            canvas.translate(0, centerTop + i * h - scrollingOffset);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    /** Turns the wheel by delta pixels, moving currentItem on each half item passed. */
    private void scrollBy(int delta) {
        int h = itemHeight();
        int count = adapter.getItemsCount();
        int old = currentItem;
        scrollingOffset += delta;
        while (scrollingOffset > h / 2 && currentItem < count - 1) {
            currentItem++;
            scrollingOffset -= h;
        }
        while (scrollingOffset < -h / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset += h;
        }
        if ((currentItem == 0 && scrollingOffset < 0) || (currentItem == count - 1 && scrollingOffset > 0)) {
            scrollingOffset = 0;
        }
        if (old != currentItem) {
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) return true;
        if (gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastTouchY - event.getY()));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                justify();
                break;
        }
        return true;
    }

    /** Settles the wheel on currentItem. */
    private void justify() {
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) scrollBy(delta);
            if (scroller.isFinished()) {
                afterScroll();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void afterScroll() {
        if (scrollingOffset != 0) {
            justify();
            return;
        }
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }
}
