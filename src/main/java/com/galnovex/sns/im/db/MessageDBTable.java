/*
 * Maps content URIs under this app's chats authority onto a SQLite table named chats that stores
 * one row per chat message, and serves query, insert, update and delete on it. A UriMatcher built
 * once in the static block sorts each URI into the whole-table form or the form ending in a
 * numeric row id. The row-id form puts _id=N ahead of any caller selection and joins the two with
 * AND. Every operation opens the database through BaseSqLiteOpenHelper's shared instance, so
 * onCreate must have built the table and its indexes first. Unmatched URIs throw before the
 * database is touched.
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

public class MessageDBTable extends YYIMDBTable {
    private final String TAG = "MessageDBTable";
    // Columns that must be present when inserting a message
    public static final String[] REQUIRED_COLUMNS = new String[]{"self_id",
            "group_chat_id", "opposite_id", "date", "direction",
            "message"};
    /**
     * Lists every chats column from onCreate except CUSTOM_CONTENT_TYPE, in its own order rather
     * than table order.
     */
    public static final String[] ALL_COLUMNS = new String[]{"UUID",
            "_id",
            "pid",
            "self_id",
            "opposite_id",
            "group_chat_id",
            "direction",
            "message",
            "status",
            "res_status",
            "specific_status",
            "type",
            "chat_type",
            "res_local",
            "res_thumb_local",
            "date",
            "res",
            "res_original_local",
            "ISAT",
            "COMMON_VERSION",
            "BIG_GROUP_VERSION",
            "KEYINFO",
            "app_key",
            "esn_pending_state",
            "SESSION_VERSION",
            "revoke_user_id",
            "notify_id",
            "tab_id",
            "DELETED"};
    /**
     * Computed from the host app's package name when the class loads, so YYIMChat must already
     * hold an app context by then; CONTENT_URI, the matcher and getContentURI all build on it.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.Chats";
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/chats");
    // The default sort order for this table
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    private static final UriMatcher URI_MATCHER;
    private static final int CHATS = 1;
    private static final int CHAT_ID = 2;


    static {
        // With NO_MATCH as the root code, any URI other than the two patterns below matches as -1
        // and lands in each method's default branch, which throws.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "chats", CHATS);
        // The # wildcard matches only a segment of digits, so a URI ending chats/42 selects
        // CHAT_ID while one ending chats/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "chats/#", CHAT_ID); //获取单行数据
    }

    /**
     * Gives the single-row form that CHAT_ID matches, e.g. rowId 42 yields a URI ending chats/42,
     * the same shape insert returns.
     */
    public static Uri getContentURI(int rowId) {
        return Uri.parse("content://" + AUTHORITY + "/chats/" + rowId);
    }

    /**
     * Update a row
     *
     * @param values          需要更新的ContentValues
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int match = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();

        int count = 0;
        switch (match) {
            case CHATS: {
                // Errors here and in the CHAT_ID branch are logged and swallowed, so a failed
                // update returns 0 just like one that matched no rows.
                try {
                    // Perform an update
                    count = sqlDB.update("chats", values, selection,
                            selectionArgs);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage(), e);
                }
                break;
            }
            case CHAT_ID: {
                // Segment 1 is the digits after chats/, and the JUMPHelper parse turns them into
                // the _id, giving a clause such as _id=42.
                String messageId = uri.getPathSegments().get(1);
                String where = "_id=" + JUMPHelper.safeParseLong((messageId));
                // Bracketing the caller's selection keeps an OR inside it from widening the match:
                // _id=42 and (a OR b) still touches only row 42.
                if (!TextUtils.isEmpty(selection))
                    where = where + " and (" + selection + ')';
                try {
                    count = sqlDB.update("chats", values, where,
                            selectionArgs);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage(), e);
                }
                break;
            }

            default: {
                // Update reports an unknown URI with UnsupportedOperationException, whereas
                // delete, insert and query use IllegalArgumentException.
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + uri);
            }
        }
        return count;

    }

    /**
     * Delete a record from the database.
     */

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Unlike update, delete lets database errors reach the caller.
        SQLiteDatabase sqlDB = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                count = (sqlDB.delete("chats", selection, selectionArgs));

                break;

            case CHAT_ID:
                String rowId = uri.getPathSegments().get(1);
                // The path segment is used as text without parsing, and CHAT_ID has already
                // limited it to digits; a non-empty selection is ANDed in brackets, e.g. _id=42
                // AND (status=1).
                count = sqlDB.delete("chats", TextUtils.isEmpty(selection) ? ("_id=" + rowId)
                                : ("_id=" + rowId + " AND (" + selection + ')'),
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }
        return count;
    }


    @Override
    public int getDbVersion() {

        return 0;
    }


    /**
     * Create the chats table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values rising and never reuses one from a deleted row, so an old
        // row URI cannot come to mean a later message; DELETED is 0 unless the inserted values set
        // it.
        db.execSQL("CREATE TABLE chats ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pid TEXT,"
                + "self_id TEXT,"
                + "group_chat_id TEXT,"
                + "opposite_id TEXT,"
                + "direction INTEGER,"
                + "message TEXT,"
                + "status INTEGER,"
                + "res_status INTEGER,"
                + "specific_status INTEGER,"
                + "type INTEGER,"
                + "res_local TEXT,"
                + "res_thumb_local TEXT,"
                + "res_original_local TEXT,"
                + "chat_type TEXT,"
                + "app_key TEXT,"
                + "res TEXT,"
                + "UUID TEXT,"
                + "ISAT INTEGER,"
                + "esn_pending_state INTEGER,"
                + "COMMON_VERSION INTEGER,"
                + "BIG_GROUP_VERSION INTEGER,"
                + "CUSTOM_CONTENT_TYPE INTEGER,"
                + "KEYINFO TEXT,"
                + " SESSION_VERSION INTEGER,"
                + "date INTEGER,"
                + "revoke_user_id TEXT,"
                + "notify_id TEXT,"
                + "tab_id TEXT,"
                + " DELETED INTEGER DEFAULT 0 "
                + ");");

        // Only one row may hold a given self_id, opposite_id and pid, so a duplicate makes insert
        // fail; rows with NULL in any of these never clash, since SQLite treats NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX idx_message_unique ON chats (self_id,opposite_id,pid);");
        // These two indexes are non-unique and serve lookups by self_id with group_chat_id, and by
        // pid alone.
        db.execSQL("CREATE INDEX idx_message_unique2 ON chats (self_id,group_chat_id);");
        db.execSQL("CREATE INDEX idx_message_unique3 ON chats (pid);");
    }

    /**
     * Insert a new record into the database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != CHATS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Copying means the checks and the insert never touch the caller's object; a null argument
        // becomes empty values and so fails on self_id, the first required column.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        for (String a : REQUIRED_COLUMNS) {
            // containsKey accepts a key whose value is null, so a required column can still be
            // stored as NULL.
            if (!values.containsKey(a)) {
                throw new IllegalArgumentException("Missing column: " + a);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
        // date is the null-column hack SQLite needs to insert an empty row, though the check above
        // never lets empty values through.
        long rowId = db.insert("chats",
                "date", values);

        // If record is added successfully
        if (rowId >= 0) {
            // SQLiteDatabase.insert returns -1 instead of throwing on failure, including a clash
            // on idx_message_unique, and that case falls to the SQLException below; rowId 7 gives
            // a URI ending chats/7.
            Uri contentUri = ContentUris.withAppendedId(
                    CONTENT_URI, rowId);
            return contentUri;
        }

        throw new SQLException("Failed to insert row into " + uri);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // This form always runs non-distinct; only callers of the six-argument form can ask for
        // DISTINCT rows.
        return query(uri, projection, selection, selectionArgs, sortOrder, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder,boolean distinct) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setDistinct(distinct);
        // If the query ends in a specific record number, we're
        // being asked for a specific record
        switch (URI_MATCHER.match(uri)) {
            case CHATS:

                qb.setTables("chats");

                break;
            case CHAT_ID:
                qb.setTables("chats");
                // If the incoming URI was for a single row, we add the _ID to
                // the selection
                qb.appendWhere("_id=");
                // The digits go in as raw text, and SQLiteQueryBuilder combines this clause with
                // any caller selection using AND.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an
                // exception.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // If no sort order is specified, uses the default
        String orderBy;
        // A null or empty sortOrder becomes _id ASC, which with AUTOINCREMENT returns rows in
        // insertion order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);
        if (c == null) {
            // A null cursor is only logged and is still returned, so callers must check for null.
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            // Tells the cursor what URI to watch, so it knows when its source
            // data changes
            try {
                // A failure to register for change notifications is printed and ignored, and the
                // cursor is returned either way.
                c.setNotificationUri(this.getContext().getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c;
    }

}
