/*
 * Defines the chat_group_extra SQLite table and serves it through URI-addressed insert, query,
 * update and delete. Each row pairs a user_id and chat_id with four integer columns: chat_top,
 * chat_disturb, collect_to_assistant and show_member_name. The collection path chat_group_extra
 * reaches all rows, and chat_group_extra/<row id> narrows an operation to one _id. Each call
 * matches the URI first, then opens a database from
 * BaseSqLiteOpenHelper.getInstance(getContext()). A failure while registering a query cursor for
 * notifications is caught and printed rather than thrown.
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

/**
 * 聊天表额外信息 内容提供者.用于管理相关群聊设置等.
 */
public class ChatGroupExtraDBTable extends YYIMDBTable {

    /**
     * Built when the class loads from the application context's package name via YYIMChat, so that
     * context must exist before this class is first used.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.ChatGroupExtra";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat_group_extra");

    /**
     * 1 is returned for the whole-table path and 2 for a numeric row path; anything else yields
     * UriMatcher.NO_MATCH.
     */
    private static final int CONTACTS = 1;

    private static final int CONTACT_ID = 2;

    public static final String DEFAULT_SORT_ORDER = "_id";

    private static final UriMatcher URI_MATCHER;

    /**
     * Both keys must be present in inserted values; only presence is checked, so a null value
     * passes.
     */
    public static final String[] REQUIRED_COLUMNS = {"chat_id", "user_id",};

    /**
     * Names the six non-id columns; _id is not in this list.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            "user_id",
            "chat_id",
            "chat_disturb",
            "chat_top",
            "show_member_name",
            "collect_to_assistant"
    };

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "chat_group_extra", CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, "chat_group_extra/#", CONTACT_ID);
    }

    // ------------
    // 表，列名定义
    // ------------
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint is declared on user_id and chat_id, so duplicate pairs are stored
        // as separate rows, each with its own _id.
        db.execSQL("CREATE TABLE chat_group_extra (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT," +
                "chat_id TEXT," +
                "chat_top INTEGER," +
                "chat_disturb INTEGER," +
                "collect_to_assistant INTEGER," +
                "show_member_name INTEGER" + ");");
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only the collection URI is accepted, and chat_id is the null column hack. A -1 result from
     * SQLiteDatabase.insert becomes an SQLException, while a row id of 2 comes back as
     * CONTENT_URI/2.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Make sure the rows to be inserted contain the required columns
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        for (String col : REQUIRED_COLUMNS) {
            if (!values.containsKey(col)) {
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("chat_group_extra", "chat_id", values);

        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        // For chat_group_extra/8 the builder adds _id=8, which is ANDed with the caller's
        // selection. The _id order is supplied only when the collection URI is queried with an
        // empty sort order.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(url);
        switch (match) {
            case CONTACTS:
                qb.setTables("chat_group_extra");
                break;
            case CONTACT_ID:
                qb.setTables("chat_group_extra");
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder) && match == CONTACTS) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null, null, orderBy);
        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Any exception from registering the notification URI is printed and swallowed, so the
            // caller still gets the cursor, possibly without change notifications.
            try {
                c.setNotificationUri(getContext().getContentResolver(), url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        // Returns the count of changed rows; an unknown URI throws UnsupportedOperationException.
        int count;
        int match = URI_MATCHER.match(url);
        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case CONTACTS:
                count = db.update("chat_group_extra", values, where, whereArgs);
                break;
            case CONTACT_ID:
                String rosterInviteId = url.getPathSegments().get(1);
                // The row id restricts this update, and the caller's where string is combined in
                // within parentheses.
                count = db.update("chat_group_extra", values, "_id=" + com.galnovex.sns.im.util.JUMPHelper.safeParseLong(rosterInviteId) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        final BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // For chat_group_extra/6 with where "chat_id=?", the clause becomes _id=6 AND (chat_id=?).
        // The collection URI passes where unchanged, so a null where clears the whole table.
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                count = db.delete("chat_group_extra", where, whereArgs);
                break;
            case CONTACT_ID:
                String rosterInviteId = url.getPathSegments().get(1);
                count = db.delete("chat_group_extra", "_id=" + rosterInviteId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

}
