/*
 * Stores rows of packetId, chatGroupId and userid together with the readcount, statRead and
 * occupantCount integers in muc_read_state, reached through content URIs under the host app's
 * muc.readstate authority. A static UriMatcher routes each URI either to the whole table or to one
 * numeric _id. Query, update and delete then run on all rows matching the caller's clause or on
 * that single row ANDed with it. Insert takes only the whole-table form and requires the three
 * identifying columns. All calls share BaseSqLiteOpenHelper's database, which needs onCreate to
 * have run first.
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

public class MucMessageReadStateDBTable extends YYIMDBTable {

    // Columns that must be present when inserting a read state
    public static final String[] REQUIRED_COLUMNS = new String[] {"packetId", "userid", "chatGroupId"};
    /**
     * Names every column onCreate creates except _id.
     */
    public static final String[] ALL_COLUMNS = new String[] {"packetId", "chatGroupId",
            "userid",
            "occupantCount",
            "readcount",
            "statRead"};

    /**
     * Built from the host app's package name at class load, so YYIMChat must already hold an app
     * context.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.muc.readstate";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/muc_read_state");
    private static final UriMatcher URI_MATCHER;
    private static final int STATES = 0;
    private static final int STATES_ID = 1;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "muc_read_state", STATES);
        // The # wildcard matches digits only, so a URI ending muc_read_state/12 selects STATES_ID
        // and any other tail matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "muc_read_state/#", STATES_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case STATES:
                qb.setTables("muc_read_state");
                break;
            case STATES_ID:
                qb.setTables("muc_read_state");
                // If the incoming URI was for a single row, we add the _ID to
                // the selection
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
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
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // Registration is not wrapped in a try, so its errors reach the caller; a null cursor
            // is only logged and then returned.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no index or unique constraint, repeated inserts for the same packetId and userid
        // add separate rows, and lookups by packetId scan the whole table.
        db.execSQL("CREATE TABLE muc_read_state ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "packetId TEXT, "
                + "chatGroupId TEXT, "
                + "userid TEXT, "
                + "readcount INTEGER, "
                + "statRead INTEGER, "
                + "occupantCount INTEGER"
                + ");");
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != STATES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        // A key whose value is null still passes; a null initialValues becomes empty values and
        // fails on packetId first.
        for (String a : MucMessageReadStateDBTable.REQUIRED_COLUMNS) {
            if (!values.containsKey(a)) {
                YYIMLogger.i("Missing column: " + a);
                throw new IllegalArgumentException("Missing column: " + a);
            }
        }
        // insert returns -1 rather than throwing on a database error, and the code below turns
        // that into SQLException; row 9 would return a URI ending muc_read_state/9.
        long rowId = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .insert("muc_read_state", "jid", values);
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
            case STATES:
                count = writableDB.delete("muc_read_state", where, whereArgs);
                break;

            case STATES_ID:
                String rowId = uri.getPathSegments().get(1);
                // A URI ending muc_read_state/9 with where userid=? deletes row 9 only if its
                // userid matches, since the caller's clause is bracketed and ANDed.
                count = writableDB.delete("muc_read_state",TextUtils.isEmpty(where) ? 
                        ("_id=" + rowId) : ("_id=" + rowId + " AND ("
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
            case STATES:
                // Perform an update
                count = writableDB
                        .update("muc_read_state", values, where, whereArgs);
                break;
            case STATES_ID:
                // Despite its name, template_id holds this table's _id from the path. That id
                // limits the update, and a non-empty where narrows it further.
                long template_id = JUMPHelper.safeParseLong((uri.getPathSegments().get(1)));
                count = writableDB
                        .update("muc_read_state", values,
                                TextUtils.isEmpty(where) ? ("_id=" + template_id)
                                        : ("_id=" + template_id + " AND (" + where + ')'), whereArgs);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here but
                // IllegalArgumentException in query, insert and delete.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
