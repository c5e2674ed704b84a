/*
 * Maps content URIs onto a SQLite table pairing a jid with a user_tag string. A URI addresses
 * either the whole table or, with a numeric last segment, the single row with that _id. Delete,
 * update and query add that _id test in front of any caller condition. Insert only accepts the
 * table URI and returns the new row's URI. The table has no unique index, so the same jid and tag
 * can be stored more than once.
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
 * 用户标签Provider表
 */
public class UserTagDBTable extends YYIMDBTable {

    private static final int USERS = 0;
    private static final int USER_ID = 1;

    /**
     * 协议地址标识
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.user.tag";

    /**
     * 查询用户标签表的协议地址
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "user_tag");


    /**
     * Anything outside the two registered paths yields NO_MATCH and is rejected by each
     * operation's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "user_tag", USERS);
        // "#" accepts digits only, so user_tag/8 maps to USER_ID, while user_tag/abc or
        // user_tag/-8 matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "user_tag" + "/#", USER_ID);
    }

    /**
     * insert requires both keys, checked only with containsKey, so a key mapped to null still
     * passes.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "jid",
            "user_tag"
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlAllUser = "CREATE TABLE " + "user_tag"
                + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + "user_tag" + " TEXT" + ", "
                + "jid" + " TEXT" + ");";
        db.execSQL(sqlAllUser);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(url)) {
            case USERS:
                count = db.delete("user_tag", where, whereArgs);
                break;
            case USER_ID:
                String jidId = url.getPathSegments().get(1);
                // The caller's where is parenthesized so it only narrows the match: with id 8,
                // "jid=? OR user_tag=?" becomes "_id=8 AND (jid=? OR user_tag=?)".
                count = db.delete("user_tag",
                        TextUtils.isEmpty(where) ? "_id" + "=" + jidId
                                : "_id" + "=" + jidId + " AND ("
                                + where + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != USERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Copies the input so the caller's object is left as is; null becomes an empty set and
        // fails the jid check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // "jid" would only be written as NULL for an empty value set, which the required-column
        // check excludes.
        long rowId = db.insert("user_tag",
                "jid", values);
        // If the insert succeed then the rowId is the _id of the row
        if (rowId >= 0) {
            return ContentUris.withAppendedId(
                    CONTENT_URI, rowId);
        }
        // Reached when insert returned -1, the value SQLiteDatabase.insert uses to report a failed
        // write.
        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case USERS:
                count = db.update("user_tag", values, where, whereArgs);
                break;
            case USER_ID:
                long rowId = JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                // Same id-first, parenthesized-where rule as delete, so rows other than the
                // addressed _id are never changed.
                count = db.update("user_tag",
                        values,
                        TextUtils.isEmpty(where) ? "_id" + "=" + rowId
                                : "_id" + "=" + rowId + " AND ("
                                + where + ")",
                        whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case USERS:
                qb.setTables("user_tag");
                break;
            case USER_ID:
                qb.setTables("user_tag");
                // SQLiteQueryBuilder ANDs this fragment with the caller's selection, limiting the
                // result to at most the addressed row.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // Get the database and runs the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder is passed through as given; with null, row order is left to SQLite.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (c == null) {
            YYIMLogger.i("UserProvide.query: failed");

        } else {
            // Lets the cursor be notified when a change is announced on this URI through the same
            // ContentResolver.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }
}
