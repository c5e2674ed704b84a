/*
 * Applies the schedule screen's access and display rules. handleScheduleClick decides whether a
 * tapped schedule opens, opens its URL or only shows a toast, and canEditSchedule gates editing.
 * toScheduleEvents turns timed schedules into CalendarView events and drops the cross-day and
 * all-day ones, which getAllDayOrCrossDaySchedules collects for the all-day panel.
 */
package com.selrivo.youpu.app.schedule.calendar;

import android.graphics.Color;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.callback.ScheduleEventListener;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleEvent;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleHelper {

    public static void handleScheduleClick(Schedule schedule, ScheduleEventListener scheduleEventListener,
                                           IDataProvider dataProvider) {

        if (schedule == null) return;

        // && binds before ||, so a schedule passes this first check if it is shared with me and
        // public, has a nonzero relation, is viewed with a member id equal to the current user's,
        // or has userStatus other than 3. Otherwise the secret toast shows. Example: relation 0,
        // userStatus 3, not shared, another member's calendar.
        boolean b = schedule.isIsShareMe() && schedule.isIsPublic()
                || schedule.getRelation() != 0
                || UserInfoManager.getInstance().getMuserId() == dataProvider.getMemberId() // 查看是自己的日程
                || schedule.getUserStatus() != 3;

        if (b) {
            // Only schedules shared with me, with relation 1, or with relation 0 and userStatus 0
            // open. Example: relation 2 passes the first check but gets the not-participant toast
            // here.
            b = schedule.isIsShareMe() || schedule.getRelation() == 1
                    || schedule.getRelation() == 0 && schedule.getUserStatus() == 0;

            if (!b) {
                //不能进日程详情，只提示
                ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.not_part_can_not_see);
                return;
            }

            //跳转到日程页面
            if (schedule.isOtherObjectType()) {

                // A schedule from another business object with sid 0 triggers nothing. With a
                // non-empty url and isCheck set, the url goes to onKeywordChanged instead of
                // opening the schedule.
                if (schedule.getSid() != 0) {
                    if (!TextUtils.isEmpty(schedule.getUrl()) && schedule.isCheck()) {
                        //打开日程带的 url
                        scheduleEventListener.onKeywordChanged(schedule.getUrl());
                        return;
                    }
                    //  来自其他业务的日程
                    scheduleEventListener.onScheduleSelected(schedule);
                }
            } else {
                //跳转日程详情页面, 来自于日程模块的数据
                scheduleEventListener.onScheduleSelected(schedule);
            }
        } else {
            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.secret_schedule_can_not_see);
        }
    }

    public static boolean canEditSchedule(Schedule schedule) {
        //不是来自手机、不是来自其他业务的日程，且角色为 1 时才可编辑
        boolean isOtherObjectType = schedule.isOtherObjectType();
        boolean allowEdit = schedule.getRole() == 1;

        // Any one of from-phone, other-object type or a role other than 1 blocks editing, and the
        // toast is shown here as a side effect.
        if (schedule.isFromPhone() || isOtherObjectType || !allowEdit) {
            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.schedule_hint_reason_dont_edit);
            return false;
        }
        return true;
    }

    /**
     * 将日程列表转化为可添加到自定义 CalendarView 中的日程
     */
    public static ArrayList<ScheduleEvent> toScheduleEvents(Calendar calendar, List<Schedule> schedules) {
        ArrayList<ScheduleEvent> scheduleEvents = new ArrayList<>();
        if (schedules == null || schedules.isEmpty()) return scheduleEvents;
        for (Schedule schedule : schedules) {
            if (schedule == null) continue;
            // 跨天日程不转化
            if (schedule.isCrossDay()) {
                continue;
            } else {
                // 把日程的开始、结束时间移到 calendar 所在的那一天
                Calendar startTime = (Calendar) Calendar.getInstance().clone();
                startTime.setTimeInMillis(schedule.getStartTimeMills());
                // Setting YEAR and DAY_OF_YEAR keeps each time of day but moves it onto calendar's
                // day.
                startTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                startTime.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
                Calendar endTime = (Calendar) Calendar.getInstance().clone();
                endTime.setTimeInMillis(schedule.getEndTimeMills());
                endTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                endTime.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so each schedule here needs a valid color.
                ScheduleEvent event = new ScheduleEvent(startTime, endTime, schedule.isAllDay(), Color.parseColor(schedule.getColor()));
                event.setTitle(schedule.getTitle());
                event.setLayer(schedule.getSid());
                event.setSchedule(schedule);
                // All-day events are built and then dropped here, since the all-day panel shows
                // them instead.
                if (event.getAllDay()) continue;//全天日程不显示
                scheduleEvents.add(event);
            }
        }
        return scheduleEvents;
    }

    /**
     * 获取当天所有需要显示在全天面板中的日程
     * 包括全天日程和跨天日程
     */
    public static ArrayList<Schedule> getAllDayOrCrossDaySchedules(List<Schedule> schedules) {
        ArrayList<Schedule> allDaySchedules = new ArrayList<>();
        if (schedules == null || schedules.isEmpty()) return allDaySchedules;
        for (Schedule schedule : schedules) {
            if (schedule == null) continue;
            if (schedule.isAllDay() || schedule.isCrossDay()) {
                allDaySchedules.add(schedule);
            }
        }
        return allDaySchedules;
    }

}
