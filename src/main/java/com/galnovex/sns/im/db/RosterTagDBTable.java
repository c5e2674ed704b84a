/*
 * Maps content URIs onto one SQLite table of roster tags, where each row holds a jid, a user_jid
 * and a tag string. Every operation first matches the URI against two patterns. The bare table
 * path addresses all rows, and a path with a numeric segment addresses only the row with that _id.
 * Reads and writes use the database handed out by BaseSqLiteOpenHelper.getInstance. The table has
 * no unique index, so inserting the same jid and tag twice stores two rows.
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
 * 联系人标签Provider表
 */
public class RosterTagDBTable extends YYIMDBTable {

    private static final int ROSTERS = 0;
    private static final int ROSTER_ID = 1;

    /**
     * 协议地址标识
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.roster.tag";

    /**
     * 查询联系人标签表的协议地址
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "roster_tag");


    /**
     * Unmatched URIs yield NO_MATCH, which every operation below sends to its default branch and
     * rejects with an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "roster_tag", ROSTERS);
        // "#" matches only an all-digit segment, so roster_tag/12 maps to ROSTER_ID, while
        // roster_tag/abc or roster_tag/-1 matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "roster_tag" + "/#", ROSTER_ID);
    }

    /**
     * insert rejects values lacking any of these keys; a key present with a null value still
     * passes, because only containsKey is checked.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "user_jid",
            "jid",
            "roster_tag",};

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlRosterTag = "CREATE TABLE " + "roster_tag"
                + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + "jid" + " TEXT" + ", "
                + "user_jid" + " TEXT" + ", "
                + "roster_tag" + " TEXT" + ");";
        db.execSQL(sqlRosterTag);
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
            case ROSTERS:
                count = db.delete("roster_tag", where, whereArgs);
                break;
            case ROSTER_ID:
                String jidId = url.getPathSegments().get(1);
                // The caller's where is wrapped in parentheses so an OR inside it cannot widen the
                // match: with id 7, "jid=? OR user_jid=?" becomes "_id=7 AND (jid=? OR
                // user_jid=?)"; an empty where leaves just "_id=7".
                count = db.delete("roster_tag",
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
        if (URI_MATCHER.match(uri) != ROSTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Works on a copy so the caller's ContentValues is left untouched; null input becomes an
        // empty set and then fails the first required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        // "user_jid" is the column SQLite gets as NULL for an empty insert, but the
        // required-column check guarantees values is non-empty, so it does not come into play
        // here.
        long rowId = db.insert("roster_tag",
                "user_jid", values);

        // If the insert succeed then the rowId is the _id of the row
        if (rowId >= 0) {
            return ContentUris.withAppendedId(
                    CONTENT_URI, rowId);
        }
        // Reached when insert returned -1, the value SQLiteDatabase.insert reports instead of
        // throwing when the row could not be written.
        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case ROSTERS:
                count = db.update("roster_tag", values, where, whereArgs);
                break;
            case ROSTER_ID:
                long rowId = JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                // Same id-plus-parenthesized-where combination as delete, so the update never
                // reaches rows other than the addressed _id.
                count = db.update("roster_tag",
                        values,
                        TextUtils.isEmpty(where) ? "_id" + "=" + rowId
                                : "_id" + "=" + rowId + " AND (" + where + ")",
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
            case ROSTERS:
                qb.setTables("roster_tag");
                break;
            case ROSTER_ID:
                qb.setTables("roster_tag");
                // SQLiteQueryBuilder ANDs this fragment with the caller's selection, so a
                // selection can narrow the single-row result but not widen it.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // Get the database and runs the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // No grouping or having clause; sortOrder is passed unchanged, so a null order leaves row
        // order to SQLite.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (c == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // Lets the cursor be told when a change is announced on this URI through the same
            // ContentResolver, so observers can requery.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }
}
