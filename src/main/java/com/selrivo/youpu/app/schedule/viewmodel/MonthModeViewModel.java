/*
 * Drives the month calendar: it derives a date range from a list of calendar days, loads schedules
 * for that range and serves the list for the selected day. For the signed-in member, day lists and
 * calendar schemes come from the local database on the shared pool, and a network request for the
 * same range also refreshes the day cache. For other members, only the network result is posted.
 * Both paths replace scheduleCache, which selectDate reads, and results go to the month or list
 * LiveData depending on the provider's show mode. setCalendars sets the range that both loaders
 * read.
 */
package com.selrivo.youpu.app.schedule.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 日程月份视图
 * <p>
 * 月模式
 */
public class MonthModeViewModel extends ScheduleBaseViewModel {
    /**
     * Day schemes for the calendar view; only the database path posts here, the network path never
     * does.
     */
    private MutableLiveData<Map<String, Calendar>> calendarMapLiveData = new MutableLiveData<>();
    /**
     * This stream and listScheduleLiveData both carry the selected day's schedules;
     * getActiveLiveData picks one of them by show mode, so only one receives updates at a time.
     */
    private MutableLiveData<List<Schedule>> monthScheduleLiveData = new MutableLiveData<>();
    private MutableLiveData<List<Schedule>> listScheduleLiveData = new MutableLiveData<>();

    /**
     * Day key formatted with DateUtil.getDateFormat8; it must match the keys of the maps stored in
     * scheduleCache for lookups to find anything.
     */
    private String selectedDate; // 当前选中的日期
    private List<Calendar> calendars; // 日历对象集合
    /**
     * Set from the calendar list by setCalendars; while startTime or endTime is zero, the database
     * load does not run.
     */
    private long startTime;
    private long endTime;

    // key:日期, value:日期对应的日程数据
    private volatile Map<String, List<Schedule>> scheduleCache =
            Collections.synchronizedMap(new HashMap<String, List<Schedule>>());

    @Keep
    public MonthModeViewModel(IDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onInit() {
        // Without a provider calendar, selectedDate stays null, so the database load posts no day
        // list until selectDate runs.
        if (getCalendar() != null) {
            selectedDate = DateUtil.getDateFormat8(getCalendar().getTimeInMillis());
        }

        // Starts both loads with the provider's calendar list; a null or empty list leaves the
        // range at zero.
        setCalendars(getCalendarList());
    }

    /**
     * 选中日期
     */
    public void selectDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }

        // The date is recorded before the show-mode check, so a later load still posts the right
        // day even if no stream is active now.
        selectedDate = DateUtil.getDateFormat8(calendar.getTimeInMillis());
        if (getActiveLiveData() == null) {
            return;
        }

        // Posts straight from the cache, bypassing the duplicate check in postSchedules; a day
        // with no entries, or an empty cache, posts null.
        if (scheduleCache != null && scheduleCache.size() > 0) {
            getActiveLiveData().postValue(scheduleCache.get(selectedDate));
        } else {
            getActiveLiveData().postValue(null);
        }
    }

    /**
     * 设置要查询的两端日期范围
     */
    public void setCalendars(List<Calendar> calendars) {
        if (calendars == null || calendars.size() == 0) {
            return;
        }

        this.calendars = calendars;
        // Example: days shown from the 1st through the 11th of the next month give a range from
        // the 1st's time to the end of that 11th.
        startTime = calendars.get(0).getTimeInMillis();
        endTime = DateUtil.getCurDayEnd(calendars.get(calendars.size() - 1).getTimeInMillis());

        // The signed-in member gets the database result first; the network request always follows.
        if (isCurrentUser()) {
            loadSchedulesFromCache();
        }
        loadRemoteSchedules();
    }

    /**
     * 返回日历列表数据
     */
    public MutableLiveData<Map<String, Calendar>> getCalendarMapLiveData() {
        return calendarMapLiveData;
    }

    /**
     * 返回月模式的日程数据
     */
    public MutableLiveData<List<Schedule>> getMonthScheduleLiveData() {
        return monthScheduleLiveData;
    }

    /**
     * 返回列表模式的日程数据
     */
    public MutableLiveData<List<Schedule>> getListScheduleLiveData() {
        return listScheduleLiveData;
    }

    /**
     * 从数据库获取日程和任务组合并后的数据
     */
    private void loadSchedulesFromCache() {
        // Skips when no range is set or the member is not the signed-in one, so setCalendars and
        // onDatabaseChanged can call it without checking.
        if (startTime == 0 || endTime == 0 || !isCurrentUser()) {
            return;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // startTime and endTime are read when the task runs, so if setCalendars set a
                // newer range before then, that range is used.
                Map<String, List<Schedule>> scheduleMap = ScheduleRepository
                        .loadScheduleMap(startTime, endTime, -1, -1);

                // The whole cache is replaced, by null too if the repository returns null, after
                // which selectDate posts null.
                scheduleCache = scheduleMap;
                if (!TextUtils.isEmpty(selectedDate)) {
                    if (scheduleMap != null && scheduleMap.size() > 0) {
                        postSchedules(scheduleMap.get(selectedDate));
                    } else {
                        postSchedules(null);
                    }
                }

                // Schemes are built from a copy of the calendar list taken at this point in the
                // task.
                Map<String, Calendar> calendarMap = ScheduleRepository
                        .buildCalendarSchemes(new ArrayList<>(calendars), scheduleMap);

                calendarMapLiveData.postValue(calendarMap);
            }
        });
    }

    /**
     * 从网络获取日程和任务数据
     */
    private void loadRemoteSchedules() {
        // The range is captured so the callback can tell whether setCalendars moved it while the
        // request was out.
        final long requestStart = startTime;
        final long requestEnd = endTime;
        ScheduleApi.getScheduleList(memberId, qzId, startTime, endTime, -1, -1,
                new ResultCallback<Map<String, List<Schedule>>>() {
                    @Override
                    public void onResult(int resultCode, Map<String, List<Schedule>> scheduleMap) {
                        if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true)) {
                            return;
                        }

                        if (scheduleMap == null) {
                            return;
                        }

                        // A response for a range that is no longer current is dropped.
                        if (requestStart != startTime || requestEnd != endTime) {
                            return;
                        }

                        // The cache is refreshed for every member, but for the signed-in member
                        // the day list and schemes are left to the database path.
                        scheduleCache = scheduleMap;
                        if (isCurrentUser()) {
                            return;
                        }

                        if (scheduleMap != null && scheduleMap.size() > 0) {
                            postSchedules(scheduleMap.get(selectedDate));
                        } else {
                            postSchedules(null);
                        }
                    }
                });
    }

    /**
     * 数据库改变回调
     */
    @Override
    public void onDatabaseChanged() {
        if (isCurrentUser()) {
            loadSchedulesFromCache();
        }
    }

    /**
     * 发射日程数据
     */
    private void postSchedules(List<Schedule> scheduleList) {
        if (getActiveLiveData() == null) {
            return;
        }

        // Compared with the stream's current value, which does not yet reflect values still queued
        // by postValue.
        List<Schedule> oldList = getActiveLiveData().getValue();
        // 避免重复发射相同的数据
        if ((oldList == null && scheduleList == null) || !Objects.equals(oldList, scheduleList)) {
            // Posts when the lists differ by equals, and also when both are null; an equal
            // non-null list is not posted again.
            getActiveLiveData().postValue(scheduleList);
        }
    }

    /**
     * 返回当前的实时数据
     * 列表模式和月模式需要的日程数据类型是不一样 所以要根据视图切换显示不同的日程数据
     */
    private MutableLiveData<List<Schedule>> getActiveLiveData() {
        // Mode 1 is the list display and mode 3 the calendar with month schedules; any other mode
        // yields null, which turns selectDate and postSchedules into no-ops.
        if (getShowMode() == 1) { // 日程、任务列表显示
            return listScheduleLiveData;
        } else if (getShowMode() == 3) { // 日历显示 & 月日程显示
            return monthScheduleLiveData;
        }

        return null;
    }
}
