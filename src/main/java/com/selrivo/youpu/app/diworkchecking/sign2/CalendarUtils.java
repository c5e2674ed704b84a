package com.selrivo.youpu.app.diworkchecking.sign2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.selrivo.youpu.app.diworkchecking.bean.CalendarRemindBean;

import java.util.TimeZone;

/**
 * 签到提醒写入系统日历。每个事件带 customAppUri（本应用包名为 scheme，qz_id 和 remind_id 为参数），
 * 日历里点开事件时系统把它交给 SignMainActivity；remind_id 也用来找回已写入的事件。
 * 调用方先申请日历权限；没有权限时查询返回 -1，写入和删除不生效。
 */
public class CalendarUtils {

    private static final String TAG = "Sign2";
    /** 与 CalenderUtil 写入的事件同一标记，今日日程数不计入本应用写的事件 */
    private static final String OWN_EVENT_MARK = "210001";
    /** 提醒事件的时长 */
    private static final long EVENT_DURATION = 10 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * 按提醒 id 查找事件，只看工作日前后一天内开始的事件（工作日为 UTC 零点的时间戳）。
     * 没有找到或无权限时返回 -1。
     */
    public static long queryEventId(String remindId, long workDate) {
        Context context = ESNBaseApplication.getContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.CUSTOM_APP_PACKAGE + "=? AND "
                            + CalendarContract.Events.CUSTOM_APP_URI + " LIKE ? AND "
                            + CalendarContract.Events.DTSTART + ">=? AND "
                            + CalendarContract.Events.DTSTART + "<? AND "
                            + CalendarContract.Events.DELETED + "=0",
                    new String[]{context.getPackageName(), "%remind_id=" + remindId,
                            String.valueOf(workDate - DAY), String.valueOf(workDate + 2 * DAY)},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            EsnLogger.i(TAG, "queryEventId failed: " + e, true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 新增提醒事件（提醒时间开始，到点提醒），写回事件 id；没有可用日历时不写。
     */
    public static void addEvent(CalendarRemindBean bean) {
        Context context = ESNBaseApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            long calendarId = queryCalendarId(resolver);
            if (calendarId < 0) {
                EsnLogger.i(TAG, "addEvent: no calendar", true);
                return;
            }
            ContentValues values = eventValues(context, bean);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, OWN_EVENT_MARK);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                return;
            }
            long eventId = ContentUris.parseId(eventUri);
            bean.setEventId(eventId);

            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        } catch (Exception e) {
            EsnLogger.i(TAG, "addEvent failed: " + e, true);
        }
    }

    /**
     * 按 bean 的事件 id 更新标题和时间
     */
    public static void updateEvent(CalendarRemindBean bean) {
        if (bean.getEventId() < 0) {
            return;
        }
        Context context = ESNBaseApplication.getContext();
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, bean.getEventId());
            context.getContentResolver().update(uri, eventValues(context, bean), null, null);
        } catch (Exception e) {
            EsnLogger.i(TAG, "updateEvent failed: " + e, true);
        }
    }

    /**
     * 删除事件（其提醒随事件删除），id 小于 0 时什么也不做
     */
    public static void deleteEvent(long eventId) {
        if (eventId < 0) {
            return;
        }
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            ESNBaseApplication.getContext().getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            EsnLogger.i(TAG, "deleteEvent failed: " + e, true);
        }
    }

    private static ContentValues eventValues(Context context, CalendarRemindBean bean) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, bean.getTitle());
        values.put(CalendarContract.Events.DTSTART, bean.getRemindTime());
        values.put(CalendarContract.Events.DTEND, bean.getRemindTime() + EVENT_DURATION);
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        values.put(CalendarContract.Events.CUSTOM_APP_URI, buildAppUri(context, bean));
        return values;
    }

    /**
     * 例如 包名://sign?qz_id=123&remind_id=3007090，SignMainActivity 从中读 qz_id
     */
    private static String buildAppUri(Context context, CalendarRemindBean bean) {
        return new Uri.Builder().scheme(context.getPackageName()).authority("sign")
                .appendQueryParameter("qz_id", String.valueOf(bean.getQzId()))
                .appendQueryParameter("remind_id", bean.getRemindId())
                .build().toString();
    }

    /** 第一个可见日历的 id，没有时 -1 */
    private static long queryCalendarId(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.VISIBLE + "=1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
