/*
 * Routes content URIs under one authority to the recentchats SQLite table. For reads only, it also
 * routes them to two left-joined views that add public-account, user, chat-group and member
 * columns. A static UriMatcher turns each URI into a code, and delete, insert, query and update
 * switch on that code. Each operation throws for codes it does not serve, so the join URIs work
 * only with query. Every operation opens its database through the shared BaseSqLiteOpenHelper for
 * the current context. onCreate adds a unique index on self_id plus group_chat_id, so insert fails
 * for a pair that already has a row.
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

public class RecentMessageDBTable extends YYIMDBTable {

    private static final String TAG = RecentMessageDBTable.class.getSimpleName();

    /**
     * Evaluated once, when the class is first loaded, from the package name of YYIMChat's
     * application context, so that context must already be available by then; for a package p the
     * authority is p.provider.recentChats.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.recentChats";

    /**
     * Path recentchats is the one the matcher maps to CHATS, the only code insert accepts, and
     * insert appends each new row id to this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recentchats");

    //与公众号表联合后的的数据库
    public static final Uri CONTENT_JOIN_RECENTCHAT_URI = Uri.parse("content://" + AUTHORITY + "/recentchats_join_pubaccount");

    /**
     * Query-only URI; the matcher maps it to CHAT_JOIN_ALL, which reads from
     * RECENT_CHAT_JOIN_All_TABLE.
     */
    public static final Uri CONTENT_JOIN_ALL_URI = Uri.parse("content://" + AUTHORITY + "/recentchats_join_all");

    private static final int CHATS = 1;

    private static final int CHAT_ID = 2;

    private static final int CHAT_JOIN_PUBACCOUNT = 3;

    private static final int CHAT_JOIN_ALL = 4;

    /**
     * NO_MATCH comes back for any URI not registered in the static block, and each of the four
     * operations throws on it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * insert checks these keys before touching the database and throws IllegalArgumentException
     * naming the first one absent; a key mapped to null still counts as present.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "self_id", "group_chat_id", "opposite_id", "date", "direction",
            "message", "pid"
    };

    /**
     * Unqualified names suit the CHATS and CHAT_ID URIs; on the full join a bare name such as date
     * would be ambiguous because users also has a date column, so the qualified arrays below serve
     * the join URIs.
     */
    public static final String[] ALL_COLUMNS = {
            "_id", "is_collect_to_assistant",
            "self_id", "opposite_id", "SESSION_VERSION", "group_chat_id", "direction", "message",
            "status", "specific_status", "type", "chat_type", "date",
            "ISAT", "is_top", "is_nodistub", "newmsg_count", "pid", "last_at_session_version", "last_readed_session_version", "app_key",
            "tag1", "tag2", "tag3", "tag4", "tag5", "revoke_user_id"
    };
    /**
     * FROM clause for CHAT_JOIN_PUBACCOUNT; the left join keeps every recent chat and leaves
     * pub_account columns null when no row has account_id equal to group_chat_id and user_id equal
     * to self_id.
     */
    public static String RECENT_CHAT_JOIN_PUBACCOUNT_TABLE = "recentchats left join pub_account on (" + TableConst.tableColumn("recentchats", "group_chat_id") + " =" + TableConst.tableColumn("pub_account", "account_id") + " and " + TableConst.tableColumn("recentchats", "self_id") + " = " + TableConst.tableColumn("pub_account", "user_id") + " )";
    /**
     * FROM clause for CHAT_JOIN_ALL, chaining left joins to users by opposite_id, to chatgroups by
     * group_chat_id and self_id, and to members by group_chat_id, opposite_id and self_id
     * together. Unmatched joins leave null columns, and a recent chat repeats once per extra
     * match, for example twice if users holds two rows with its opposite_id.
     */
    public static String RECENT_CHAT_JOIN_All_TABLE = "recentchats left join pub_account on (" +
            TableConst.tableColumn("recentchats", "group_chat_id") + " =" + TableConst.tableColumn("pub_account", "account_id") + " and " +
            TableConst.tableColumn("recentchats", "self_id") + " = " + TableConst.tableColumn("pub_account", "user_id") + " )" +
            " left join users on (" + TableConst.tableColumn("recentchats", "opposite_id") + " =" + TableConst.tableColumn("users", "jid") + " )" +
            " left join chatgroups on (" +
            TableConst.tableColumn("recentchats", "group_chat_id") + " =" + TableConst.tableColumn("chatgroups", "chat_group_id") + " and " +
            TableConst.tableColumn("recentchats", "self_id") + " = " + TableConst.tableColumn("chatgroups", "jid") + " )" +
            " left join members on (" +
            TableConst.tableColumn("recentchats", "group_chat_id") + "=" + TableConst.tableColumn("members", "chat_group_id") + " and " +
            TableConst.tableColumn("recentchats", "opposite_id") + "=" + TableConst.tableColumn("members", "id") + " and " +
            TableConst.tableColumn("recentchats", "self_id") + "=" + TableConst.tableColumn("members", "user_id") + ")";

    /**
     * Projection for the pub-account join; each column carries its table name so SQLite can
     * resolve it across both tables, and pub_account contributes only agroup.
     */
    public static final String[] LEFT_JOIN_PUBACCOUNT_COLUMNS = {
            TableConst.tableColumn("recentchats", "_id"), TableConst.tableColumn("recentchats", "is_collect_to_assistant"),
            TableConst.tableColumn("recentchats", "self_id"), TableConst.tableColumn("recentchats", "opposite_id"), TableConst.tableColumn("recentchats", "group_chat_id"), TableConst.tableColumn("recentchats", "direction"),
            TableConst.tableColumn("recentchats", "message"), TableConst.tableColumn("recentchats", "status"), TableConst.tableColumn("recentchats", "specific_status"), TableConst.tableColumn("recentchats", "type"),
            TableConst.tableColumn("recentchats", "chat_type"), TableConst.tableColumn("recentchats", "date"), TableConst.tableColumn("recentchats", "ISAT"),
            TableConst.tableColumn("recentchats", "is_top"), TableConst.tableColumn("recentchats", "is_nodistub"), TableConst.tableColumn("recentchats", "newmsg_count"),
            TableConst.tableColumn("recentchats", "pid"), TableConst.tableColumn("recentchats", "app_key"), TableConst.tableColumn("recentchats", "last_at_session_version"),
            TableConst.tableColumn("recentchats", "last_readed_session_version"),
            TableConst.tableColumn("pub_account", "agroup"), TableConst.tableColumn("recentchats", "SESSION_VERSION"), TableConst.tableColumn("recentchats", "revoke_user_id")
    };

    /**
     * Projection for the full join; users.date is aliased userDate because otherwise the cursor
     * would hold two columns named date, one from recentchats and one from users, and a lookup by
     * name could not tell them apart.
     */
    public static final String[] RECENT_CHAT_JOIN_All_COLUMNS = {
            TableConst.tableColumn("recentchats", "_id"), TableConst.tableColumn("recentchats", "is_collect_to_assistant"),
            TableConst.tableColumn("recentchats", "self_id"), TableConst.tableColumn("recentchats", "opposite_id"), TableConst.tableColumn("recentchats", "group_chat_id"), TableConst.tableColumn("recentchats", "direction"),
            TableConst.tableColumn("recentchats", "message"), TableConst.tableColumn("recentchats", "status"), TableConst.tableColumn("recentchats", "specific_status"), TableConst.tableColumn("recentchats", "type"),
            TableConst.tableColumn("recentchats", "chat_type"), TableConst.tableColumn("recentchats", "date"), TableConst.tableColumn("recentchats", "ISAT"),
            TableConst.tableColumn("recentchats", "is_top"), TableConst.tableColumn("recentchats", "is_nodistub"), TableConst.tableColumn("recentchats", "newmsg_count"),
            TableConst.tableColumn("recentchats", "pid"), TableConst.tableColumn("recentchats", "app_key"), TableConst.tableColumn("recentchats", "SESSION_VERSION"),
            TableConst.tableColumn("recentchats", "last_at_session_version"), TableConst.tableColumn("recentchats", "last_readed_session_version"), TableConst.tableColumn("recentchats", "revoke_user_id")
            , TableConst.tableColumn("users", "jid"), TableConst.tableColumn("users", "fn"), TableConst.tableColumn("users", "avatar"), TableConst.tableColumn("users", "date") + " userDate"
            , TableConst.tableColumn("chatgroups", "chat_group_id"), TableConst.tableColumn("chatgroups", "chat_group_name"), TableConst.tableColumn("chatgroups", "MEMBER_COUNT"), TableConst.tableColumn("chatgroups", "AVATAR")
            , TableConst.tableColumn("pub_account", "account_id"), TableConst.tableColumn("pub_account", "businessId"), TableConst.tableColumn("pub_account", "name"), TableConst.tableColumn("pub_account", "photo"), TableConst.tableColumn("pub_account", "agroup"),
            TableConst.tableColumn("members", "NICK_NAME")
    };
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    static {
        // The # wildcard matches only a numeric segment, so a CHAT_ID URI always carries digits in
        // path segment 1, which delete and query join into SQL as text.
        URI_MATCHER.addURI(AUTHORITY, "recentchats", CHATS);
        URI_MATCHER.addURI(AUTHORITY, "recentchats/#", CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, "recentchats_join_pubaccount", CHAT_JOIN_PUBACCOUNT);
        URI_MATCHER.addURI(AUTHORITY, "recentchats_join_all", CHAT_JOIN_ALL);
    }

    public static Uri getContentURI(int recentId) {
        return Uri.parse("content://" + AUTHORITY + "/recentchats/" + recentId);
    }


    /**
     * Returns the number of rows removed. For CHATS a null or empty where removes every row. For
     * CHAT_ID the id is ANDed with the caller's where, which is parenthesised so an OR inside it
     * cannot widen the match: /recentchats/5 with "a=1 OR b=2" runs "_id=5 AND (a=1 OR b=2)".
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        String segment;
        String safeWhere;
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                count = db.delete("recentchats", where, whereArgs);
                break;
            case CHAT_ID:
                segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    safeWhere = "_id=" + segment;
                } else {
                    safeWhere = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("recentchats", safeWhere, whereArgs);
                break;
            default:
                // Join URIs end up here as well as unknown ones; delete serves only the plain
                // table.
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    /**
     * The table must exist before the index is created on it. The unique index then makes any
     * later insert with an existing self_id and group_chat_id pair fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE recentchats (_id INTEGER PRIMARY KEY AUTOINCREMENT,self_id TEXT,group_chat_id TEXT,app_key TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,specific_status INTEGER,type INTEGER,chat_type TEXT,pid TEXT,ISAT INTEGER,newmsg_count INTEGER,is_top INTEGER,is_collect_to_assistant INTEGER,is_nodistub INTEGER,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,CUSTOM_CONTENT_TYPE INTEGER,SESSION_VERSION INTEGER,last_at_session_version INTEGER,last_readed_session_version INTEGER,date INTEGER,revoke_user_id TEXT);";
        db.execSQL(sql);

        String idx = "CREATE UNIQUE INDEX idx_recentchat_unique ON recentchats (self_id,group_chat_id);";
        db.execSQL(idx);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Accepts only the CHATS URI and works on a copy of values, so the caller's object is not
     * changed. Null values become an empty set, which fails the first required-column check. On
     * success it returns CONTENT_URI with the new row id appended. SQLiteDatabase.insert reports
     * failure, such as a duplicate self_id and group_chat_id pair, as -1, and that becomes an
     * SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != CHATS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues initialValues;
        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        for (String field : REQUIRED_COLUMNS) {
            if (initialValues.containsKey(field) == false) {
                throw new IllegalArgumentException("Missing column: " + field);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The "date" column given as the null-column hack only matters for empty values, which the
        // required-column check has already ruled out.
        long rowId = db.insert("recentchats", "date", initialValues);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }


    /**
     * The matched code picks the FROM clause. For CHAT_ID the id enters through appendWhere, and
     * SQLiteQueryBuilder ANDs it with the caller's selection. sortOrder is passed through
     * unchanged, so null leaves row order to SQLite. On the join URIs a selection naming a column
     * shared by two tables must qualify it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                qBuilder.setTables("recentchats");
                break;
            case CHAT_ID:
                qBuilder.setTables("recentchats");
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            case CHAT_JOIN_PUBACCOUNT:
                qBuilder.setTables(RECENT_CHAT_JOIN_PUBACCOUNT_TABLE);
                break;
            case CHAT_JOIN_ALL:
                qBuilder.setTables(RECENT_CHAT_JOIN_All_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Reads open the readable database, while the other three operations open the writable
        // one.
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // A null cursor is only logged and then returned, so callers must check for null; a real
        // cursor is registered for change notifications on the requested URI.
        if (c == null) {
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Works like delete, but the id segment goes through JUMPHelper.safeParseLong before being
     * joined into the where clause, and the caller's where is parenthesised after " and ". A null
     * where on CHATS updates every row. Returns the number of changed rows, and join or unknown
     * URIs throw UnsupportedOperationException.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count;
        long segment;
        String safeWhere;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                count = db.update("recentchats", values, where, whereArgs);
                break;
            case CHAT_ID:
                segment = JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                safeWhere = "_id=" + segment;
                if (!TextUtils.isEmpty(where)) {
                    safeWhere += " and (" + where + ")";
                }
                count = db.update("recentchats", values, safeWhere, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
