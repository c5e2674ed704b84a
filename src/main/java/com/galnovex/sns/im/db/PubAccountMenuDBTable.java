/*
 * Keeps menu data for public accounts in the SQLite table pubaccout_menu and serves it through
 * content-provider style insert, query, update and delete. Each call matches its URI to the whole
 * table or to one row by numeric _id, then works on the database from BaseSqLiteOpenHelper. Rows
 * carry account_id, menu_ts, menu_info text and a messageModel integer. No index forbids several
 * rows for one account_id.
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
 * 应用菜单信息数据表
 */
public class PubAccountMenuDBTable extends YYIMDBTable {
    private static final int PUBACCOUNTS = 0;
    private static final int PUBACCOUNT_ID = 1;
    /**
     * Derived from the package name at class load, so YYIMChat must already have an app context.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.pubaccount.menu";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pubaccout_menu");
    /**
     * PUBACCOUNTS is 0, distinct from NO_MATCH (-1), so unknown URIs still reach the error
     * branches of the switches.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_menu", PUBACCOUNTS);
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_menu" + "/#", PUBACCOUNT_ID);
    }
    /**
     * insert rejects values lacking either key.
     */
    public static final String[] REQUIRED_COLUMNS = {
            RosterColumns.ACCOUNT_ID, RosterColumns.MENU_TS
    };
    
    /**
     * Unqualified names of every stored column except _id.
     */
    public static final String[] All_COLUMNS = {
    	RosterColumns.ACCOUNT_ID, RosterColumns.MENU_TS, RosterColumns.MENU_INFO, RosterColumns.MESSAGE_MODEL
    };

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no unique index here, so inserting twice for one account_id stores two rows.
        db.execSQL("CREATE TABLE " + "pubaccout_menu" + " ("
                + RosterColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RosterColumns.ACCOUNT_ID + " TEXT, "
                + RosterColumns.MENU_TS + " INTEGER, "
                + RosterColumns.MESSAGE_MODEL + " INTEGER, "
                + RosterColumns.MENU_INFO + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Copies so the caller's values stay untouched; a null argument becomes empty and fails
        // the check below.
        ContentValues values = (contentValues != null) ? new ContentValues(contentValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (!values.containsKey(colName)) {
                // Logged before throwing, so the missing key also appears in the app log.
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // Returns the new _id, or -1 on failure, which is turned into SQLException below.
        long rowId = db.insert("pubaccout_menu", "user_id", values);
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
            case PUBACCOUNTS:
                return db.update("pubaccout_menu", values, selection, selectionArgs);
            case PUBACCOUNT_ID:
                // Segment 1 holds the digits the '#' pattern matched, e.g. .../pubaccout_menu/4
                // yields 4.
                long accountId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                // The caller's selection, if any, is parenthesised under the id, as in delete.
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + accountId : RosterColumns._ID + "=" + accountId + " AND (" + selection + ")";
                return db.update("pubaccout_menu", values, selection, selectionArgs);
        }

        throw new UnsupportedOperationException("Cannot update URL: " + uri);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case PUBACCOUNTS:
                qb.setTables("pubaccout_menu");
                break;
            case PUBACCOUNT_ID:
                qb.setTables("pubaccout_menu");
                // Restricts the query to _id=<segment>, which the builder ANDs with any caller
                // selection.
                qb.appendWhere(RosterColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder passes through as given, so null leaves row order to SQLite.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (ret == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // Lets observers of this exact URI refresh the cursor when a change is notified for
            // it.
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
                count = db.delete("pubaccout_menu", selection, selectionArgs);
                break;
            case PUBACCOUNT_ID:
                // Here the segment stays text, and the matcher guarantees it is digits.
                String accountId = uri.getPathSegments().get(1);
                selection = TextUtils.isEmpty(selection) ? RosterColumns._ID + "=" + accountId : RosterColumns._ID + "=" + accountId + " AND (" + selection + ")";
                count = db.delete("pubaccout_menu", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        // Number of rows removed; a null selection on the table URI removes every row.
        return count;
    }

    /**
     * Column names used both in SQL and as ContentValues keys; _ID is BaseColumns' _id.
     */
    public static interface RosterColumns extends BaseColumns {
    	public static final String ACCOUNT_ID = "account_id";
    	public static final String MENU_TS = "menu_ts";
        public static final String MENU_INFO = "menu_info";
        public static final String MESSAGE_MODEL = "messageModel";
    }
}
