/*
 * Stores the public accounts a user follows in an SQLite table named pub_account, and exposes it
 * through content-provider style insert, query, update and delete keyed by content URIs. A
 * UriMatcher sorts each URI into the whole table or a single row addressed by its numeric _id.
 * Every operation branches on that code and opens the database through BaseSqLiteOpenHelper with
 * getContext(). onCreate must already have built the table and its unique index on user_id plus
 * account_id. The static fields need YYIMChat to hold an app context when the class loads.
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
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 应用信息数据表， 存放用户所关注的应用信息
 */
public class PubAccountDBTable extends YYIMDBTable {
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    public static final String DEFAULT_SORT_ORDER = "_id";
    /**
     * Built from the app's package name when the class loads, so YYIMChat must already hold its
     * application context; e.g. package a.b gives a.b.provider.PubAccount.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.PubAccount";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pub_account");
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "pub_account", CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, "pub_account" + "/#", CONTACT_ID);
    }

    /**
     * Keys that insert insists on; the same pair forms the unique index, so a second row with the
     * same user_id and account_id is rejected.
     */
    public static final String[] REQUIRED_COLUMNS = {
            RosterColumns.ACCOUNT_ID, RosterColumns.USER_ID
    };

    /**
     * Each column is passed through TableConst.tableColumn with the table name for use in
     * projections; _id and no_remind are not listed.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            TableConst.tableColumn("pub_account", RosterColumns.TYPE),
            TableConst.tableColumn("pub_account", RosterColumns.USER_ID),
            TableConst.tableColumn("pub_account", RosterColumns.ACCOUNT_ID),
            TableConst.tableColumn("pub_account", RosterColumns.NAME),
            TableConst.tableColumn("pub_account", RosterColumns.PHOTO),
            TableConst.tableColumn("pub_account", RosterColumns.GROUP),
            TableConst.tableColumn("pub_account", RosterColumns.NAMEINDEX),
            TableConst.tableColumn("pub_account",RosterColumns.BUSINESS_ID)
    };

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "pub_account" + " ("
                + RosterColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RosterColumns.USER_ID + " TEXT,"
                + RosterColumns.ACCOUNT_ID + " TEXT," +
                RosterColumns.BUSINESS_ID + " TEXT," +
                RosterColumns.TYPE + " INTEGER," +
                RosterColumns.NAME + " TEXT," +
                RosterColumns.NAMEINDEX + " TEXT," +
                RosterColumns.GROUP + " TEXT," +
                RosterColumns.PHOTO + " TEXT, " +
                RosterColumns.IS_NO_REMIND + " INTEGER);");
        // Unique on (user_id, account_id), so each user holds a given account once; a duplicate
        // makes db.insert return -1, which insert turns into SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_pubaccount_unique ON " + "pub_account" + " (" + PubAccountDBTable.RosterColumns.USER_ID + "," + PubAccountDBTable.RosterColumns.ACCOUNT_ID + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Works on a copy so the caller's ContentValues are not changed; a null argument becomes
        // empty and then fails the required-column check.
        ContentValues values = (contentValues != null) ? new ContentValues(contentValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (!values.containsKey(colName)) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The second argument is the null-column hack SQLite needs for an empty row, and it is
        // unused here because both required keys are present; insert returns the new _id, or -1 on
        // failure such as a unique-index conflict.
        long rowId = db.insert("pub_account", "account_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (code) {
            case CONTACTS:
                return db.update("pub_account", values, selection, selectionArgs);
            case CONTACT_ID:
                // Segment 0 is pub_account and segment 1 is the digits matched by '#', e.g.
                // .../pub_account/7 gives 7.
                long contactId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                // The caller's selection, if any, is parenthesised under the id, as in delete.
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + contactId : RosterColumns._ID + "=" + contactId + " AND (" + selection + ")";
                return db.update("pub_account", values, selection, selectionArgs);
        }

        // Reached only on NO_MATCH, since both known codes return.
        throw new UnsupportedOperationException("Cannot update URL: " + uri);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                qb.setTables("pub_account");
                break;
            case CONTACT_ID:
                qb.setTables("pub_account");
                // The two appendWhere calls join into _id=<segment>, which the builder ANDs with
                // the caller's selection.
                qb.appendWhere(RosterColumns._ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        String orderBy = null;
        // An empty sortOrder orders the whole-table query by _id; a single-row query passes null,
        // since at most one row can match.
        if (TextUtils.isEmpty(sortOrder)) {
            if (URI_MATCHER.match(uri) == CONTACTS) {
                orderBy = DEFAULT_SORT_ORDER;
            }
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // setNotificationUri makes the cursor watch the requested URI; any exception here is
        // printed and the cursor is still returned.
        try {
            if (ret == null) {
                YYIMLogger.i("RosterInviteProvider.query: failed");
            } else {
                ret.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                count = db.delete("pub_account", selection, selectionArgs);
                break;
            case CONTACT_ID:
                // Same id handling as update, but the segment is used as text without parsing; the
                // '#' pattern already keeps it numeric.
                String roomId = uri.getPathSegments().get(1);
                // E.g. .../pub_account/3 with selection "name=?" deletes where _id=3 AND (name=?).
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + roomId : RosterColumns._ID + "=" + roomId + " AND (" + selection + ")";
                count = db.delete("pub_account", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    /**
     * Column names used both in SQL and as ContentValues keys, with _ID taken from BaseColumns as
     * _id; the strings are the stored column names, so renaming one no longer matches existing
     * tables.
     */
    public static interface RosterColumns extends BaseColumns {
        public static final String USER_ID = "user_id";
        public static final String ACCOUNT_ID = "account_id";
        public static final String BUSINESS_ID = "businessId";
        public static final String TYPE = "TYPE";
        public static final String NAME = "name";
        public static final String NAMEINDEX = "PUBACCOUNT_NAME_PINYIN";
        public static final String GROUP = "agroup";
        public static final String PHOTO = "photo";
        public static final String IS_NO_REMIND = "no_remind";
    }
}
