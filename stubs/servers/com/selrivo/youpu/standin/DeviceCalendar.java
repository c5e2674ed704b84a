/*
 * Stand-in for the device's calendar provider (authority com.android.calendar, CalendarContract):
 * one local calendar, the events and reminders that apps write into it (CalenderUtil's schedule
 * sync). Tests register it with Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar").
 */
package com.selrivo.youpu.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * One in-memory table per kind (calendars, events, reminders) with the CalendarContract columns
 * that the app writes and reads; the device's own calendar is row 1 of calendars. insert adds a
 * row, query / update / delete run the caller's selection on the table (an id at the end of the
 * uri selects that row).
 */
public class DeviceCalendar extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, calendar_displayName TEXT)");
        db.execSQL("INSERT INTO calendars (name, calendar_displayName) VALUES ('local', 'Phone')");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                + " hasAlarm INTEGER, original_sync_id TEXT, hasExtendedProperties TEXT, original_id TEXT,"
                + " allDay INTEGER, rrule TEXT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String select(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (uri.getPathSegments().size() > 1 && last.matches("\\d+")) {
            String byId = "_id = " + Long.parseLong(last);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, select(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), select(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, select(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
