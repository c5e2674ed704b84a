/*
 * Keeps whitelist entries in a SQLite table and exposes them through URI-driven delete, insert,
 * update and query calls, each row holding a user id, member id, chat group id and extra field. A
 * static URI_MATCHER sorts each URI into the whole table, a single row by numeric _id, or a
 * read-only left join with users. Each operation then works on the database held by
 * BaseSqLiteOpenHelper, and it throws for any URI it does not handle. Only the whole-table URI
 * accepts inserts, and onCreate has to have created the table before any operation.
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

public class BannedWhiteListDBTable extends YYIMDBTable {

    /**
     * Computed at class load from the application's package name, so YYIMChat needs its app
     * context before this class is touched.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.bannedwhitelist";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/banned_white_list");

    public static final Uri CONTENT_JOIN_URI = Uri.parse("content://" + AUTHORITY + "/banned_white_list_joinextra");

    /**
     * Unregistered URIs match as -1 and fall through to each switch's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int WHITELIST = 0;

    private static final int BANNED_ID = 1;

    private static final int MEMBER_JOIN = 2;

    static {
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list",
                WHITELIST);
        // Registered with #, which accepts only digits, so the id segment used by delete and query
        // is numeric, e.g. banned_white_list/12.
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list/#",
                BANNED_ID);
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list_joinextra",
                MEMBER_JOIN);
    }

    /**
     * The key set insert demands; a key present with a null value still passes.
     */
    public static final String[] BANNED_ALL_COLUMNS = {"user_id",
            "member_id", "chat_group_id", "extra_field"};


    /**
     * Rows with no users entry whose jid equals member_id still come back, with the user columns
     * null.
     */
    public static String BANNED_AND_USER = "banned_white_list left join users on "
            + TableConst.tableColumn("users", "jid")
            + " = " + TableConst.tableColumn("banned_white_list", "member_id");


    /**
     * Columns drawn from both joined tables; query hands the projection through as given, so this
     * list suits CONTENT_JOIN_URI.
     */
    public static final String[] ALL_JOIN_COLUMNS = new String[]{
            TableConst.tableColumn("users", "org_id"),
            TableConst.tableColumn("users", "gender"),
            TableConst.tableColumn("users", "job_num"),
            TableConst.tableColumn("users", "address"),
            TableConst.tableColumn("users", "jid"),
            TableConst.tableColumn("users", "fn"),
            TableConst.tableColumn("users", "org_name"),
            TableConst.tableColumn("users", "org_unit"),
            TableConst.tableColumn("users", "desc"),
            TableConst.tableColumn("users", "title"),
            TableConst.tableColumn("users", "email"),
            TableConst.tableColumn("users", "avatar"),
            TableConst.tableColumn("users", "date"),
            TableConst.tableColumn("users", "phone"),
            TableConst.tableColumn("users", "telphone"),
            TableConst.tableColumn("banned_white_list", "chat_group_id"),
            TableConst.tableColumn("banned_white_list", "member_id"),

    };

    public BannedWhiteListDBTable() {

    }

    public void onCreate(SQLiteDatabase db) {

        //白名单表
        StringBuilder sql1 = new StringBuilder();
        // The table has no unique constraint beyond _id, so duplicate member entries are allowed.
        sql1.append("CREATE TABLE ");
        sql1.append("banned_white_list");
        sql1.append(" (");
        sql1.append(BaseColumns._ID);
        sql1.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql1.append("user_id");
        sql1.append(" TEXT, ");
        sql1.append("member_id");
        sql1.append(" TEXT, ");
        sql1.append("chat_group_id");
        sql1.append(" TEXT, ");
        sql1.append("extra_field");
        sql1.append(" TEXT);");
        db.execSQL(sql1.toString());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int getDbVersion() {
        return 0;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        String segment;
        switch (URI_MATCHER.match(uri)) {
            case WHITELIST:
                count = db.delete("banned_white_list", where, whereArgs);
                break;
            case BANNED_ID:
                // The id sits at path index 1; for .../banned_white_list/12 and where
                // "chat_group_id=?" the result is "_id=12 AND (chat_group_id=?)", with the
                // parentheses stopping an OR from widening the match.
                segment = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment;
                } else {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("banned_white_list", where, whereArgs);
                break;
            // The join URI is rejected here too, so deletes cannot go through it.
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;

    }

    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != WHITELIST) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Works on a copy so the caller's values are not changed; a null argument becomes empty
        // and fails on user_id below.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        // Stops at the first key missing in array order.
        for (String col : BANNED_ALL_COLUMNS) {
            if (!values.containsKey(col)) {
                YYIMLogger.i("Missing column: " + col);
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("banned_white_list", null, values);
        // A failed insert returns -1 instead of throwing.
        if (rowId < 0L) {
            throw new SQLException("Failed to insert row into " + url);
        }


        // The new row's URI, such as .../banned_white_list/8, matches BANNED_ID for later update,
        // delete or query calls.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        String segment;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case WHITELIST:
                // A null where changes every row; the result is the count of rows changed.
                count = db.update("banned_white_list", values, where, whereArgs);
                break;
            case BANNED_ID:
                segment = uri.getPathSegments().get(1);
                // For an id URI the caller's where clause, if any, is combined with the id.
                if (TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + JUMPHelper.safeParseLong(segment);
                } else {
                    where = BaseColumns._ID + "=" + JUMPHelper.safeParseLong(segment) + " AND (" + where + ")";
                }
                count = db.update("banned_white_list", values, where, whereArgs);
                break;
            // Unsupported URIs here, the join among them, raise UnsupportedOperationException
            // rather than IllegalArgumentException.
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case WHITELIST:
                qb.setTables("banned_white_list");
                break;
            case BANNED_ID:
                qb.setTables("banned_white_list");
                // The id condition is ANDed with any selection the caller gives, so at most that
                // one row returns.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case MEMBER_JOIN:
                // A member whose jid matches several users rows appears once per match.
                qb.setTables(BANNED_AND_USER);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Cursor cur = qb.query(BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        if (cur == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // The cursor watches the queried URI for change notifications.
            cur.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cur;
    }
}
