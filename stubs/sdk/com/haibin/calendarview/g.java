// Stand-in for com.haibin:calendarview (the app's customised fork; not on Maven Central): the
// fork's minified view delegate (g) that month views read their settings from: week start, month
// show mode, today, the selection, the select listener, the week pager of the full month view, the
// scheme (mark) dates and the cell height.
package com.haibin.calendarview;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
    /** The selected day. */
    public Calendar o;
    /** Hears a tapped day. */
    public CalendarView.OnCalendarSelectListener e;

    private final int itemHeight;
    private int weekStart = 1;
    private int monthViewShowMode = 0;
    private boolean lunarVisible;
    private CalendarView.IWeekPagerAdapter weekPagerAdapter;
    private Map<String, Calendar> schemeDates = new HashMap<>();

    public g(Context context) {
        itemHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    /** Week start: 1 Sunday, 2 Monday, 7 Saturday. */
    public int X() {
        return weekStart;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    /** Month show mode: 0 all six weeks, 1 only the month's weeks. */
    public int T() {
        return monthViewShowMode;
    }

    public void setMonthViewShowMode(int monthViewShowMode) {
        this.monthViewShowMode = monthViewShowMode;
    }

    /** Today. */
    public Calendar ae() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = new Calendar();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        return today;
    }

    /** The selection when none is made: today. */
    public Calendar am() {
        return ae();
    }

    /** The week pager the full month view opens under a tapped week. */
    public CalendarView.IWeekPagerAdapter ar() {
        return weekPagerAdapter;
    }

    public void setWeekPagerAdapter(CalendarView.IWeekPagerAdapter weekPagerAdapter) {
        this.weekPagerAdapter = weekPagerAdapter;
    }

    public int getCalendarItemHeight() {
        return itemHeight;
    }

    public boolean isLunarVisible() {
        return lunarVisible;
    }

    public void setLunarVisible(boolean lunarVisible) {
        this.lunarVisible = lunarVisible;
    }

    /** Marks by day, keyed by Calendar.toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates = schemeDates != null ? schemeDates : new HashMap<String, Calendar>();
    }

    /** Puts the marks of the scheme dates on the days shown. */
    public void addSchemesFromMap(List<Calendar> items) {
        for (Calendar item : items) {
            Calendar marked = schemeDates.get(item.toString());
            item.setSchemes(marked != null ? marked.getSchemes() : null);
        }
    }
}
