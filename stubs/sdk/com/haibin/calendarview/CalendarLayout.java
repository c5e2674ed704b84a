// Stand-in for com.haibin:calendarview (CalendarView library, app's customised fork; not on Maven
// Central): the layout holding a CalendarView and, below it, the content. A vertical drag up shrinks
// the calendar to the selected week, a drag down (with the content at its top) expands it again.
// The scroll listener hears the state as an offset: 0 expanded, -1 shrunk (once the layout is done).
// Written from the app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    /** The content below the calendar says whether it is scrolled to its top. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    public interface OnScrollListener {
        /** 0 when expanded, -1 when shrunk to a week. */
        void onScroll(float offset);
    }

    private OnScrollListener scrollListener;
    private boolean allowIntercept = false;
    private final int touchSlop;
    private float downY;
    private float downX;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** While true, a vertical drag is taken even if the content is not at its top. */
    public void setAllowIntercept(boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
    }

    public boolean isExpand() {
        CalendarView calendar = calendarView();
        return calendar == null || !calendar.isWeekMode();
    }

    public void expand() {
        setExpanded(true);
    }

    public void shrink() {
        setExpanded(false);
    }

    /** Shrinks to the selected week at once, as when a mode is entered without a click. */
    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        CalendarView calendar = calendarView();
        if (calendar == null) return;
        calendar.setWeekMode(!expanded);
        if (scrollListener == null) return;
        if (isLaidOut()) {
            scrollListener.onScroll(expanded ? 0f : -1f);
            return;
        }
        // not laid out yet (a mode entered as the screen opens): the listener measures the laid-out
        // views, so it hears the state once the layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (scrollListener != null) scrollListener.onScroll(isExpand() ? 0f : -1f);
            }
        });
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarScrollView) return ((CalendarScrollView) child).isScrollToTop();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // with no content under the calendar (the full month mode's layout) there is nothing to shrink for
                if (getChildCount() > 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy < 0 && isExpand()) return true;
                    if (dy > 0 && !isExpand() && (allowIntercept || contentAtTop())) return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy < -touchSlop && isExpand()) {
                shrink();
            } else if (dy > touchSlop && !isExpand()) {
                expand();
            }
        }
        return true;
    }
}
