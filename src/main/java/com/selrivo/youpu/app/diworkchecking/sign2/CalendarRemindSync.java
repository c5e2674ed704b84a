/*
 * Keeps device calendar reminders for upcoming workdays in step with cached schedule data and
 * today's punches. A sync reads the cached workday JSON on a worker thread and hands it to
 * scheduleRemind, which asks for permission and then adds, updates or deletes one calendar event
 * per workday entry. When today's punch records load, the latest punch time is saved and, on a
 * worker thread, today's reminders are dropped for any shift boundary already punched past. Every
 * public entry returns early for basic accounts.
 */
package com.selrivo.youpu.app.diworkchecking.sign2;

import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.bean.CalendarRemindBean;
import com.selrivo.youpu.app.diworkchecking.bean.DFixedSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.app.diworkchecking.bean.RecentWorkDayInfo;
import com.selrivo.youpu.app.diworkchecking.sign.PermissionHelper2;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CalendarRemindSync {

    /**
     * Starts a background sync from the workday info cached under "recent_work_day_info"; an empty
     * cache means nothing is scheduled, and force is false, so entries with every notice switch
     * off cause no calendar work.
     */
    public static void syncRecentWorkDayRemind(final int qzId, final PermissionHelper2 permissionHelper) {
        if (SignCacheUtil.isBasic(qzId)) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String recentWorkRuleContent = SignCacheUtil.getString2(qzId, "recent_work_day_info", "");
                if (TextUtils.isEmpty(recentWorkRuleContent)) return;
                RecentWorkDayInfo info = (RecentWorkDayInfo) GsonUtils.toObject(recentWorkRuleContent, RecentWorkDayInfo.class);
                scheduleRemind(qzId, false, permissionHelper, info);
            }
        });

    }

    /**
     * 根据近期工作日信息更新日历提醒
     */
    public static void scheduleRemind(int qzId, boolean force, PermissionHelper2 permissionHelper, RecentWorkDayInfo info) {
        // Passing force as true lets the calendar be written even when no entry has its notice
        // switch on, so entries switched off still reach the delete branch in
        // updateCalendarReminds.
        if (SignCacheUtil.isBasic(qzId)) {
            return;
        }
        if (info == null) {
            return;
        }

        if (!hasNoticeEnabled(info) && !force) {
            return;
        }
        if (permissionHelper == null) return;
        // Calendar writes only happen inside the granted callback; if permission is refused, no
        // event is touched.
        permissionHelper.requestPermissions(3, new PermissionHelper2.PermissionCallback2() {
            @Override
            public void onGranted(int type) {
                updateCalendarReminds(qzId, info);
            }
        });
    }

    /**
     * For each workday entry the remind id is built from its type and work date, any existing
     * event is looked up by that id, and then the entry decides between delete, skip, add and
     * update.
     */
    private static void updateCalendarReminds(int qzId, RecentWorkDayInfo info) {
        for (RecentWorkDayInfo.DataBean bean : info.getData()) {
            long noticeTime = bean.getNoticeDateTime();
            int noticeSwitch = bean.getNoticeSwitch();
            // An enabled reminder whose notice time has already passed is left alone, so past
            // events are neither rewritten nor deleted here.
            if (noticeSwitch == 1 && noticeTime < System.currentTimeMillis()) {
                continue;
            }
            int remindType = bean.getType();
            CalendarRemindBean remindBean = new CalendarRemindBean();
            String remindId = buildRemindId(remindType, bean.getWorkDate());
            remindBean.setRemindId(remindId);
            remindBean.setQzId(qzId);
            remindBean.setTitle(buildRemindTitle(remindType, bean.getLenWorkTime()));
            remindBean.setRemindTime(noticeTime);
            // A negative id is treated below as meaning no event exists yet for this remind id and
            // date.
            long eventId = CalendarUtils.queryEventId(remindId, bean.getWorkDate());
            remindBean.setEventId(eventId);
            // A switch value of 0 deletes the existing event and never falls through to add, so
            // switching a day off removes its reminder.
            if (noticeSwitch == 0) {
                //删除提醒
                CalendarUtils.deleteEvent(eventId);
                EsnLogger.i("Sign2", String.format("删除签到日程提醒：%s", eventId), true);
                continue;
            }
            // Only today's entries are checked against punches; for future days the cached punch
            // time says nothing.
            if (DateUtil.isToday(bean.getWorkDate())) {
                //今天
                if (hasPunchAfterShiftTime(qzId, remindType)) {
                    continue;
                }
            }

            if (eventId < 0) {
                //新增
                CalendarUtils.addEvent(remindBean);
                EsnLogger.i("Sign2", String.format("新增签到日程提醒：%s", remindBean.toString()), true);
            } else {
                //更新
                CalendarUtils.updateEvent(remindBean);
                EsnLogger.i("Sign2", String.format("更新签到日程提醒：%s", remindBean.toString()), true);
            }
        }

    }

    /**
     * 计算并保存今天最后一条打卡记录的时间，然后移除已打卡时段的提醒
     */
    public static void onPunchRecordsLoaded(int qzId, DSignRecords.Data data, PermissionHelper2 permissionHelper) {
        if (SignCacheUtil.isBasic(qzId)) {
            return;
        }
        if (data == null) {
            return;
        }
        DSignRecords.Data.DayBean todayDayBean = data.getToday();
        if (todayDayBean == null) return;
        List<DFlowSignItem> flowSignItems = new ArrayList<>();
        if (todayDayBean.hasAmList()) {
            flowSignItems.addAll(todayDayBean.getAmRecordViewList());
        }
        if (todayDayBean.hasFlowList()) {
            flowSignItems.addAll(todayDayBean.getAttendList());
        }
        if (todayDayBean.hasPmList()) {
            flowSignItems.addAll(todayDayBean.getPmRecordViewList());
        }
        long lastSignTime = 0;
        // The size check matters because latestFlowSignTime calls Collections.max, which throws on
        // an empty list.
        if (flowSignItems.size() > 0) {
            lastSignTime = latestFlowSignTime(flowSignItems);
        }

        if (todayDayBean.hasFixList()) {
            long fixedSignTime = latestFixedSignTime(todayDayBean.getFixedAttendList());
            if (fixedSignTime > lastSignTime) {
                lastSignTime = fixedSignTime;
            }
        }
        EsnLogger.i("Sign2", String.format("今天最后一条打卡记录的时间：%s", lastSignTime), true);
        // The saved time must be stored before removeStaleReminds runs, since
        // hasPunchAfterShiftTime reads it back from the cache.
        SignCacheUtil.saveSignTime(qzId, lastSignTime);
        removeStaleReminds(qzId, permissionHelper);
    }

    /**
     * Re-reads the cached workday info off the main thread and, for both reminder types, deletes
     * today's event once the saved punch time has passed that type's shift boundary.
     */
    private static void removeStaleReminds(final int qzId, PermissionHelper2 permissionHelper) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String recentWorkContext = SignCacheUtil.getString2(qzId, "recent_work_day_info", "");
                if (TextUtils.isEmpty(recentWorkContext)) return;
                RecentWorkDayInfo info = (RecentWorkDayInfo) GsonUtils.toObject(recentWorkContext, RecentWorkDayInfo.class);
                if (!hasNoticeEnabled(info)) return;
                // Type 0 is the reminder checked against the shift's sign-in time and type 1 the
                // one checked against its end time, matching hasPunchAfterShiftTime.
                int[] types = new int[]{0, 1};
                for (int type : types) {
                    long currentTime = System.currentTimeMillis();
                    String remindId = buildRemindId(type, currentTime);
                    final long eventId = CalendarUtils.queryEventId(remindId, DateUtil.getUTCToDay());
                    if (hasPunchAfterShiftTime(qzId, type)) {
                        // Without a permission helper the stale event is kept, since deletion only
                        // runs inside the granted callback.
                        if (permissionHelper != null) {
                            permissionHelper.requestPermissions(3, new PermissionHelper2.PermissionCallback2() {
                                @Override
                                public void onGranted(int type) {
                                    CalendarUtils.deleteEvent(eventId);
                                    EsnLogger.i("Sign2", String.format("删除签到日程提醒：%s", eventId), true);
                                }
                            });
                        }
                    }
                }
            }
        });

    }


    /**
     * Builds the id as two-digit year, zero-padded month and day, then the type digit, all in the
     * device's default time zone. For a year whose last two digits are 07, month 3, day 5 and type
     * 1 the result is "0703051".
     */
    private static String buildRemindId(int type, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        year = year.substring(2);
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = String.valueOf(month);
        monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = String.valueOf(day);
        dayStr = dayStr.length() == 1 ? "0" + dayStr : dayStr;
        return year + monthStr + dayStr + type;
    }

    /**
     * Type 0 fills the work-length value into its format string; any other type uses the second
     * string with no arguments.
     */
    private static String buildRemindTitle(int type, int lenWorkTime) {
        return type == 0 ? String.format(ESNBaseApplication.getContext().getResources().getString(R.string.app_diwork_sign_notify_on_duty_format), lenWorkTime) : ESNBaseApplication.getContext().getResources().getString(R.string.app_diwork_sign_notify_off_duty_format);
    }

    /**
     * Compares the cached last punch time with a boundary from the cached work shift: the sign-in
     * time for type 0, otherwise the end time minus the leave flextime. With an end time of 18:00
     * and 30 minutes of flextime, the boundary is 17:30, so a punch at 17:40 returns true. A
     * missing shift or any exception gives false.
     */
    private static boolean hasPunchAfterShiftTime(int qzId, int remindType) {
        SignWorkShift signWorkShift = SignCacheUtil.getWorkShift(qzId);
        if (signWorkShift == null) return false;
        try {
            long classTime = 0;
            if (remindType == 0) {
                classTime = signWorkShift.getStatementInTime1970Ms();
            } else {
                long localTime = signWorkShift.getEndWorkAttendance1970Ms();
                classTime = localTime - signWorkShift.getLeaveFlextimeInMillis();
            }
            long signTime = SignCacheUtil.getSignTime(qzId);
            EsnLogger.i("Sign2", String.format("是否签到或签退,type:%s 最后打卡时间：%s 班次中的签到或者签退时间：%s", remindType, signTime, classTime), true);
            // A punch exactly at the boundary does not count, because the comparison is strict.
            return signTime > classTime;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the largest sign time; the list must not be empty.
     */
    private static long latestFlowSignTime(List<DFlowSignItem> flowSignItems) {
        List<Long> signLongs = new ArrayList<>();
        for (DFlowSignItem flowSignItem : flowSignItems) {
            signLongs.add(flowSignItem.getSignTime());
        }
        long maxNum = Collections.max(signLongs);
        return maxNum;
    }

    /**
     * Returns the positive sign time that comes last in list order, which is not necessarily the
     * largest; returns 0 when none is positive.
     */
    private static long latestFixedSignTime(List<DFixedSignItem> fixedSignItems) {
        long lastSignTime = 0;
        for (DFixedSignItem fixedSignItem : fixedSignItems) {
            if (fixedSignItem.getSignTime() > 0) {
                lastSignTime = fixedSignItem.getSignTime();
            }
        }
        return lastSignTime;
    }

    /**
     * True as soon as any non-null entry has notice switch 1; a null info gives false.
     */
    public static boolean hasNoticeEnabled(RecentWorkDayInfo info) {
        boolean isRemind = false;
        if (info == null) return false;
        for (RecentWorkDayInfo.DataBean dataBean : info.getData()) {
            if (dataBean != null && dataBean.getNoticeSwitch() == 1) {
                isRemind = true;
                break;
            }
        }
        return isRemind;
    }
}
