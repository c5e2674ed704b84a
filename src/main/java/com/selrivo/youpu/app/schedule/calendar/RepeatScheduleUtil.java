/*
 * Turns stored schedules into per-day display instances for a time window. expandRepeatSchedule
 * walks a daily, weekly, monthly or yearly repeat rule over the part of the rule's range that lies
 * inside the window. It skips dates listed in the schedule's removal info and builds each
 * occurrence with cloneWithTimes. Any occurrence that still crosses midnight goes to
 * splitCrossDaySchedule, which cuts it into one piece per calendar day. Both public methods return
 * null when the schedule is not of their kind or misses the window, and otherwise a new list of
 * clones.
 */
package com.selrivo.youpu.app.schedule.calendar;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.vo.RepeatScheduleRemoveInfo;
import com.galnovex.chaoke.base.esn.vo.Rrule;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class RepeatScheduleUtil {




    /**
     * 根据指定的时间范围 定期生成 跨天日程的实例日程列表 每个日程实例 都会在一天之内
     * @param schedule      跨天日程实例
     * @param inWithinStartTimeMills    指定的开始时间
     * @param inWithinEndTimeMills      指定的结束时间
     * @return
     */
    public static List<Schedule> splitCrossDaySchedule(Schedule schedule, long inWithinStartTimeMills, long inWithinEndTimeMills) {
        // Null is returned for a schedule that does not cross days, and also at the end for one
        // that misses the window. The window bounds are compared directly with getStartTime and
        // getEndTime, the values setStartTime receives from DateUtil.getSecondsTimestamps, and the
        // callers in this class pass seconds.
        if (!schedule.isCrossDay()) return null;
        if (schedule.getEndTime() >= inWithinStartTimeMills && schedule.getStartTime() <= inWithinEndTimeMills){
        // 裁剪 起始时间和结束时间 ,与指定的范围重叠
            long startTimeMills = schedule.getStartTime();
            long endTimeMills = schedule.getEndTime();

            // Clipping to the window means no piece is built outside it. expandRepeatSchedule
            // passes an occurrence's own bounds, so there the whole occurrence is split.
            if (endTimeMills > inWithinEndTimeMills) endTimeMills = inWithinEndTimeMills ;
            if (startTimeMills < inWithinStartTimeMills) startTimeMills = inWithinStartTimeMills;

            // From here the day walk works in the unit returned by DateUtil.getMillisTimestamps.
            // Each stored start and end goes back through DateUtil.getSecondsTimestamps.
            startTimeMills = DateUtil.getMillisTimestamps(startTimeMills);
            endTimeMills = DateUtil.getMillisTimestamps(endTimeMills);
            // 生成 开始和结束时间 都在同一天中的 日程实例 每个日程需要显示在其所在的日历中
             // 1. 从当前日程的 起始时间开始分割日程 这个日程肯定不是跨天的 日程
            List<Schedule> rdsList = new ArrayList<>();
            long mClock = DateUtil.getMillisTimestamps(startTimeMills);
            long mClockDayEnd = DateUtil.getCurDayEnd(startTimeMills); //当前时钟23：59：59
            // --2. 直到 mClockDayEnd 不小于 endTimeMills 时终结
            while (mClockDayEnd < endTimeMills) {
                Schedule criSche = schedule.clone();
                criSche.setStartTime(DateUtil.getSecondsTimestamps(mClock));
                criSche.setEndTime(DateUtil.getSecondsTimestamps(mClockDayEnd));
                criSche.setShowStartTime(DateUtil.getTimeFormat5(criSche.getStartTimeMills()));
                criSche.setShowEndTime(DateUtil.getTimeFormat5(criSche.getEndTimeMills()));
                // Each piece is filed under the date of its own start, in the getDateFormat8 form
                // that isDayRemoved also uses.
                criSche.setCurrentDay(DateUtil.getDateFormat8(mClock));
                if (!schedule.isAllDay()) {
                    // 占满一整天时标记为全天
                    long curDayStart = DateUtil.getCurDayStart(mClock);
                    long curDayEnd = DateUtil.getCurDayEnd(mClock);
                    // A piece becomes all-day only if it runs from its day's start to its day's
                    // end, compared in whole seconds. In the Monday–Wednesday example only Tuesday
                    // is flagged. Schedules that are already all-day skip this test.
                    criSche.setAllDay(mClock / 1000L == curDayStart / 1000L && curDayEnd / 1000L == mClockDayEnd / 1000L);
                }
                rdsList.add(criSche);
                // 3. mClock 推到下一天的 00:00:00，mClockDayEnd 推到下一天的 23:59:59
                mClock =  DateUtil.getCurDayStart(DateUtil.addDay(mClock, 1));
                mClockDayEnd = DateUtil.getCurDayEnd(DateUtil.addDay(mClockDayEnd, 1));
            }
            //4. 当 mClock 和 endTimeMills 在同一天时，添加最后一天的日程实例
            Schedule endDayCrSch = schedule.clone();
            endDayCrSch.setStartTime(DateUtil.getSecondsTimestamps(mClock));
            endDayCrSch.setEndTime(DateUtil.getSecondsTimestamps(endTimeMills));
            endDayCrSch.setShowStartTime(DateUtil.getTimeFormat5(endDayCrSch.getStartTimeMills()));
            endDayCrSch.setShowEndTime(DateUtil.getTimeFormat5(endDayCrSch.getEndTimeMills()));
            endDayCrSch.setCurrentDay(DateUtil.getDateFormat8(mClock));
            if (!schedule.isAllDay()) {
                long curDayStart = DateUtil.getCurDayStart(mClock);
                long curDayEnd = DateUtil.getCurDayEnd(mClock);
                // This is the same whole-day test as in the loop, but it is checked against
                // endTimeMills, because the last piece ends where the span ends.
                endDayCrSch.setAllDay(mClock / 1000L == curDayStart / 1000L && curDayEnd / 1000L == endTimeMills / 1000L);
            }
            rdsList.add(endDayCrSch);
            return rdsList;
        }
        return null;
    }

    /**
     * 根据指定的 时间范围 定期生成 一般日程的实例日程
     * @param schedule 指定的日程实例
     * @param inWithinStartTimeMills 指定的开始时间
     * @param inWithinEndTimeMills 指定的结束时间
     * @return
     */
    public static List<Schedule> expandRepeatSchedule(Schedule schedule, long inWithinStartTimeMills, long inWithinEndTimeMills) {
        // The window bounds arrive in milliseconds and are turned into seconds to match
        // getRepeatEndTime, getStartTime and the rule's times.
        if (!schedule.isRepeat()) {
            return null;
        }
        long inWithinStartTimeSeconds = DateUtil.getSecondsTimestamps(inWithinStartTimeMills);
        long inWithinEndTimeSeconds = DateUtil.getSecondsTimestamps(inWithinEndTimeMills);

        // The repeat must not end before the window starts, and the schedule must not start after
        // the window ends; otherwise the method returns null.
        if (schedule.getRepeatEndTime() >= inWithinStartTimeSeconds && schedule.getStartTime() <= inWithinEndTimeSeconds){
            Rrule rrule = schedule.getRrule();
            long rruleStartTime = rrule.getStartTime();
            long rruleEndTime = rrule.getRepeatEndTime();
            // The walk range is where the rule's range and the window overlap; for example, a rule
            // running all year seen through a one-month window walks only that month. The bounds
            // are then converted for comparison with the Calendar-based clocks below.
            long repeatStartTime = Math.max(rruleStartTime, inWithinStartTimeSeconds);
            long repeatEndTime = Math.min(rruleEndTime, inWithinEndTimeSeconds);
            repeatStartTime = DateUtil.getMillisTimestamps(repeatStartTime);
            repeatEndTime = DateUtil.getMillisTimestamps(repeatEndTime);
            List<Schedule> rdsList = new ArrayList<>();
            long scheduleStartMills = schedule.getStartTimeMills();
            long scheduleEndMills = schedule.getEndTimeMills();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(scheduleStartMills);
            // Only the time of day and the length come from the schedule's own start and end.
            // Every occurrence reuses them, so an occurrence keeps the full duration even when
            // that carries it past midnight.
            int scheduleStartHour = cal.get(Calendar.HOUR_OF_DAY);
            int scheduleStartMinute = cal.get(Calendar.MINUTE);
            int scheduleStartSecond = cal.get(Calendar.SECOND);

            cal = Calendar.getInstance();
            cal.setTimeInMillis(scheduleEndMills);
            int scheduleEndHour = cal.get(Calendar.HOUR_OF_DAY);
            int scheduleEndMinute = cal.get(Calendar.MINUTE);
            int scheduleEndSecond = cal.get(Calendar.SECOND);
            long duration = scheduleEndMills - scheduleStartMills;
            // This may be null, in which case isDayRemoved removes nothing.
            RepeatScheduleRemoveInfo repeatScheduleRemoveInfo = schedule.getRepeatScheduleRemoveInfo();

            if (rrule.isRepeatDay()) { // 每天重复
                // 1. 从重复范围的 起始日开始，按日程的时分秒生成实例
                Calendar cal2 = Calendar.getInstance();
                // The first candidate is the walk start's date at the schedule's start time, which
                // can fall earlier that day than repeatStartTime. Example: with a walk starting at
                // 10:00 and a 09:00 schedule, that day's 09:00 is skipped and output begins the
                // next day.
                cal2.setTimeInMillis(repeatStartTime);
                cal2.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                cal2.set(Calendar.MINUTE, scheduleStartMinute);
                cal2.set(Calendar.SECOND, scheduleStartSecond);
                cal2.set(Calendar.MILLISECOND, 0);
                long tempClock = cal2.getTimeInMillis();
                long tempClockEnd = tempClock + duration;
                // --2. 直到 tempClock （实例日程开始时间） 超过重复范围的结束时间时终结
                while (tempClock <= repeatEndTime) {
                    // Occurrences are kept or dropped by their start alone. One that starts on or
                    // before repeatEndTime is kept whole even if it ends later. The removal check
                    // uses the date of the start.
                    if (tempClock >= repeatStartTime && !isDayRemoved(tempClock, repeatScheduleRemoveInfo)){
                        Schedule criSche = cloneWithTimes(schedule, tempClock, tempClockEnd);
                        // An occurrence that runs past midnight is split over its own start and
                        // end, so each day it touches gets a piece. The bounds are passed in
                        // seconds to match the comparisons in splitCrossDaySchedule.
                        if (criSche.isCrossDay()){
                            // 实例仍是跨天的日程时，需要进行跨天日程拆分
                            List<Schedule> scheduleList =
                                    splitCrossDaySchedule(criSche, DateUtil.getSecondsTimestamps(tempClock),
                                            DateUtil.getSecondsTimestamps(tempClockEnd));
                            rdsList.addAll(scheduleList);
                        } else {
                            rdsList.add(criSche);
                        }
                    }
                    // 重复模式下按天向后推移
                    tempClock = DateUtil.addDay(tempClock, 1);
                    tempClockEnd = tempClock + duration;
                }
            } else if (rrule.isRepeatWeek()) { // 每周的固定一天

                int startWeek = rrule.getRepeatWeek();
                // 1. 从重复范围的 起始时间 所在的 第一周开始
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(repeatStartTime);
                // startWeek is used as a Calendar.DAY_OF_WEEK value (SUNDAY = 1 through SATURDAY =
                // 7). Setting it picks that weekday inside the week that holds repeatStartTime,
                // under the default locale's first day of week. The result can fall before
                // repeatStartTime, and the check in the loop then drops it.
                cal2.set(Calendar.DAY_OF_WEEK, startWeek); //直接设置到对应的周几
                cal2.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                cal2.set(Calendar.MINUTE, scheduleStartMinute);
                cal2.set(Calendar.SECOND, scheduleStartSecond);
                cal2.set(Calendar.MILLISECOND, 0);
                long tempClock = cal2.getTimeInMillis();
                long tempClockEnd = tempClock + duration;
                // --2. 直到 tempClock （实例日程开始时间） 超过重复范围的结束时间时终结
                while (tempClock <= repeatEndTime) {
                    if (tempClock >= repeatStartTime  && !isDayRemoved(tempClock, repeatScheduleRemoveInfo)){
                        Schedule criSche = cloneWithTimes(schedule, tempClock, tempClockEnd);
                        if (criSche.isCrossDay()){
                            List<Schedule> scheduleList =
                                    splitCrossDaySchedule(criSche, DateUtil.getSecondsTimestamps(tempClock),
                                            DateUtil.getSecondsTimestamps(tempClockEnd));
                            rdsList.addAll(scheduleList);
                        } else {
                            rdsList.add(criSche);
                        }
                    }
                    //直接向后推一周
                    tempClock = DateUtil.addDay(tempClock, 7);
                    tempClockEnd = tempClock + duration;
                }
            } else if (rrule.isRepeatMonth()) { //每月的第几天
                int startTimeDay = rrule.getRepeatDay();
                //1. 从第一个有效月 开始，注意处理2月和31天的特殊情况
                // ==> 判断当前月是否存在 当前的开始日期
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(repeatStartTime);
                // The rule day is clamped to the length of the walk start's month. Example: a 31st
                // rule that starts in a 30-day month begins on the 30th.
                int maxDay = tempCal.getActualMaximum(Calendar.DATE);
                int day = Math.min(maxDay, startTimeDay);
                tempCal.set(Calendar.DAY_OF_MONTH, day);
                tempCal.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                tempCal.set(Calendar.MINUTE, scheduleStartMinute);
                tempCal.set(Calendar.SECOND, scheduleStartSecond);
                tempCal.set(Calendar.MILLISECOND, 0);
                long tempClock = tempCal.getTimeInMillis();
                long tempClockEnd = tempClock + duration;
                while (tempClock <= repeatEndTime) {
                    Calendar tempCal2 = Calendar.getInstance();
                    tempCal2.setTimeInMillis(tempClock);
                    // 起始日期之后的
                    if (tempClock >= repeatStartTime && !isDayRemoved(tempClock, repeatScheduleRemoveInfo)) {
                        Schedule criSche = cloneWithTimes(schedule, tempClock, tempClockEnd);
                        if (criSche.isCrossDay()){
                            List<Schedule> scheduleList =
                                    splitCrossDaySchedule(criSche, DateUtil.getSecondsTimestamps(tempClock),
                                            DateUtil.getSecondsTimestamps(tempClockEnd));
                            rdsList.addAll(scheduleList);
                        } else {
                            rdsList.add(criSche);
                        }
                    }

                    //直接向后推一个月，注意 2月 和 31号 的有效性
                    tempClock = DateUtil.addMonth(tempClock,1);
                    Calendar nextCal = Calendar.getInstance();
                    nextCal.setTimeInMillis(tempClock);
                    int nextMonthMaxDay = nextCal.getActualMaximum(Calendar.DATE);
                    int newDay = Math.min(nextMonthMaxDay, startTimeDay);
                    nextCal.set(Calendar.DATE, newDay);
                    nextCal.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                    nextCal.set(Calendar.MINUTE, scheduleStartMinute);
                    nextCal.set(Calendar.SECOND, scheduleStartSecond);
                    nextCal.set(Calendar.MILLISECOND, 0);
                    tempClock = nextCal.getTimeInMillis();
                    tempClockEnd = tempClock + duration;
                }
            } else if (rrule.isRepeatYear()) { //每年的第几月的第几天
                int startTimeMonth = rrule.getRepeatMonth();
                int startTimeDay = rrule.getRepeatDay();

                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(repeatStartTime);
                // The rule month counts from 1 but Calendar.MONTH counts from 0, hence the minus
                // one. The day is clamped as for monthly rules; for example, a February 29 rule
                // lands on the 28th in a non-leap year.
                tempCal.set(Calendar.MONTH, startTimeMonth - 1);
                int maxDay = tempCal.getActualMaximum(Calendar.DATE);
                int day = Math.min(maxDay, startTimeDay);
                tempCal.set(Calendar.DAY_OF_MONTH, day);
                tempCal.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                tempCal.set(Calendar.MINUTE, scheduleStartMinute);
                tempCal.set(Calendar.SECOND, scheduleStartSecond);
                tempCal.set(Calendar.MILLISECOND, 0);
                long tempClock = tempCal.getTimeInMillis();
                long tempClockEnd = tempClock + duration;
                while (tempClock  <= repeatEndTime) {
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(tempClock);
                    // A candidate is kept only if its resolved month equals the rule month, it is
                    // on or after the walk start, and its date is not removed. A candidate earlier
                    // in the year than repeatStartTime is dropped, and next year's date is tried.
                    int tempMonth = cal1.get(Calendar.MONTH) + 1;
                    if (tempClock >= repeatStartTime && tempMonth == startTimeMonth && !isDayRemoved(tempClock, repeatScheduleRemoveInfo)){
                        Schedule criSche = cloneWithTimes(schedule, tempClock, tempClockEnd);
                        if (criSche.isCrossDay()){
                            List<Schedule> scheduleList =
                                    splitCrossDaySchedule(criSche, DateUtil.getSecondsTimestamps(tempClock),
                                            DateUtil.getSecondsTimestamps(tempClockEnd));
                            rdsList.addAll(scheduleList);
                        } else {
                            rdsList.add(criSche);
                        }
                    }
                    // 每年判断
                    tempClock = DateUtil.addYear(tempClock, 1);
                    Calendar nextCal = Calendar.getInstance();
                    nextCal.setTimeInMillis(tempClock);
                    nextCal.set(Calendar.MONTH, startTimeMonth - 1);
                    int nextMonthMaxDay = nextCal.getActualMaximum(Calendar.DATE);
                    int newDay = Math.min(nextMonthMaxDay, startTimeDay);
                    nextCal.set(Calendar.DATE, newDay);
                    nextCal.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
                    nextCal.set(Calendar.MINUTE, scheduleStartMinute);
                    nextCal.set(Calendar.SECOND, scheduleStartSecond);
                    nextCal.set(Calendar.MILLISECOND, 0);
                    tempClock = nextCal.getTimeInMillis();
                    tempClockEnd = tempClock + duration;
                }
            }
            // A rule of none of the four kinds gives an empty list, not null.
            return rdsList;
        }
        return null;

    }

    /**
     * 判断是否被删除了
     * @param millis
     * @param repeatScheduleRemoveInfo
     * @return
     */
    private static boolean isDayRemoved(long millis, RepeatScheduleRemoveInfo repeatScheduleRemoveInfo) {
        // An occurrence is removed only when the set contains its getDateFormat8 date string, so
        // entries must use that same format. Null info, a null set or an empty set remove nothing.
        if (repeatScheduleRemoveInfo == null) return false;
        Set<String> daysToDel = repeatScheduleRemoveInfo.getDaysToDel();
        if (daysToDel == null || daysToDel.size() <= 0) return false;
        String destroyDay = DateUtil.getDateFormat8(millis);
        if (daysToDel.contains(destroyDay)) return true;
        return false;
    }

    /**
     * Builds one occurrence clone with numeric and display start and end, and its day key taken
     * from the start. Unlike splitCrossDaySchedule, it leaves the all-day flag alone.
     */
    @NonNull
    private static Schedule cloneWithTimes(Schedule schedule, long tempClock, long tempClockEnd) {
        Schedule criSche = schedule.clone();
        criSche.setStartTime(DateUtil.getSecondsTimestamps(tempClock));
        criSche.setEndTime(DateUtil.getSecondsTimestamps(tempClockEnd));
        criSche.setShowStartTime(DateUtil.getTimeFormat5(criSche.getStartTimeMills()));
        criSche.setShowEndTime(DateUtil.getTimeFormat5(criSche.getEndTimeMills()));
        criSche.setCurrentDay(DateUtil.getDateFormat8(tempClock));
        return criSche;
    }

}
