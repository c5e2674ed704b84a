/*
 * Keeps meeting records in the netmeeting_record SQLite table and serves them through content URIs
 * under the host app's netmeeting_record authority. The table declares no _id column, so
 * single-row URIs address SQLite's implicit rowid, the same number insert puts at the end of the
 * URI it returns. A static UriMatcher sends each URI to the whole-table or single-rowid branch of
 * query, update and delete. Only the whole-table form can be inserted into. All operations use
 * BaseSqLiteOpenHelper's shared database, after onCreate has created the table.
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

public class NetMeetingRecordDBTable extends YYIMDBTable {

    // Columns that must be present when inserting a record
    public static final String[] REQUIRED_COLUMNS =
            new String[] {"channel_id", "userId"};
    /**
     * Names all fourteen columns from onCreate but not the implicit rowid that single-row URIs
     * use.
     */
    public static final String[] QUERY_NET_MEETING_RECORD_PROJECTION = new String[] {
            "channel_id", "topic",
            "type", "operator",
            "conference_type", "create_time",
            "message_type", "userId",
            "chatgroup_id", "message_date",
            "CREATOR", "reservation",
            "plan_begin_time", "reservation_state"};

    /**
     * Built from the host app's package name at class load, so YYIMChat must already hold an app
     * context.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName()
            + ".provider.netmeeting_record";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/netmeeting_record");
    private static final int RECORDS = 0;
    private static final int CHANNEL_ID = 1;
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record", RECORDS);
        // CHANNEL_ID matches a digits-only segment, which the branches below use as rowid, not as
        // channel_id.
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record/#", CHANNEL_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                qb.setTables("netmeeting_record");
                break;
            case CHANNEL_ID:
                qb.setTables("netmeeting_record");
                // If the incoming URI was for a single row, we add the rowid to
                // the selection
                qb.appendWhere("rowid=" + uri.getPathSegments().get(1));
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an
                // exception.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // sortOrder is passed as given, with no default order.
        Cursor c = qb.query(BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i("NetMeetingRecordProvider.query: failed");
        } else {
            // Registration is not wrapped in a try, so its errors reach the caller; a null cursor
            // is only logged and then returned.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table declares no primary key, so SQLite's implicit rowid is the only row
        // identifier, and nothing stops two rows sharing a channel_id and userId.
        db.execSQL("CREATE TABLE netmeeting_record ("
                + "channel_id TEXT,"
                + "topic TEXT, "
                + "CREATOR TEXT, "
                + "chatgroup_id TEXT, "
                + "type TEXT,"
                + "operator TEXT,"
                + "reservation TEXT,"
                + "conference_type TEXT,"
                + "create_time INTEGER,"
                + "message_type INTEGER,"
                + "plan_begin_time INTEGER,"
                + "userId TEXT,"
                + "reservation_state INTEGER,"
                + "message_date INTEGER" + ");");
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != RECORDS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        // A key whose value is null still passes; a null initialValues becomes empty values and
        // fails on channel_id first.
        for (String a : NetMeetingRecordDBTable.REQUIRED_COLUMNS) {
            if (!values.containsKey(a)) {
                YYIMLogger.i("Missing column: " + a);
                throw new IllegalArgumentException("Missing column: " + a);
            }
        }
        // The returned rowid becomes the URI tail, e.g. rowid 5 gives a URI ending
        // netmeeting_record/5, which the CHANNEL_ID branches read back as rowid=5; a -1 from a
        // database error falls to the SQLException below.
        long rowId = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .insert("netmeeting_record", "jid", values);
        // If record is added successfully
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        // Database errors in delete and update are not caught and reach the caller.
        SQLiteDatabase writableDB = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                count = writableDB.delete("netmeeting_record", where, whereArgs);
                break;

            case CHANNEL_ID:
                String rowId = uri.getPathSegments().get(1);
                // The raw digits form rowid=N, and a non-empty where is bracketed and ANDed, e.g.
                // rowid=5 AND (userId=?).
                count = writableDB.delete("netmeeting_record",TextUtils.isEmpty(where) ? 
                        ("rowid=" + rowId) : ("rowid=" + rowId + " AND ("
                        + where + ')'), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase writableDB = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
        switch (match) {
            case RECORDS:
                // Perform an update
                count = writableDB
                        .update("netmeeting_record", values, where, whereArgs);
                break;
            case CHANNEL_ID:
                // The id from the path limits this update; a non-empty where narrows it further.
                long rowId = JUMPHelper.safeParseLong((uri.getPathSegments().get(1)));
                // For example, a URI ending netmeeting_record/5 with where userId=? updates rowid
                // 5 only when that row's userId equals the argument.
                count = writableDB
                        .update("netmeeting_record", values,
                                TextUtils.isEmpty(where) ? ("rowid=" + rowId)
                                        : ("rowid=" + rowId + " AND (" + where + ')'), whereArgs);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here but
                // IllegalArgumentException in query, insert and delete.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
