// Stand-in for com.haibin:calendarview (CalendarView library, not on Maven Central): a month page of
// six weeks. Subclasses draw each cell through the three hooks; (x, y) is the cell's top left.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection behind the cell; returning true lets onDrawScheme run too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (mItems.size() + 6) / 7;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * rows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeCellSize();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar day = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = day.hasScheme();
            boolean isSelected = day.equals(mSelected);
            if (isSelected) {
                boolean drawScheme = onDrawSelected(canvas, day, x, y, hasScheme);
                if (drawScheme && hasScheme) onDrawScheme(canvas, day, x, y);
            } else if (hasScheme) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }
}
