/*
 * Callbacks from a calendar view for date picks, schedule taps and search text changes.
 */
package com.selrivo.youpu.app.schedule.callback;

import com.haibin.calendarview.Calendar;
import com.galnovex.chaoke.base.esn.vo.Schedule;

public interface ScheduleEventListener {
    /**
     * 日期选择回调
     *
     * @param calendar 当前选择的日期
     */
    void onDateSelected(Calendar calendar);

    /**
     * 日程点击回调
     */
    void onScheduleSelected(Schedule schedule);

    /**
     * 搜索内容改变
     */
    void onKeywordChanged(String newText);

    /**
     * 在这一天新建日程 (默认与选中日期相同处理)
     *
     * @param calendar 日期
     */
    default void addSchedule(Calendar calendar) {
        // Unless overridden, a request to add a schedule on a day is handled exactly like
        // selecting that day.
        onDateSelected(calendar);
    }
}
