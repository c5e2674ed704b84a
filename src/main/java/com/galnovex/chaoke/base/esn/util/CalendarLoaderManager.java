/*
 * Reads device calendar event instances in a time range and turns them into Schedule objects,
 * either through a LoaderManager loader or through blocking ContentResolver queries. loadEvent
 * restarts the loader with a Bundle holding the range and reminder flag. onCreateLoader builds a
 * CustomLoader that keeps that Bundle. onLoadFinished reads the Bundle back, builds the schedules,
 * groups them by day and hands the map to the stored callback. The synchronous methods share the
 * same row conversion and day grouping, and every entry point returns early when calendar
 * permissions are missing.
 */
package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.ActivityCompat;

import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * 单例
     */
    private static volatile CalendarLoaderManager instance;

    /**
     * ESN 本地日程ID
     */
    private static final String ESN_SCHEDULE_ID = "210001";

    /**
     * 调用的页面的回调
     */
    private ICallback callback;

    /**
     * 加载器ID
     */
    private static final int EVENTS_LOADER_ID = 0;

    /**
     * 日历提供器URL的起始时间与结束时间query参数
     */
    private static final String START_TS = "startTS";
    /**
     * Bundle keys for the millisecond range and the reminder flag, written in loadEvent and read
     * in onCreateLoader and onLoadFinished.
     */
    private static final String END_TS = "endTS";
    private static final String NEED_QUERY_REMIND = "needQueryRemind";
    /**
     * 只查询可见的事件
     */
    private static final String EVENTS_SELECTION = "visible=1";

    /**
     * 日历Uri中需要查询的Event表相关字段设计
     */
    private static final String[] EVENTS_PROJECTION = new String[]
            {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.CALENDAR_ID,
                    CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION,
                    CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY,
                    CalendarContract.Instances.VISIBLE, CalendarContract.Instances.ORIGINAL_SYNC_ID,
                    CalendarContract.Instances.HAS_EXTENDED_PROPERTIES};

    /**
     * 时间常量
     */
    public static final long SECOND_IN_MILLIS = DateUtils.SECOND_IN_MILLIS;
    public static final long MINUTE_IN_MILLIS = DateUtils.MINUTE_IN_MILLIS;
    public static final long HOUR_IN_MILLIS = DateUtils.HOUR_IN_MILLIS;
    public static final long DAY_IN_MILLIS = DateUtils.DAY_IN_MILLIS;

    /**
     * Private so instances only come from getInstance.
     */
    private CalendarLoaderManager() {

    }

    /**
     * 获取实例对象
     * @return
     */
    public static CalendarLoaderManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (CalendarLoaderManager.class) {
                if (null == instance) {
                    instance = new CalendarLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * description:加载手机日程
     * @param startTime
     * @param endTime
     * @param callback
     * @param needQueryRemind  true 查询提醒表 false不查询提醒表
     */
    public void loadEvent(Activity activity, long startTime, long endTime, boolean needQueryRemind,ICallback callback) {
        // Both read and write permission are required here, although only reading is done; without
        // them no loader starts and the callback is never called.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_CALENDAR)
                || PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.WRITE_CALENDAR)) {
            // 如果没有获取相应的权限，则直接返回
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(START_TS, startTime);
        bundle.putLong(END_TS, endTime);
        bundle.putBoolean(NEED_QUERY_REMIND, needQueryRemind);
        // restartLoader drops any earlier load with the same id, so a new range always gives a
        // fresh query rather than a cached cursor.
        activity.getLoaderManager().restartLoader(EVENTS_LOADER_ID, bundle, this);
        // The callback is stored after the restart; its result arrives later through
        // onLoadFinished.
        this.callback = callback;
    }


    /**
     * description:初始化loader
     * @param id
     * @param bundle
     * @return
     */
    @Override
    public CustomLoader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Stays null for any id other than EVENTS_LOADER_ID.
        CustomLoader<Cursor> retLoader = null;
        switch (id) {
            case EVENTS_LOADER_ID:
                // 加载日历的组装：查询的起止时间
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                // The Instances URI takes the range as two path segments, start then end in
                // milliseconds, and the provider expands recurring events into one row per
                // instance inside that range.
                ContentUris.appendId(builder, bundle.getLong(START_TS));
                ContentUris.appendId(builder, bundle.getLong(END_TS));
                CustomLoader<Cursor> loader = new CustomLoader<Cursor>(ESNBaseApplication.getContext(),
                        builder.build(), EVENTS_PROJECTION, EVENTS_SELECTION,
                        null, CalendarContract.Instances.BEGIN + " ASC");
                // 将需要的参数设置到加载器中
                loader.setBundle(bundle);
                retLoader = loader;
                break;
            default:
                break;
        }
        return retLoader;
    }

    /**
     * description:加载完成后的操作
     * @param loader
     * @param cursor
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The instanceof check guards the cast below, since only CustomLoader carries the Bundle.
        if (EVENTS_LOADER_ID == loader.getId() && loader instanceof CustomLoader) {
            CustomLoader<Cursor> customLoader = (CustomLoader<Cursor>)loader;
            List<Schedule> localSchedule = buildScheduleDataFromCursor(cursor, customLoader.getBundle().getBoolean(NEED_QUERY_REMIND));

            // The same millisecond range used for the query decides which days are grouped.
            HashMap<String, ArrayList<Schedule>> scheduleMap= generateScheduleMap(localSchedule,
                    customLoader.getBundle().getLong(START_TS), customLoader.getBundle().getLong(END_TS));
            if (callback != null) {
                callback.onResult(scheduleMap);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the callback gets null, then is dropped so no later result reaches it.
        if (EVENTS_LOADER_ID == loader.getId()) {
            if (callback != null) {
                callback.onResult(null);
            }
            callback = null;
        }
    }

    /**
     * description:根据游标创建手机日程对象
     * @param cursor  日历游标
     * @param needQueryRemind  true 查询提醒表 false不查询提醒表
     */
    private static List<Schedule> buildScheduleDataFromCursor(Cursor cursor,boolean needQueryRemind) {
        List<Schedule> scheduleList = new ArrayList<Schedule>();
        try {
            // Moving to -1 rewinds the cursor, so all rows are read even when the loader has
            // already moved it.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {

                // getColumnIndex looks up each column by name, so the order of EVENTS_PROJECTION
                // does not matter here.
                EsnLogger.i("schedule","CalendarLoaderManager   sync_id:" + cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID))
                        + "  HAS_EXTENDED_PROPERTIES:" + cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.HAS_EXTENDED_PROPERTIES))
                        + " TITLE:" + cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE)));
                String scheduleSid = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID));
                if (TextUtils.isEmpty(scheduleSid)) {
                    scheduleSid = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.HAS_EXTENDED_PROPERTIES));
                }
                // Rows matching ESN_SCHEDULE_ID are skipped, so events carrying this tag are not
                // returned as phone schedules.
                if (TextUtils.equals(ESN_SCHEDULE_ID, scheduleSid)) {
                    continue;
                }
                Schedule schedule = new Schedule();
                // The event id goes into ObjectTypeId as a string and the calendar id into Sid;
                // queryRemindTime later parses ObjectTypeId back to an int.
                schedule.setObjectTypeId(String.valueOf(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID))));
                schedule.setSid(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID)));
                schedule.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE)));
                schedule.setContent(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.DESCRIPTION)));
                schedule.setAddress(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION)));
                schedule.setAllDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)) == 1);
                schedule.setObjectTypeName(ESNBaseApplication.getContext().getResources().getString(BaseResourceIds.StringResources.from_mobile));
                long startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
                long endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END));
                if (schedule.isAllDay()) {
                    // BEGIN and END are UTC midnights in milliseconds. They are moved to local
                    // midnight of the same dates, then divided by 1000 to whole seconds.
                    long localStart = startTime - TimeZone.getDefault().getOffset(startTime);
                    long localEnd = endTime - TimeZone.getDefault().getOffset(endTime);
                    schedule.setStartTime(localStart / 1000L);
                    // All-day instances end at the next day's midnight, an exclusive bound, so one
                    // second is taken off to keep the end inside the last day. For example, in UTC,
                    // END 86,400,000 ms gives a start of 0 and an end of 86,399 seconds.
                    schedule.setEndTime(localEnd / 1000L - 1L);
                } else {
                    // Timed events are stored as whole seconds with no time zone shift, for
                    // example BEGIN 90,500 ms gives a start of 90.
                    schedule.setStartTime(startTime / 1000L);
                    schedule.setEndTime(endTime / 1000L);
                }
                schedule.setShowStartTime(DateUtil.getTimeFormat5(schedule.getStartTimeMills()));
                schedule.setShowEndTime(DateUtil.getTimeFormat5(schedule.getEndTimeMills()));

                // Fixed values given to every row read from the phone calendar.
                schedule.setIsPublic(false);
                schedule.setRole(1);
                schedule.setIsShareMe(true);
                schedule.setRelation(1);
                schedule.setFromPhone(true);
                schedule.setCurrentDay(DateUtil.getDateFormat8(schedule.getStartTimeMills()));
                // 查询本地 日历提醒 设置
                if (needQueryRemind) {
                    // One extra reminders query per row, run on the thread that calls this method.
                    int remindTime = queryRemindTime(Integer.valueOf(schedule.getObjectTypeId()));
                    if (schedule.isAllDay()) {
                        if (remindTime == 0) {
                            schedule.setAllDayRemindTime(remindTime);
                        }
                    } else {
                        schedule.setUpperTime(String.valueOf(remindTime));
                    }
                }
                // Any exception ends the loop, and the rows added before it are still returned; a
                // null cursor gives an empty list.
                scheduleList.add(schedule);
            }
        } catch (Exception e) {

        }
        return scheduleList;
    }

    /**
     * description: 查询本地Android日程设置的提醒时间
     */
    private static int queryRemindTime(int eventId) {
        // Stays 0 when there is no permission, no alert reminder, or the query fails.
        int retMinute = 0;
        Cursor calendarCursor = null;
        try {
            String projection[] = {CalendarContract.Reminders.EVENT_ID,
                    CalendarContract.Reminders.MINUTES};
            // Only alert-method reminders for this event match; the event id is an int and is put
            // straight into the text.
            String selection = "((" + CalendarContract.Reminders.EVENT_ID + "=" + eventId + ") AND (" + CalendarContract.Reminders.METHOD + "=" + CalendarContract.Reminders.METHOD_ALERT + "))";
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                    Manifest.permission.READ_CALENDAR)) {
                // 如果没有读取日历的权限则直接返回
                return retMinute;
            }
            calendarCursor = ESNBaseApplication.getContext().getContentResolver()
                    .query(CalendarContract.Reminders.CONTENT_URI, projection, selection, null, null);
            // With several matching reminders, the loop keeps the MINUTES value of the last row
            // returned, read from index 1 of the projection.
            while (calendarCursor.moveToNext()) {
                retMinute = calendarCursor.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (calendarCursor != null) {
                // Closed in finally so the cursor is released on early return and on failure.
                calendarCursor.close();
            }
        }
        return retMinute;
    }

    /**
     * 根据本地手机日程，生成按天分组的日程数据Map
     * @param localList    本地手机日程列表
     * @param startTs      日程开始时间
     * @param endTs        日程结束时间
     */
    private HashMap<String, ArrayList<Schedule>> generateScheduleMap(List<Schedule> localList, long startTs, long endTs) {
        HashMap<String, ArrayList<Schedule>> scheduleMap = new HashMap<>();
        // 获取需要查询的天数
        int dayNum = (int) ((endTs - startTs) / DAY_IN_MILLIS);
        // Uses the default time zone, so day edges are local midnights.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTs);
        for (int i = 0; i < dayNum; i++) {

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // One millisecond past midnight, so an item ending exactly at midnight does not count
            // toward the day that starts then.
            long beginOfDay = calendar.getTimeInMillis() + 1;
            // Moving each field to its maximum gives 23:59:59.999 of the same day, the inclusive
            // end of the day window.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
            long endOfDay = calendar.getTimeInMillis();

            ArrayList<Schedule> daySchedule = new ArrayList<>();
            for (Schedule schedule : localList) {
                long scheduleStartTime = schedule.getStartTimeMills();
                long scheduleEndTime = schedule.getEndTimeMills();
                // Inclusive overlap test: an item spanning three days is put into the list of each
                // of those days.
                if (scheduleStartTime <= endOfDay && scheduleEndTime >= beginOfDay) {
                    daySchedule.add(schedule);
                }
            }
            // Days with no items get no key, so callers see only dates that have schedules.
            if (daySchedule.size() > 0) {
                String dateStr = DateUtil.getDateFormat8(beginOfDay);
                scheduleMap.put(dateStr, daySchedule);
            }

            // The calendar sits at the end of the day here, and the next pass resets it to
            // midnight of the following date.
            calendar.add(Calendar.DATE, 1);
        }

        return scheduleMap;
    }

    /**
     * description:加载本地日程不带回调接口，直接返回日程列表
     * @param startTs 开始时间
     * @param endTs 结束时间
     * @param needQueryRemind 是否查询提醒
     */
    public List<Schedule> loadLocalSchedulesSync(long startTs, long endTs, boolean needQueryRemind) {

        // Runs the ContentResolver query on the calling thread, so it blocks until the provider
        // answers.
        EsnLogger.i("schedule", String.format("加载手机本地日程 开始时间:%s 结束时间：%s",
                DateUtil.getTimeFormat(startTs), DateUtil.getTimeFormat(endTs)));

        // Returns null, not an empty list, when either permission is missing; callers must tell
        // that apart from no events.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_CALENDAR)
                || PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.WRITE_CALENDAR)) {
            // 如果没有获取相应的权限，则直接返回
            return null;
        }

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startTs);
        ContentUris.appendId(builder, endTs);

        // 加载日历的组装：查询的起止时间
        Cursor cursor = ESNBaseApplication.getContext().getContentResolver().query(builder.build(),
                EVENTS_PROJECTION, EVENTS_SELECTION, null, CalendarContract.Instances.BEGIN + " ASC");
        try {
            // Returning inside try still runs finally, so the cursor is closed once the list is
            // built or a failure escapes.
            return buildScheduleDataFromCursor(cursor, needQueryRemind);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * description:获取同步的本地的数据日程数据map
     * @param startTs
     * @param endTs
     * @return
     */
    public Map<String, ArrayList<Schedule>> loadLocalSchedulesMapSync(long startTs,long endTs,boolean needQueryRemind) {

        EsnLogger.i("schedule", String.format("加载手机本地日程 开始时间:%s 结束时间：%s",
                DateUtil.getTimeFormat(startTs), DateUtil.getTimeFormat(endTs)));

        // This check repeats the one in loadLocalSchedulesSync, so a null result is returned here
        // before any query runs.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_CALENDAR)
                || PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.WRITE_CALENDAR)) {
            // 如果没有获取相应的权限，则直接返回
            return null;
        }
        List<Schedule> localSchedule = loadLocalSchedulesSync(startTs, endTs,needQueryRemind);
        // The list passed in is never null at this point, because the permission check above
        // already passed.
        return generateScheduleMap(localSchedule, startTs, endTs);
    }


    /**
     * 自定义Loader，携带查询参数的bundle
     * @param <Cursor>
     */
    private static class CustomLoader<Cursor> extends CursorLoader {

        /**
         * 自定义的bundle参数变量
         */
        private Bundle bundle;

        public CustomLoader(Context context, Uri uri, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // The query settings are handed unchanged to CursorLoader, which runs the query off
            // the main thread.
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        /**
         * description:设置bundle参数
         * @param bundle
         */
        public void setBundle(Bundle bundle) {
            // Must be called before the load finishes, as onLoadFinished reads the Bundle with no
            // null check.
            this.bundle = bundle;
        }

        /**
         * description:获取bundle参数
         * @return
         */
        public Bundle getBundle() {
            // Gives back the same Bundle object passed to setBundle, or null if none was set.
            return bundle;
        }

    }
}
