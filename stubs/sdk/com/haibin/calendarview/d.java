// Stand-in for com.haibin:calendarview (the app's customised fork; not on Maven Central): the
// fork's minified base of a month page (d), a layout that holds the days of one month: the
// delegate (a), the days (o), the cell height (p), the paints subclasses draw with, the parent
// layout (n) and the current item (u).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class d extends FrameLayout {
    protected g a;
    protected List<Calendar> o = new ArrayList<>();
    /** Cell height in px. */
    protected int p;
    protected CalendarLayout n;
    protected int u = -1;

    /** Day text of this month, of other months, the selection, selected text, today's text. */
    protected final Paint b = textPaint(0xFF333333);
    protected final Paint c = textPaint(0xFFBBBBBB);
    protected final Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint k = textPaint(Color.WHITE);
    protected final Paint l = textPaint(0xFFE14C46);
    private final Paint lunarPaint = textPaint(0xFF999999);
    private final Paint otherLunarPaint = textPaint(0xFFDDDDDD);

    public d(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{b, c, k, l}) {
            paint.setTextSize(14 * density);
        }
        lunarPaint.setTextSize(9 * density);
        otherLunarPaint.setTextSize(9 * density);
        i.setStyle(Paint.Style.FILL);
        i.setColor(0xFF2E9BFF);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        return paint;
    }

    public void setup(g delegate) {
        a = delegate;
        p = delegate.getCalendarItemHeight();
    }

    /** Fills the page with the days of the month. */
    public abstract void a(int year, int month);

    /** Called when the cell size is known. */
    protected void i() {
    }

    /** Puts the delegate's marks on the days and redraws. */
    protected void f() {
        if (a != null) {
            a.addSchemesFromMap(o);
        }
        invalidate();
    }

    /** The marks changed. */
    public void d() {
        f();
    }

    /** Today changed. */
    public void c() {
        Calendar today = a != null ? a.ae() : null;
        for (Calendar day : o) {
            day.setCurrentDay(day.equals(today));
        }
        invalidate();
    }

    /** The style changed. */
    public void g() {
        invalidate();
    }

    /** Whether lunar dates show. */
    public boolean h() {
        return a != null && a.isLunarVisible();
    }

    /** The lunar paint for a day: other-month days fainter. */
    public Paint b(Calendar calendar) {
        return calendar.isCurrentMonth() ? lunarPaint : otherLunarPaint;
    }

    public void setSelectedCalendar(Calendar calendar) {
        u = o.indexOf(calendar);
    }

    public void setMonthViewPager(MonthViewPager monthViewPager) {
    }

    public void setParentLayout(CalendarLayout calendarLayout) {
        n = calendarLayout;
    }

    public int a(Calendar calendar) {
        return o.indexOf(calendar);
    }

    public void setCurrentItem(int item) {
        u = item;
    }

    public List<Calendar> getItems() {
        return o;
    }
}
