/*
 * Routes content URIs under the RosterInvite authority to the rosterinvite table, either the whole
 * table or one row by numeric _id. Each operation matches the URI first and throws for anything
 * else, then works on the database from the shared BaseSqLiteOpenHelper. onCreate constrains only
 * the primary key, so the same roster_id and user_id pair can be stored more than once.
 * Whole-table reads default to _id order.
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
 * 好友申请表数据库操作封装类
 */
public class RosterInviteDBTable extends YYIMDBTable {

    /**
     * Computed once at class load from YYIMChat's application context, which must be available by
     * then; a package p gives p.provider.RosterInvite.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.RosterInvite";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/rosterinvite");

    private static final int CONTACTS = 1;

    private static final int CONTACT_ID = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * insert checks these in order, so values missing both keys are reported as missing roster_id.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "roster_id", "user_id"};
    public static final String[] ALL_COLUMNS = {
            "user_id", "roster_id", "state", "data"
    };
    /**
     * Used by query only for the table URI when no sortOrder is given; because _id is
     * AUTOINCREMENT, this lists rows in insertion order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";

    static {
        URI_MATCHER.addURI(AUTHORITY, "rosterinvite", CONTACTS);
        // # matches digits only, so path segment 1 of a CONTACT_ID URI is numeric when delete and
        // query join it into SQL.
        URI_MATCHER.addURI(AUTHORITY, "rosterinvite/#", CONTACT_ID);
    }

    private static final String TAG = "RosterInviteProvider";

    /**
     * Creates only the table: SQLite assigns _id, and no index or other constraint is added.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE rosterinvite (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,roster_id TEXT,data INTEGER,state INTEGER);";

        db.execSQL(sql);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the number of rows removed. For /rosterinvite/9 with where "state=? OR state=?" the
     * statement becomes "_id=9 AND (state=? OR state=?)", and whereArgs still bind in order. A
     * null where on the table URI clears the table.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        String segment;
        String safeWhere;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                count = db.delete("rosterinvite", where, whereArgs);
                break;
            case CONTACT_ID:
                segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    safeWhere = "_id=" + segment;
                } else {
                    safeWhere = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("rosterinvite", safeWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        return count;
    }

    /**
     * Only the table URI is accepted, and the values are copied. Null values become an empty set
     * and fail the roster_id check. The roster_id null-column hack therefore never comes into
     * play. A new row 4 returns .../rosterinvite/4, while an insert result of -1 becomes an
     * SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues initialValues;
        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        for (String field : REQUIRED_COLUMNS) {
            if (initialValues.containsKey(field) == false) {
                throw new IllegalArgumentException("Missing column: " + field);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("rosterinvite", "roster_id", initialValues);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int matchUri = URI_MATCHER.match(uri);
        switch (matchUri) {
            case CONTACTS:
                qBuilder.setTables("rosterinvite");
                break;
            case CONTACT_ID:
                qBuilder.setTables("rosterinvite");
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // Only the table URI falls back to DEFAULT_SORT_ORDER; for a single row the caller's
        // value, even null, is passed on.
        String orderBy;
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else if (matchUri == CONTACTS) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // A null cursor is logged and returned as is; otherwise the cursor is registered for
        // change notifications on the requested URI.
        if (c == null) {
            YYIMLogger.i(TAG + ".query: failed");
        } else {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * Exceptions are not caught here: an unmatched URI throws UnsupportedOperationException, and
     * database errors reach the caller. Returns the number of rows changed, and a null selection
     * on the table URI updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case CONTACTS:
                count = db.update("rosterinvite", values, selection, selectionArgs);
                break;
            case CONTACT_ID:
                long contactId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                // The id always restricts this update; the caller's selection narrows it further.
                String idWhere = "_id=" + contactId;
                if (!TextUtils.isEmpty(selection)) {
                    idWhere = idWhere + " AND (" + selection + ")";
                }
                count = db.update("rosterinvite", values, idWhere, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
