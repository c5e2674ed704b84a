/*
 * Maps content URIs onto a SQLite table of user profiles keyed for the app by a unique jid. Three
 * URI forms are handled: the whole users table, one row by numeric _id, and a read-only joined
 * view. The joined view links each user to its member rows and their chat groups. Every query
 * without a sort order is ordered by DEFAULT_SORT_ORDER. Insert, update and delete accept only the
 * users and id forms; the joined view URI is rejected by them.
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
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 用户Provider表
 */
public class UserDBTable extends YYIMDBTable {


    private static final String TAG = "UserDBTable";

    /**
     * These start at 1 rather than 0, which is fine because the matcher is built with NO_MATCH and
     * any distinct codes work.
     */
    private static final int USERS = 1;
    private static final int USER_ID = 2;
    private static final int USERS_AND_GROUP = 3;
    /**
     * Left joins keep every user even without a members row or chat group, so group columns come
     * back NULL for such users. Each users.jid is compared with members.id, and
     * members.chat_group_id with chatgroups.chat_group_id.
     */
    public static String USER_JOIN_MERMBER_JOIN_GROUPS_TABLE =
            "users" + " left join "
                    + "members" + " on "
                    + TableConst.tableColumn("users", "jid")
                    + " = "
                    + TableConst.tableColumn("members", "id")
                    + " left join "
                    + "chatgroups" + " on "
                    + TableConst.tableColumn("members", "chat_group_id")
                    + " = "
                    + TableConst.tableColumn("chatgroups", "chat_group_id");

    /**
     * Applied in query whenever the caller passes a null or empty sort order, for all three URI
     * forms.
     */
    public static final String DEFAULT_SORT_ORDER = "_id" + " ASC";
    /**
     * 协议地址标识
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.user";

    /**
     * 查询用户表的协议地址
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "users");

    /**
     * Matches USERS_AND_GROUP, which only query accepts; insert, update and delete throw for it.
     */
    public static final Uri CONTENT_JOIN_GROUP_ALL_URI = Uri.parse("content://" + AUTHORITY + "/" + "users_join_all");

    public static Uri getContentURI(int id) {
        return Uri.parse("content://" + AUTHORITY + "/" + "users" + "/" + id);
    }

    /**
     * Unregistered URIs yield NO_MATCH and fall to each operation's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "users", USERS);
        URI_MATCHER.addURI(AUTHORITY, "users" + "/#", USER_ID);
        URI_MATCHER.addURI(AUTHORITY, "users_join_all", USERS_AND_GROUP);
    }

    // 用户、成员、群组联表查询的字段
    public static final String[] USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS = new String[]{
            TableConst.tableColumn("users", "jid"),
            TableConst.tableColumn("users", "fn"),
            TableConst.tableColumn("chatgroups", "chat_group_id"),
            TableConst.tableColumn("chatgroups", "chat_group_name"),
            TableConst.tableColumn("chatgroups", "chat_group_type"),
            TableConst.tableColumn("chatgroups", "MEMBER_COUNT"),
            TableConst.tableColumn("chatgroups", "IS_SUPPER_CHATGROUP"),
            TableConst.tableColumn("chatgroups", "AVATAR"),
            TableConst.tableColumn("chatgroups", "DESCRIPTION"),
            TableConst.tableColumn("chatgroups", "ts"),
            TableConst.tableColumn("chatgroups", "ACTIVE_TS"),
            TableConst.tableColumn("chatgroups", "GROUP_NAME_PINYIN"),
            TableConst.tableColumn("chatgroups", "ANNOUNCEMENT"),
            TableConst.tableColumn("chatgroups", "ANNOUNCEMENT_CREATE_TS"),
            TableConst.tableColumn("chatgroups", "ANNOUNCEMENT_CREATOR"),
            TableConst.tableColumn("chatgroups", "SAFE_MODE"),
            TableConst.tableColumn("chatgroups", "max_member_count"),

    };


    /**
     * insert demands both keys; jid also carries the unique index, so a row must name its user.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "jid",
            "date"
    };

    // 查询所有字段
    public static final String[] ALL_COLUMNS = new String[]{
            "org_id",
            "gender",
            "job_num",
            "address",
            "jid",
            "fn",
            "org_name",
            "org_unit",
            "desc",
            "title",
            "email",
            "avatar",
            "date",
            "phone",
            "telphone"
    };


    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is the only INTEGER column besides _id; all other profile fields are TEXT.
        String sqlAllUser = "CREATE TABLE " + "users"
                + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
                + "jid" + " TEXT" + ","
                + "fn" + " TEXT" + ","
                + "org_name" + " TEXT" + ","
                + "org_unit" + " TEXT" + ","
                + "desc" + " TEXT" + ","
                + "title" + " TEXT" + ","
                + "gender" + " TEXT" + ","
                + "address" + " TEXT" + ","
                + "job_num" + " TEXT" + ","
                + "email" + " TEXT" + ","
                + "date" + " INTEGER" + ","
                + "org_id" + " TEXT" + ","
                + "phone" + " TEXT" + ","
                + "telphone" + " TEXT" + ","
                + "avatar" + " TEXT" + ");";
        db.execSQL(sqlAllUser);

        // Runs after the CREATE TABLE it indexes; afterwards a second insert with an existing jid
        // fails instead of adding a duplicate user.
        String sqlUserAllRowid = "CREATE UNIQUE INDEX idx_user_unique ON "
                + "users" + " (" + "jid" + ");";
        db.execSQL(sqlUserAllRowid);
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
                count = db.delete("users", where, whereArgs);
                break;
            case USER_ID:
                String jidId = url.getPathSegments().get(1);
                // The caller's where is parenthesized after the id test, so "jid=? OR fn=?" with
                // id 4 becomes "_id=4 AND (jid=? OR fn=?)".
                count = db.delete("users",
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
        // Operates on a copy so the caller's ContentValues stays unchanged; null input becomes
        // empty and fails the jid check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        // With a null column hack an empty value set could not be inserted, but the
        // required-column check already rules that case out.
        long rowId = db.insert("users", null, values);
        // If the insert succeed then the rowId is the _id of the row
        if (rowId >= 0) {
            return ContentUris.withAppendedId(
                    CONTENT_URI, rowId);
        }
        // Reached when insert returned -1, for example when the jid already exists and the unique
        // index rejects the row.
        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case USERS:
                qb.setTables("users");
                break;
            case USER_ID:
                qb.setTables("users");
                qb.appendWhere("_id" + "=");
                // The two appendWhere calls concatenate into "_id=4" for users/4, which
                // SQLiteQueryBuilder then ANDs with the caller's selection.
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            case USERS_AND_GROUP:
                // The joined view has no extra filter here; callers narrow it through selection
                // and choose columns such as USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS.
                qb.setTables(USER_JOIN_MERMBER_JOIN_GROUPS_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        // Get the database and runs the query
        String orderBy = TextUtils.isEmpty(sortOrder) ? DEFAULT_SORT_ORDER : sortOrder;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // No grouping or having clause; orderBy is never empty, because DEFAULT_SORT_ORDER
        // replaces an empty sortOrder.
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (c == null) {
            YYIMLogger.i("IUserProvider.query: failed");
        } else {
            // Ties the cursor to the exact URI queried, so observers of the join URI and of users
            // differ.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case USERS:
                count = db.update("users", values, where, whereArgs);
                break;
            case USER_ID:
                // The segment already matched "#", so it holds only digits when parsed.
                long rowId = JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                // Unlike delete, the id form applies only _id and passes null arguments; the
                // caller's where and whereArgs are not used for it.
                count = db.update("users",
                        values,
                        "_id" + "=" + rowId,
                        null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }

}
