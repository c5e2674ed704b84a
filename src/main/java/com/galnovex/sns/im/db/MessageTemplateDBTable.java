/*
 * Serves the message_template SQLite table through content URIs under the host app's
 * MessageTemplate authority, one row per template with its id, origin, type and the texts in
 * template_cn, template_en and template_tw. A static UriMatcher splits URIs into the whole table
 * and a single numeric _id. For the single-id form, query, delete and update add _id=N and AND any
 * caller clause after it, while insert accepts only the whole-table form. The database comes from
 * BaseSqLiteOpenHelper's shared instance, after onCreate has created the table.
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

public class MessageTemplateDBTable extends YYIMDBTable {

    // Columns that must be present when inserting a template
    public static final String[] REQUIRED_COLUMNS = new String[] {"template_id",
            "template_origin", "template_type",
            "template_cn", "template_en",
            "template_tw"};
    /**
     * Omits template_ctime and template_category, which onCreate also creates.
     */
    public static final String[] ALL_COLUMNS = new String[] {"_id",
            "template_id",
            "template_origin",
            "template_type",
            "template_utime",
            "template_cn",
            "template_en",
            "template_tw"};

    /**
     * Derived from the host app's package name at class load, so YYIMChat needs its app context
     * before this class is first used.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName()
            + ".provider.MessageTemplate";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message_template");
    private static final int MESSAGE_TEMPLATES = 0;
    private static final int MESSAGE_TEMPLATE_ID = 1;
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "message_template", MESSAGE_TEMPLATES);
        // The # wildcard matches digits only, so a URI ending message_template/3 is
        // MESSAGE_TEMPLATE_ID, and any non-numeric tail matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "message_template/#", MESSAGE_TEMPLATE_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
        case MESSAGE_TEMPLATES:
            qb.setTables("message_template");
            break;
        case MESSAGE_TEMPLATE_ID:
            qb.setTables("message_template");
            // If the incoming URI was for a single row, we add the _ID to
            // the selection
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        default:
            // If the URI doesn't match any of the known patterns, throw an
            // exception.
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // sortOrder passes through unchanged, so when it is null the row order is whatever SQLite
        // returns.
        Cursor c = qb.query(BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // Registration is not wrapped in a try here, so an error from it reaches the caller; a
            // null cursor is logged and returned as null.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique index exists, so the same template_id can be inserted more than once as
        // separate rows.
        db.execSQL("CREATE TABLE message_template ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "template_id TEXT,"
                + "template_utime INTEGER,"
                + "template_origin TEXT,"
                + "template_type TEXT,"
                + "template_cn TEXT,"
                + "template_en TEXT,"
                + "template_ctime INTEGER,"
                + "template_category TEXT,"
                + "template_tw TEXT" + ");");
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != MESSAGE_TEMPLATES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        // A key with a null value passes this check; a null initialValues becomes empty values and
        // fails on template_id.
        for (String a : MessageTemplateDBTable.REQUIRED_COLUMNS) {
            if (!values.containsKey(a)) {
                YYIMLogger.i("Missing column: " + a);
                throw new IllegalArgumentException("Missing column: " + a);
            }
        }
        // insert yields -1 rather than throwing on a database error, and the code below turns that
        // into SQLException; row 3 would return a URI ending message_template/3.
        long rowId = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .insert("message_template", null, values);
        // If record is added successfully
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        // Database errors in delete and update are not caught and reach the caller.
        SQLiteDatabase writableDB = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
        case MESSAGE_TEMPLATES:
            count = writableDB.delete("message_template", where, whereArgs);
            break;

        case MESSAGE_TEMPLATE_ID:
            String rowId = uri.getPathSegments().get(1);
            // With a where clause the id and the clause are ANDed, e.g. _id=3 AND
            // (template_type=?), so an OR in the caller's clause cannot reach past row 3.
            count = writableDB.delete(
                    "message_template",
                    TextUtils.isEmpty(where) ? ("_id=" + rowId) : ("_id"
                            + "=" + rowId + " AND (" + where + ')'), whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase writableDB = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
        switch (match) {
        case MESSAGE_TEMPLATES:
            // Perform an update
            count = writableDB
                    .update("message_template", values, where, whereArgs);
            break;
        case MESSAGE_TEMPLATE_ID:
            // Despite its name, this is the row's _id from the path, not the template_id column.
            long template_id = JUMPHelper.safeParseLong((uri.getPathSegments().get(1)));
            // For a single-row URI the id from the path limits the update, together with where
            // when one is given.
            count = writableDB
                    .update("message_template", values,
                            TextUtils.isEmpty(where) ? ("_id=" + template_id)
                                    : ("_id=" + template_id + " AND (" + where + ')'), whereArgs);
            break;
        default:
            // Unknown URIs throw UnsupportedOperationException here but IllegalArgumentException
            // in query, insert and delete.
            throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
