/*
 * Backs the calendar_map table, which links a channel id to a calendar event id, in the shared
 * BaseSqLiteOpenHelper database, through content-provider style methods. URI_MATCHER resolves an
 * incoming URI to the whole table (code 1) or to one row addressed by its _id (code 2). delete,
 * query and update branch on that code, while insert accepts only the whole-table form. The
 * authority, and with it CONTENT_URI, is built from the app package name when the class loads, so
 * YYIMChat must already hold an application context by then.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * <p>Title: CalendarDBTable</p>
 * <p>Description: 保存群id和日历EVENT_ID映射</p>
 */
public class CalendarDBTable extends YYIMDBTable {

    @Override
    public int getDbVersion() {
        // Version 0 together with the empty onUpgrade means this class only creates the table and
        // does no migration.
        return 0;
    }

    // DB Table Columns
    public static final String CHANNEL_ID = "channel_id";
    public static final String EVENT_ID = "event_id";

    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/calendar_map");
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "calendar_map", 1);
        // The # wildcard matches only digits, so the second path segment of a code 2 URI is a
        // numeric _id, e.g. 7 in .../calendar_map/7.
        URI_MATCHER.addURI(AUTHORITY, "calendar_map" + "/#", 2);
    }

    public static final String[] REQUIRED_COLUMNS = new String[]{CHANNEL_ID, EVENT_ID};

    public static final String[] ALL_COLUMNS = new String[]{CHANNEL_ID, EVENT_ID};

    /**
     * These constants equal the codes registered with URI_MATCHER: 1 for the whole table, 2 for
     * one row.
     */
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                count = db.delete("calendar_map", where, whereArgs);
                break;
            case CONTACT_ID:
                // For a single row the id is put in front of any caller condition, e.g.
                // /calendar_map/7 with where channel_id=? becomes _id=7 AND (channel_id=?), and
                // whereArgs bind only to the caller's part.
                String rosterInvId = uri.getPathSegments().get(1);
                count = db.delete("calendar_map",
                        TextUtils.isEmpty(where) ? "_id=" + rosterInvId : "_id=" + rosterInvId + " AND (" + where + ")",
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key that code 2 URIs address; channel_id and event_id hold the two mapped
        // values.
        String sql = "CREATE TABLE " + "calendar_map" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CHANNEL_ID + " TEXT, "
                + EVENT_ID + " INTEGER"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validates the incoming URL
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // The caller's values are copied, so the column check and the insert work on this
            // copy.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Make sure that the fields are all set
        for (String col : REQUIRED_COLUMNS) {
            if (!values.containsKey(col)) {
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("calendar_map", "chat_id", values);
        // insert returns the new row id, or -1 on failure, so a success yields a URI for that row
        // such as .../calendar_map/12.
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                qb.setTables("calendar_map");
                break;

            case CONTACT_ID:
                qb.setTables("calendar_map");
                // For one row the id segment goes into the builder's WHERE clause, which the query
                // then joins with any caller selection.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // Get the database and run the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c == null) {
            // should never happen
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Registering the request URI lets anyone observing this cursor learn of changes that
            // are notified on that URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case CONTACTS:
                count = db.update("calendar_map",
                        values, where, whereArgs);
                break;

            case CONTACT_ID:
                String messageId = uri.getPathSegments().get(1);
                // Same id-first clause as delete, but the segment goes through
                // JUMPHelper.safeParseLong before it is joined.
                count = db.update(
                        "calendar_map", values, TextUtils.isEmpty(where) ? "_id=" + JUMPHelper.safeParseLong(messageId)
                                : "_id=" + JUMPHelper.safeParseLong(messageId) + " AND (" + where + ")",
                        whereArgs);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

}
