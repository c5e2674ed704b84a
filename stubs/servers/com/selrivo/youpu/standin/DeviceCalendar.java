/*
 * Stand-in for the device's calendar provider (the "com.android.calendar" content provider behind
 * CalendarContract): one visible local calendar, its events and their reminders, for the sign
 * reminders written into the phone's calendar (diworkchecking CalendarUtils), the schedules that
 * CalenderUtil syncs into it, and the phone's events the schedule screens show (CalendarLoaderManager,
 * through instances). Tests register it with
 * Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY).
 */
package com.selrivo.youpu.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * In-memory tables calendars, events and reminders with the CalendarContract columns that the app
 * writes and reads. A content uri names its table by its first path segment (calendars, events,
 * reminders) and a row by an id after it; query runs the caller's projection, selection and order
 * on the table; deleting an event deletes its reminders. instances/when/{begin}/{end} answers the
 * events (each happens once) that overlap [begin, end) with the Instances columns (event_id, begin,
 * end, and visible from the event's calendar).
 */
public class DeviceCalendar extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (" + CalendarContract.Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + CalendarContract.Calendars.ACCOUNT_NAME + " TEXT, "
                + CalendarContract.Calendars.VISIBLE + " INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE events (" + CalendarContract.Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CalendarContract.Events.CALENDAR_ID + " INTEGER, " + CalendarContract.Events.TITLE + " TEXT, "
                + CalendarContract.Events.DTSTART + " INTEGER, " + CalendarContract.Events.DTEND + " INTEGER, "
                + CalendarContract.Events.EVENT_TIMEZONE + " TEXT, " + CalendarContract.Events.HAS_ALARM + " INTEGER, "
                + CalendarContract.Events.ORIGINAL_SYNC_ID + " TEXT, " + CalendarContract.Events.ORIGINAL_ID + " TEXT, " + CalendarContract.Events.RRULE + " TEXT, " + CalendarContract.Events.CUSTOM_APP_PACKAGE + " TEXT, "
                + CalendarContract.Events.CUSTOM_APP_URI + " TEXT, " + CalendarContract.Events.DELETED + " INTEGER DEFAULT 0, "
                + CalendarContract.Events.DESCRIPTION + " TEXT, " + CalendarContract.Events.EVENT_LOCATION + " TEXT, "
                + CalendarContract.Events.ALL_DAY + " INTEGER DEFAULT 0, " + CalendarContract.Events.HAS_EXTENDED_PROPERTIES + " INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (" + CalendarContract.Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CalendarContract.Reminders.EVENT_ID + " INTEGER, " + CalendarContract.Reminders.MINUTES + " INTEGER, "
                + CalendarContract.Reminders.METHOD + " INTEGER)");
        ContentValues local = new ContentValues();
        local.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Calendar");
        local.put(CalendarContract.Calendars.ACCOUNT_NAME, "local");
        db.insert("calendars", null, local);
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals("calendars") && !table.equals("events") && !table.equals("reminders") && !table.equals("instances")) {
            throw new IllegalArgumentException("unknown calendar uri " + uri);
        }
        return table;
    }

    /** the selection, narrowed to the row when the uri names one */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String row = "_id=" + ContentUris.parseId(uri);
        return selection == null ? row : "(" + selection + ") AND " + row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (table(uri).equals("instances")) {
            // instances/when/{begin}/{end}
            String begin = uri.getPathSegments().get(2);
            String end = uri.getPathSegments().get(3);
            SQLiteQueryBuilder instances = new SQLiteQueryBuilder();
            instances.setTables("(SELECT e._id AS " + CalendarContract.Instances.EVENT_ID + ", e.*, e." + CalendarContract.Events.DTSTART
                    + " AS " + CalendarContract.Instances.BEGIN + ", e." + CalendarContract.Events.DTEND + " AS " + CalendarContract.Instances.END
                    + ", c." + CalendarContract.Calendars.VISIBLE + " AS " + CalendarContract.Instances.VISIBLE
                    + " FROM events e JOIN calendars c ON c._id = e." + CalendarContract.Events.CALENDAR_ID
                    + " WHERE e." + CalendarContract.Events.DELETED + " = 0 AND e." + CalendarContract.Events.DTSTART + " < " + Long.parseLong(end)
                    + " AND e." + CalendarContract.Events.DTEND + " > " + Long.parseLong(begin) + ")");
            return instances.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (table(uri).equals("events")) {
            Cursor gone = db.query("events", new String[]{"_id"}, where(uri, selection), selectionArgs, null, null, null);
            while (gone.moveToNext()) {
                db.delete("reminders", CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(gone.getLong(0))});
            }
            gone.close();
        }
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
