/*
 * Wraps the Android calendar provider to add, update and delete events for a YYCalendarEntity.
 * Each method first checks both READ_CALENDAR and WRITE_CALENDAR. If either is missing, it does
 * nothing, and the add method returns -1. addCalenderEvent inserts into the first calendar the
 * provider lists and attaches an alert reminder. The event id it returns is what
 * modifyCalenderEvent and delCalenderEvent use to find the same row again, so callers must keep
 * it.
 */
package com.galnovex.sns.im.util;

import android.Manifest.permission;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import androidx.core.app.ActivityCompat;

import com.galnovex.sns.im.entity.YYCalendarEntity;

import java.util.TimeZone;

/** 日历操作 **/
public class CalenderUtil {

    /** 删除日历事件 **/
    public static void delCalenderEvent(Context ctx, long eventId) {
        // The early return happens when either the read or the write calendar permission is denied.
        // Both are needed to continue to the delete calls.
        if (ActivityCompat.checkSelfPermission(ctx, permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Deletes the single event row by appending the id to the Events URI; the row count that
        // delete returns is ignored.
        ctx.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        // Reminder rows are matched separately by their event_id column, so the reminder that
        // addCalenderEvent created for this id is removed as well.
        ctx.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI, "event_id =?", new String[]{String.valueOf(eventId)});
    }

    /** 更新日历事件 **/
    public static void modifyCalenderEvent(Context ctx, long eventId, YYCalendarEntity entity) {
        // Same permission gate as delCalenderEvent; on denial the update is skipped and the caller
        // gets no signal.
        if (ActivityCompat.checkSelfPermission(ctx, permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only title, start and end are written; location, time zones and reminders keep the
        // values set at insert.
        ContentValues event = new ContentValues();
        event.put("title", entity.getTitle());
        event.put("dtstart", entity.getBeginTime());
        event.put("dtend", entity.getEndTime());
        ctx.getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), event, null, null);
    }

    /**
     * 添加一个日历事件
     *
     * @param ctx
     * @param entity
     * @return 返回添加的事件eventId，
     *            -1为没有拿到日历账户，或者没有权限
     **/
    public static long addCalenderEvent(Context ctx, YYCalendarEntity entity) {
        // Returns -1 when either permission is denied, matching the documented -1 result.
        if (ActivityCompat.checkSelfPermission(ctx, permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        /** 插入日历事件的数据 **/
        ContentValues event = new ContentValues();
        Cursor tempcursor = null;
        long eventId = -1;
        String calId = "";
        try {
            // Lists every calendar with only the _id column and no selection, so the event lands
            // in whichever calendar the provider returns first.
            tempcursor = ctx.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{"_id"}, null, null, null);
            if (tempcursor != null && tempcursor.getCount() > 0) {
                tempcursor.moveToFirst();
                calId = tempcursor.getString(tempcursor.getColumnIndex("_id"));
            } else {
                // With no calendar on the device it returns -1 before anything is inserted; the
                // finally block still closes the cursor.
                return -1;
            }

        } finally {
            if (tempcursor != null) {
                tempcursor.close();
            }
        }
        event.put("title", entity.getTitle());
        event.put("calendar_id", calId);
        event.put("eventLocation", entity.getLocation());
        event.put("dtstart", entity.getBeginTime());
        event.put("dtend", entity.getEndTime());
        /** 是否有闹钟提醒 **/
        event.put("hasAlarm", 0);
        /** 设置时区 **/
        event.put(Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
        // Start and end zones both use the device default zone id, so dtstart and dtend are stored
        // against local time.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        /** 插入事件 **/
        Uri eevnt = ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        final String lastPathSegment = eevnt.getLastPathSegment();
        // The insert URI ends in the new row id, e.g. a URI ending in /events/42 gives 42; that id
        // links the reminder below and is returned to the caller.
        eventId = JUMPHelper.safeParseLong(lastPathSegment);
        /** 添加事件提醒 **/
        ContentValues reminders = new ContentValues();
        reminders.put(Reminders.EVENT_ID, eventId);
        /** 提前5分钟 **/
        reminders.put(Reminders.MINUTES, 5);
        reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        ctx.getContentResolver().insert(Reminders.CONTENT_URI, reminders);
        return eventId;
    }

}
