/*
 * Reports to CalendarLayout, through isScrollToTop, whether the content inside this
 * ConstraintLayout is scrolled to its top. The content view comes from an id, read from XML or
 * passed to setContentViewId, or is set directly. A flag, read from XML or changed with
 * setRequestDisallowIntercept, does two things: it makes isScrollToTop answer false, and it is
 * pushed to the parent as a disallow-intercept request on every touch dispatch.
 */
package com.selrivo.youpu.app.schedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarLayout;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleViewPager;

/**
 * 月视图、周视图里的contentView
 */
public class CustomConstraintLayout extends ConstraintLayout implements CalendarLayout.CalendarScrollView {

    /**
     * Child whose scroll position isScrollToTop checks; stays null until it is set or found by id.
     */
    private View contentView;

    private boolean requestDisallowIntercept;

    private int contentViewId;


    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomConstraintLayout);
        contentViewId = a.getResourceId(R.styleable.CustomConstraintLayout_content_view_id, 0);
        requestDisallowIntercept = a.getBoolean(R.styleable.CustomConstraintLayout_request_disallow_intercept_touchevent, false);
        a.recycle();
    }

    /**
     * Looks the child up at once, so it only finds views already added; if nothing is found,
     * onFinishInflate tries this id again.
     */
    public void setContentViewId(int contentViewId) {
        this.contentViewId = contentViewId;
        contentView = findViewById(contentViewId);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A view set directly, or one already found, takes precedence over the id from XML.
        if (contentView == null)
            contentView = findViewById(contentViewId);
    }

    public void setRequestDisallowIntercept(boolean requestDisallowIntercept) {
        this.requestDisallowIntercept = requestDisallowIntercept;
    }

    @Override
    public boolean isScrollToTop() {
        // With the flag on, the content always counts as not at the top, whatever its real scroll
        // position.
        if (requestDisallowIntercept)
            return false;

        // A RecyclerView is at the top when its vertical offset is 0, and a ScheduleViewPager is
        // asked directly; any other child, or none, falls back to this layout's own scrollY.
        if (contentView instanceof RecyclerView)
            return ((RecyclerView) contentView).computeVerticalScrollOffset() == 0;
        else if (contentView instanceof ScheduleViewPager)
            return ((ScheduleViewPager) contentView).isAtTop();

        return getScrollY() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested again on every event because a ViewGroup clears the disallow flag when a new
        // gesture starts; passing false lets the parent intercept as usual.
        requestDisallowInterceptTouchEvent(requestDisallowIntercept);
        return super.dispatchTouchEvent(ev);
    }


}
