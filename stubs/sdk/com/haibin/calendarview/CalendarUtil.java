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

    /** Weeks (rows) of the month: six in show mode 0, else only those the month's days take. */
    public static int a(int year, int month, int weekStart, int monthViewShowMode) {
        if (monthViewShowMode == 0) {
            return 6;
        }
        int lead = leadingDays(year, month, weekStart);
        int days = daysInMonth(year, month);
        return (lead + days + 6) / 7;
    }

    /**
     * The 42 days of the month's six weeks, from the week start before the 1st: days of the month
     * are current-month days, today is marked.
     */
    public static java.util.List<Calendar> a(int year, int month, Calendar today, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -leadingDays(year, month, weekStart));
        java.util.List<Calendar> items = new java.util.ArrayList<>();
        for (int n = 0; n < 42; n++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
            day.setCurrentMonth(day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    /** Days before the 1st in its first week. */
    private static int leadingDays(int year, int month, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
