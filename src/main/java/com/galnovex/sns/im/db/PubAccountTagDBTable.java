/*
 * Stores rows of three text ids (tag, account and user) in the SQLite table pubaccout_tag, reached
 * through content-provider style insert, query, update and delete. A UriMatcher splits URIs into
 * the whole table and single rows by numeric _id. Each method branches on that code and uses the
 * writable or readable database from BaseSqLiteOpenHelper. An insert needs all three ids, and no
 * index stops the same triple being stored twice.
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
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 应用标签信息数据表
 */
public class PubAccountTagDBTable extends YYIMDBTable {
    private static final int PUBACCOUNTS = 0;
    private static final int PUBACCOUNT_ID = 1;
    /**
     * Computed from the package name when the class loads, which requires YYIMChat to already hold
     * an app context.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.pubaccount.tag";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pubaccout_tag");
    /**
     * Codes 0 and 1; any other URI gives NO_MATCH (-1) and falls to the error branches.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_tag", PUBACCOUNTS);
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_tag" + "/#", PUBACCOUNT_ID);
    }
    /**
     * All three must be present as keys; a key holding a null value still passes the check.
     */
    public static final String[] REQUIRED_COLUMNS = {
            RosterColumns.USER_ID, RosterColumns.TAG_ID, RosterColumns.ACCOUNT_ID
    };

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TAG_ID column is stored as pubaccount_tag, and the table has no unique constraint.
        db.execSQL("CREATE TABLE " + "pubaccout_tag" + " ("
                + RosterColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RosterColumns.TAG_ID + " TEXT, "
                + RosterColumns.ACCOUNT_ID + " TEXT, "
                + RosterColumns.USER_ID + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Copies so the caller's values are not altered; null becomes empty and then fails the
        // required-key check.
        ContentValues values = (contentValues != null) ? new ContentValues(contentValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (!values.containsKey(colName)) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // USER_ID is the null-column hack, but the required keys keep the row from being empty; -1
        // means the insert failed.
        long rowId = db.insert("pubaccout_tag", RosterColumns.USER_ID, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // E.g. id 9 yields .../pubaccout_tag/9 for later single-row calls.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (code) {
            case PUBACCOUNTS:
                return db.update("pubaccout_tag", values, selection, selectionArgs);
            case PUBACCOUNT_ID:
                // Segment 1 is the id, e.g. 2 from .../pubaccout_tag/2.
                long accountId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                // The caller's selection, if any, is parenthesised under the id, as in delete.
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + accountId : RosterColumns._ID + "=" + accountId + " AND (" + selection + ")";
                return db.update("pubaccout_tag", values, selection, selectionArgs);
        }

        // Only unmatched URIs get here.
        throw new UnsupportedOperationException("Cannot update URL: " + uri);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case PUBACCOUNTS:
                qb.setTables("pubaccout_tag");
                break;
            case PUBACCOUNT_ID:
                qb.setTables("pubaccout_tag");
                // Becomes _id=<segment>, which the builder ANDs with the caller's selection.
                qb.appendWhere(RosterColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // No default order: a null sortOrder leaves ordering to SQLite.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (ret == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // Registers the cursor for change notices on the exact requested URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case PUBACCOUNTS:
                count = db.delete("pubaccout_tag", selection, selectionArgs);
                break;
            case PUBACCOUNT_ID:
                String accountId = uri.getPathSegments().get(1);
                // E.g. .../pubaccout_tag/2 with "user_id=?" deletes where _id=2 AND (user_id=?);
                // the parentheses keep an OR in the caller's clause inside the id restriction.
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + accountId : RosterColumns._ID + "=" + accountId + " AND (" + selection + ")";
                count = db.delete("pubaccout_tag", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    /**
     * _ID comes from BaseColumns, and the string values are the column names stored on disk.
     */
    public static interface RosterColumns extends BaseColumns {
        public static final String TAG_ID = "pubaccount_tag";
        public static final String USER_ID = "user_id";
        public static final String ACCOUNT_ID = "account_id";
    }
}
