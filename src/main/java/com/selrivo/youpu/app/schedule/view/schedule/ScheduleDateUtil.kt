package com.selrivo.youpu.app.schedule.view.schedule

import java.util.Calendar

/**
 * Date helpers of the day view.
 */
object ScheduleDateUtil {

    /**
     * True when both calendars fall on the same year, month and day. A null side is never the
     * same day.
     */
    @JvmStatic
    fun isSameDay(a: Calendar?, b: Calendar?): Boolean {
        if (a == null || b == null) {
            return false
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
                a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
