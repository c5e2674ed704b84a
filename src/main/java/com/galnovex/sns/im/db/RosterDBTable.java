/*
 * Routes content URIs under the Roster authority to the rosters table, either the whole table or
 * one row by numeric _id suffix. delete, insert, query and update each match the URI first and
 * then use the database from the shared BaseSqLiteOpenHelper. onCreate creates the table with a
 * unique index on user_jid plus jid. Query falls back to a case-insensitive alias order for
 * whole-table reads. Unlike the other operations, update catches its own exceptions and returns 0.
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
 * 联系人表数据库操作封装类
 */
public class RosterDBTable extends YYIMDBTable {

    /**
     * Computed once at class load from YYIMChat's application context, which must be available by
     * then; a package p gives p.provider.Roster.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.Roster";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/rosters");

    private static final int CONTACTS = 1;

    private static final int CONTACT_ID = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * insert throws IllegalArgumentException when jid is absent from the values, even before
     * opening the database.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "jid"};
    public static final String[] ALL_COLUMNS = {
            "type", "subscription", "groups", "user_jid", "jid", "alias",
            "photo", "android_state", "web_state", "ios_state", "desk_state", "roster_remark",
            "ts"
    };
    /**
     * Used by query only for the whole-table URI when no sortOrder is given; COLLATE NOCASE makes
     * ASCII letters compare regardless of case, so "bob" and "Bob" sort together.
     */
    public static final String DEFAULT_SORT_ORDER = "alias COLLATE NOCASE";

    static {
        URI_MATCHER.addURI(AUTHORITY, "rosters", CONTACTS);
        // The # wildcard accepts only digits, so path segment 1 of a CONTACT_ID URI is numeric
        // when delete and query join it into SQL.
        URI_MATCHER.addURI(AUTHORITY, "rosters/#", CONTACT_ID);
    }

    private static final String TAG = "RosterProvider";

    /**
     * The index comes after the table it needs; it makes insert throw SQLException for a user_jid
     * and jid pair already stored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE rosters (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_jid TEXT,jid TEXT,alias TEXT, ts INTEGER,android_state INTEGER, groups TEXT, roster_remark TEXT, ios_state INTEGER, web_state INTEGER, desk_state INTEGER, subscription INTEGER, type INTEGER, photo TEXT);";

        db.execSQL(sql);

        String idx = "CREATE UNIQUE INDEX idx_roster_unique ON rosters (user_jid,jid);";
        db.execSQL(idx);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the number of rows removed. On CONTACT_ID the caller's where is parenthesised after
     * the id, so "_id=3 AND (x OR y)" cannot reach rows with other ids. A null where on CONTACTS
     * removes every row.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        String segment;
        String safeWhere;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                YYIMLogger.i("Roster delete");
                count = db.delete("rosters", where, whereArgs);
                break;
            case CONTACT_ID:
                segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    safeWhere = "_id=" + segment;
                } else {
                    safeWhere = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("rosters", safeWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        return count;
    }

    /**
     * Only the table URI is accepted, and the values are copied before use. Null values become an
     * empty set, which fails the jid check. The jid name given to SQLiteDatabase.insert matters
     * only for empty values, which that check already excludes. A result of -1, as for a duplicate
     * user_jid and jid pair, becomes an SQLException.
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
        long rowId = db.insert("rosters", "jid", initialValues);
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
                qBuilder.setTables("rosters");
                break;
            case CONTACT_ID:
                qBuilder.setTables("rosters");
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // A non-empty sortOrder always wins. With none, /rosters gets ORDER BY alias COLLATE
        // NOCASE, while a single-row URI passes the caller's null or empty value through.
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
     * Every exception raised inside the switch is caught and printed. That includes the
     * UnsupportedOperationException for an unmatched URI and constraint errors such as a clash on
     * the unique user_jid and jid index. Callers therefore always get a count, and it stays 0 on
     * failure.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        try {
            switch (match) {
                case CONTACTS:
                    // A null selection here updates every roster row.
                    count = db.update("rosters", values, selection, selectionArgs);
                    break;
                case CONTACT_ID:
                    long contactId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                    // The caller's selection, if any, is parenthesised and applied together with the id.
                    String idWhere = "_id=" + contactId;
                    if (!TextUtils.isEmpty(selection)) {
                        idWhere = idWhere + " AND (" + selection + ")";
                    }
                    count = db.update("rosters", values, idWhere, selectionArgs);
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot update URL: " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
