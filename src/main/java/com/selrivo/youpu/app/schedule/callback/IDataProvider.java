/*
 * Read-only source of the schedule screen's state: show mode, qzId, member id, selected Calendar,
 * calendar list, month data and current tree nodes.
 */
package com.selrivo.youpu.app.schedule.callback;

import androidx.annotation.Keep;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.app.schedule.adapter.TreeNode;
import com.galnovex.chaoke.base.esn.vo.MonthData;

import java.util.List;

@Keep
public interface IDataProvider {
    // 当前访问的模式
    int getShowMode();

    // 组织id
    int getQzId();

    int getMemberId();

    Calendar getCalendar();

    List<Calendar> getCalendarList();

    List<MonthData> getMonthList();

    List<TreeNode> getCurrentList();
}
