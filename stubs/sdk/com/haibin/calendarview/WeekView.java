// Stand-in for com.haibin:calendarview (CalendarView library, not on Maven Central): one week row.
// Subclasses draw each cell through the three hooks; x is the cell's left edge.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selection behind the cell; returning true lets onDrawScheme run too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeCellSize();
        for (int i = 0; i < mItems.size() && i < 7; i++) {
            Calendar day = mItems.get(i);
            int x = i * mItemWidth;
            boolean hasScheme = day.hasScheme();
            boolean isSelected = day.equals(mSelected);
            if (isSelected) {
                boolean drawScheme = onDrawSelected(canvas, day, x, hasScheme);
                if (drawScheme && hasScheme) onDrawScheme(canvas, day, x);
            } else if (hasScheme) {
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, hasScheme, isSelected);
        }
    }
}
