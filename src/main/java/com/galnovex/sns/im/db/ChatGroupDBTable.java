/*
 * Defines the chatgroups SQLite table and serves it through URI-addressed insert, query, update
 * and delete. The collection path chatgroups reaches all rows, and chatgroups/<row id> narrows an
 * operation to the row with that _id. Inserts must carry chat_group_id, chat_group_name and jid.
 * The unique index built in onCreate makes the jid and chat_group_id pair a second key next to the
 * autoincrement _id. Each call gets its database from
 * BaseSqLiteOpenHelper.getInstance(getContext()) and returns the row URI, cursor or row count
 * produced by SQLiteDatabase.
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

/**
 * 群聊表
 */
public class ChatGroupDBTable extends YYIMDBTable {
    /**
     * Derived at class load from the package name of the application context held by YYIMChat, so
     * the authority differs per host application and that context must be set before this class is
     * first used.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.chatgroup";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chatgroups");
    /**
     * Codes 0 and 1 do not collide with UriMatcher.NO_MATCH, which is -1, so an unknown URI still
     * falls to the default branch of each switch.
     */
    private static final int CHATGROUPS = 0;
    private static final int CHATGROUP_ID = 1;

    /**
     * insert checks only that each key is present; a key mapped to a null value passes the check.
     */
    public static final String[] REQUIRED_COLUMNS = {"chat_group_id", "chat_group_name", "jid"};

    /**
     * Column list for projections, each entry made by TableConst.tableColumn from the table name
     * and a column name. It leaves out the tag1 to tag5 columns that onCreate creates.
     */
    public static final String[] ALL_COLUMS = new String[]{
            TableConst.tableColumn("chatgroups", "_id"),
            TableConst.tableColumn("chatgroups", "jid"),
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
            TableConst.tableColumn("chatgroups", "MEMBER_ATALL"),
            TableConst.tableColumn("chatgroups", "max_member_count"),
            TableConst.tableColumn("chatgroups", "BANNED"),
            TableConst.tableColumn("chatgroups", "BACK_GROUND"),
            TableConst.tableColumn("chatgroups", "PRIVATE_MODE"),};

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // The # segment matches digits only, so chatgroups/15 gives CHATGROUP_ID and chatgroups/x
        // gives NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "chatgroups", CHATGROUPS);
        URI_MATCHER.addURI(AUTHORITY, "chatgroups/#", CHATGROUP_ID);
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // For chatgroups/15 the builder adds _id=15, which is ANDed with the caller's selection.
        // sortOrder is passed through unchanged, so with no order the rows come back in whatever
        // order SQLite returns.
        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                qb.setTables("chatgroups");
                break;
            case CHATGROUP_ID:
                qb.setTables("chatgroups");
                qb.appendWhere("_id="
                        + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null,
                null, sortOrder);
        if (c == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // Ties the cursor to change notifications announced for the requested URI.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the keys callers put in ContentValues and the names in
        // ALL_COLUMS, since insert and update pass those keys straight into SQL. The unique index
        // makes a second insert with the same jid and chat_group_id fail. SQLite treats NULLs as
        // distinct, so rows with a NULL in either column are not blocked.
        db.execSQL("CREATE TABLE chatgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "jid TEXT, "
                + "chat_group_name"
                + " TEXT, "
                + "chat_group_type"
                + " INTEGER, "
                + "tag1 TEXT,"
                + "tag2 TEXT,"
                + "tag3 TEXT,"
                + "tag4 TEXT,"
                + "tag5 TEXT,"
                + "GROUP_NAME_PINYIN TEXT,"
                + "AVATAR TEXT,"
                + "DESCRIPTION TEXT,"
                + "MEMBER_COUNT INTEGER,"
                + "ACTIVE_TS INTEGER,"
                + "ts INTEGER,"
                + "SAFE_MODE INTEGER,"
                + "IS_SUPPER_CHATGROUP INTEGER,"
                + "ANNOUNCEMENT TEXT,"
                + "ANNOUNCEMENT_CREATOR TEXT,"
                + "ANNOUNCEMENT_CREATE_TS INTEGER,"
                + "max_member_count INTEGER,"
                + "chat_group_id TEXT,"
                + "BANNED INTEGER,"
                + "MEMBER_ATALL INTEGER, "
                + "BACK_GROUND TEXT, "
                + "PRIVATE_MODE INTEGER"
                + ");");
        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX idx_group_unique ON "
                + "chatgroups ("
                + "jid,"
                + "chat_group_id);");
    }

    /**
     * Only the collection URI is accepted, and a missing required key is logged before the
     * exception is thrown. jid is the null column hack. A clash on the unique jid and
     * chat_group_id index makes SQLiteDatabase.insert return -1, which is rethrown as
     * SQLException; a new row id of 9 comes back as CONTENT_URI/9.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != CHATGROUPS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Make sure the rows to be inserted contain the required columns
        ContentValues values = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();
        for (String col : REQUIRED_COLUMNS) {
            if (!values.containsKey(col)) {
                YYIMLogger.i("Missing column: " + col);
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowId = db
                .insert("chatgroups", "jid", values);

        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        // Returns the number of deleted rows. For chatgroups/3 with where "jid=?", the clause
        // becomes _id=3 AND (jid=?). The collection URI hands where to SQLite unchanged, so a null
        // where removes every group row.
        int count;
        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                count = db.delete("chatgroups", where,
                        whereArgs);
                break;
            case CHATGROUP_ID:
                String groupId = url.getPathSegments().get(1);
                count = db
                        .delete("chatgroups",
                                "_id"
                                        + "="
                                        + groupId
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }
        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        // Returns the number of rows changed. The collection URI applies values to every row
        // matching where, or to all rows when where is null. An unknown URI throws
        // UnsupportedOperationException instead of the IllegalArgumentException used elsewhere in
        // this class.
        int count;
        int match = URI_MATCHER.match(url);
        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case CHATGROUPS:
                count = db.update("chatgroups", values,
                        where, whereArgs);
                break;
            case CHATGROUP_ID:
                String groupId = url.getPathSegments().get(1);
                // The row id restricts this update; the caller's where string, if any, is combined
                // in parentheses.
                count = db
                        .update("chatgroups",
                                values,
                                "_id"
                                        + "="
                                        + com.galnovex.sns.im.util.JUMPHelper
                                        .safeParseLong(groupId)
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ')' : ""), whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }
        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
