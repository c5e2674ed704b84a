// Stand-in for com.haibin:calendarview (CalendarView library, not on Maven Central): what month and
// week views share: the days shown, the selection, the cell size and the paints subclasses draw
// with. Written from the app's MonthView and WeekView subclasses.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    /** Cell size in px. */
    protected int mItemHeight;
    protected int mItemWidth;
    /** Baseline of the day text, measured from a cell's top. */
    protected float mTextBaseLine;

    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB);
    protected final Paint mCurDayTextPaint = textPaint(0xFF2E9BFF);
    protected final Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected final Paint mCurMonthLunarTextPaint = textPaint(0xFF999999);
    protected final Paint mOtherMonthLunarTextPaint = textPaint(0xFFDDDDDD);
    protected final Paint mSelectedLunarTextPaint = textPaint(Color.WHITE);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected List<Calendar> mItems = new ArrayList<>();
    protected Calendar mSelected;
    private boolean lunarVisible;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mCurMonthTextPaint.setTextSize(15 * density);
        mOtherMonthTextPaint.setTextSize(15 * density);
        mCurDayTextPaint.setTextSize(15 * density);
        mSelectTextPaint.setTextSize(15 * density);
        mCurMonthLunarTextPaint.setTextSize(9 * density);
        mOtherMonthLunarTextPaint.setTextSize(9 * density);
        mSelectedLunarTextPaint.setTextSize(9 * density);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF2E9BFF);
        mItemHeight = (int) (52 * density);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        return paint;
    }

    /** The days to draw, which one is selected, and whether lunar text shows. */
    public void setup(List<Calendar> items, Calendar selected, boolean lunarVisible) {
        mItems = items;
        mSelected = selected;
        this.lunarVisible = lunarVisible;
        requestLayout();
        invalidate();
    }

    protected boolean isLunarVisible() {
        return lunarVisible;
    }

    /** The lunar paint for a day: other-month days are drawn fainter. */
    protected Paint getLunarTextPaint(Calendar calendar) {
        return calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint;
    }

    /** Called when the cell size is known, before drawing. */
    protected void onPreviewHook() {
    }

    protected void computeCellSize() {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }
}
