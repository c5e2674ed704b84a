/*
 * Serves one SQLite table of per-user app extras (app key, name, icon and timestamp) through
 * content-provider style insert, query, update and delete calls addressed by content URIs. A
 * UriMatcher maps the table URI to all rows and the table URI plus a numeric segment to a single
 * _id. Each call resolves its URI first and throws for any other URI. All calls use the database
 * from BaseSqLiteOpenHelper.getInstance, and onCreate builds the table with a unique index on
 * userId and appKey.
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

public class MessageAppExtraDBTable extends YYIMDBTable {

    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.message_app_extra";
    private static final String TABLE_NAME = "message_app_extra";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    private static final int APP_EXTRAS = 1;
    private static final int APP_EXTRA_ID = 2;
    private static final UriMatcher URI_MATCHER;
    /*
     * Setup content URIs for provider
     */
    static {
        // With NO_MATCH, match() returns -1 for unregistered URIs, which fall to the default
        // branches; the # pattern only matches a numeric last segment.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, APP_EXTRAS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", APP_EXTRA_ID);
    }

    /**
     * These are the columns insert() requires; together they form the unique index, so each pair
     * can be stored only once.
     */
    public static final String[] REQUIRED_COLUMNS = {"userId", "appKey"};
    public static final String[] ALL_COLUMNS = {"userId", "appIcon", "appKey", "appName", "ts"};

    @Override
    public int delete(Uri uri, String restriction,
                      String selectionArgs[]) {

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case APP_EXTRA_ID: {
                String roomId = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME,
                        TextUtils.isEmpty(restriction) ? "_id=" + roomId
                                : "_id=" + roomId + " AND (" + restriction + ")",
                        selectionArgs);
                break;
            }
            case APP_EXTRAS:
                count = db.delete(TABLE_NAME, restriction, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER, " +
                "appKey TEXT, " +
                "userId TEXT, " +
                "appName TEXT, " +
                "appIcon TEXT);");

        // The unique index on (userId, appKey) makes a second insert of the same pair fail, which
        // insert() turns into an SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_message_app_unique ON message_app_extra ("
                + "userId" + "," + "appKey" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != APP_EXTRAS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues finalValues;
        if (values != null) {
            // Copies the caller's values so the check below runs on a separate set; null values
            // become an empty set, which then fails the check.
            finalValues = new ContentValues(values);
        } else {
            finalValues = new ContentValues();
        }

        // Make sure that the fields are all set
        String[] columns = REQUIRED_COLUMNS;
        for (String col : columns) {
            if (!finalValues.containsKey(col)) {
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // appKey is the null-column hack, used only when the values set is empty. insert returns
        // -1 on failure, including a unique-index clash, and that leads to the exception below.
        long rowId = db.insert(TABLE_NAME, "appKey", finalValues);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case APP_EXTRAS:
                qBuilder.setTables(TABLE_NAME);
                break;
            case APP_EXTRA_ID:
                qBuilder.setTables(TABLE_NAME);
                // limit query to one row at most
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        BaseSqLiteOpenHelper openHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Lets the returned cursor be notified when changes to this URI are reported through
            // the content resolver.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count = 0;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (match) {

            case APP_EXTRAS:
                count = db.update(TABLE_NAME, values, selection, selectionArgs);
                break;
            case APP_EXTRA_ID:
                // The id is parsed with JUMPHelper.safeParseLong before it is written into the
                // where clause, which combines with a caller selection the same way as in delete.
                long id = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                count = db.update(TABLE_NAME, values, TextUtils.isEmpty(selection) ? "_id=" + id
                        : "_id=" + id + " AND (" + selection + ")", selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + uri);
        }

        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

}
