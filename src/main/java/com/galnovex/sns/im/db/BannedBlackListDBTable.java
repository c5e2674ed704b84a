/*
 * Keeps blacklist entries, each a user id, member id, chat group id and extra field, in a SQLite
 * table and serves them through URI-based delete, insert, update and query calls. Each call
 * matches its URI with the shared static URI_MATCHER into one of three forms: the whole table, one
 * row by numeric _id, or a left join with the users table. It then runs against the database from
 * BaseSqLiteOpenHelper, and a URI that matches none of these throws. The join form can only be
 * queried, insert accepts only the whole-table URI, and onCreate must have built the table first.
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

public class BannedBlackListDBTable extends YYIMDBTable {

    /**
     * Evaluated when the class is first loaded, so YYIMChat must already hold an application
     * context by then.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.bannedblacklist";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/banned_black_list");

    /**
     * NO_MATCH makes match() return -1 for unregistered URIs, which reach the default branch of
     * each switch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int BLACKLIST = 0;

    private static final int BANNED_ID = 1;

    private static final int MEMBER_JOIN = 2;

    public static final Uri CONTENT_JOIN_URI = Uri.parse("content://" + AUTHORITY + "/banned_black_list_joinextra");


    /**
     * The left join keeps blacklist rows whose member_id has no matching users.jid, with null user
     * columns in those rows.
     */
    public static String BANNED_AND_USER = "banned_black_list left join users on "
            + TableConst.tableColumn("users", "jid")
            + " = " + TableConst.tableColumn("banned_black_list", "member_id");

    static {
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list",
                BLACKLIST);
        // The # wildcard matches only a numeric segment, so the id later read from the path is all
        // digits, e.g. banned_black_list/5.
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list/#",
                BANNED_ID);
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list_joinextra",
                MEMBER_JOIN);
    }

    /**
     * insert requires every one of these keys to be present in its values, even with a null value.
     */
    public static final String[] BANNED_ALL_COLUMNS = {"user_id",
            "member_id", "chat_group_id", "extra_field"};


    /**
     * Columns from both sides of BANNED_AND_USER; query passes the projection through unchanged,
     * so this list fits CONTENT_JOIN_URI.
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
            TableConst.tableColumn("banned_black_list", "chat_group_id"),
            TableConst.tableColumn("banned_black_list", "member_id"),

    };

    public BannedBlackListDBTable() {

    }

    public void onCreate(SQLiteDatabase db) {
        // 黑名单表
        StringBuilder sql = new StringBuilder();
        // An autoincrement _id plus four TEXT columns with no constraints, so the same member can
        // be stored more than once.
        sql.append("CREATE TABLE ");
        sql.append("banned_black_list");
        sql.append(" (");
        sql.append(BaseColumns._ID);
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("user_id");
        sql.append(" TEXT, ");
        sql.append("member_id");
        sql.append(" TEXT, ");
        sql.append("chat_group_id");
        sql.append(" TEXT, ");
        sql.append("extra_field");
        sql.append(" TEXT);");
        db.execSQL(sql.toString());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int getDbVersion() {
        return 0;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case BLACKLIST:
                count = db.delete("banned_black_list", where, whereArgs);
                break;
            case BANNED_ID:
                // Index 1 is the id after the table segment; for .../banned_black_list/5 with
                // where "member_id=?" the clause becomes "_id=5 AND (member_id=?)", and the
                // parentheses keep an OR in the caller's clause from escaping the id test.
                String segment = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(where))
                    where = BaseColumns._ID + "=" + segment;
                else {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("banned_black_list", where, whereArgs);
                break;
            // Also reached by the join URI, so nothing can be deleted through it.
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != BLACKLIST) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Copying leaves the caller's object untouched; a null argument becomes empty and then
        // fails the check on user_id.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        // Keys are checked in array order, and only the first missing one is reported.
        for (String col : BANNED_ALL_COLUMNS) {
            if (!values.containsKey(col)) {
                YYIMLogger.i("Missing column: " + col);
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("banned_black_list", null, values);
        // SQLiteDatabase.insert signals failure by returning -1 rather than throwing.
        if (rowId < 0L) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // The returned URI, e.g. .../banned_black_list/7, matches BANNED_ID and can be handed back
        // to update, delete or query.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case BLACKLIST:
                count = db.update("banned_black_list", values, where, whereArgs);
                break;
            case BANNED_ID:
                String segment = uri.getPathSegments().get(1);
                // For an id URI the caller's where clause, if any, is combined with the id.
                if (TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + JUMPHelper.safeParseLong(segment);
                } else {
                    where = BaseColumns._ID + "=" + JUMPHelper.safeParseLong(segment) + " AND (" + where + ")";
                }
                count = db.update("banned_black_list", values, where, whereArgs);
                break;
            default:
                // The join URI also lands here, with a different exception type than in delete.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case BLACKLIST:
                qb.setTables("banned_black_list");
                break;
            case BANNED_ID:
                qb.setTables("banned_black_list");
                // appendWhere is ANDed with the caller's selection, so .../banned_black_list/5 can
                // return at most row 5.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case MEMBER_JOIN:
                // A left join yields one row per blacklist entry, or more when several users share
                // the member's jid.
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
            // The cursor is registered for change notifications on the exact URI queried.
            cur.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cur;
    }
}
