// Stand-in for com.haibin:calendarview (CalendarView library, not on Maven Central): date helpers.
package com.haibin.calendarview;

public final class CalendarUtil {
    private CalendarUtil() {
    }

    /** Weekday of the day: 0 Sunday .. 6 Saturday. */
    public static int getWeekFormCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
