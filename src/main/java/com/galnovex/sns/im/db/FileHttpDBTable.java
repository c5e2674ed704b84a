/*
 * Stores rows of an ID, an MD5 and a STATE in the "file_http" table and serves them through
 * content-provider style query, insert, delete and update calls. URI_MATCHER sorts each URI into
 * the whole table or a single row picked by its _id path segment, and any other URI throws. Each
 * operation gets its database from the BaseSqLiteOpenHelper singleton for the current context, so
 * all four share one helper. The table is created by onCreate, and insert rejects rows that lack
 * ID or MD5.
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

public class FileHttpDBTable extends YYIMDBTable {

    private static final int FILES = 0;
    private static final int FILES_ID = 1;

    /**
     * Built from the app's package name when the class is loaded, so YYIMChat must already hold an
     * application context before this class is first used.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.FileHttp";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/file_http");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Insert checks for these keys only by presence, so a key mapped to null still passes.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{"ID", "MD5"};
    public static final String[] ALL_COLUMNS = new String[]{"ID", "MD5", "STATE"};

    static {
        URI_MATCHER.addURI(AUTHORITY, "file_http", FILES);
        // The "#" pattern matches only a numeric segment, so a URI like file_http/abc matches
        // nothing and is rejected by every operation.
        URI_MATCHER.addURI(AUTHORITY, "file_http/#", FILES_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case FILES:
                queryBuilder.setTables("file_http");
                break;
            case FILES_ID:
                queryBuilder.setTables("file_http");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();

        // No GROUP BY or HAVING is passed, so rows come back one per stored record.
        Cursor ret = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);

        if (ret == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // Registers the cursor on this URI so it is told when a change is notified for the
            // same URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlString = "CREATE TABLE " + "file_http" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ID" + " TEXT," +
                "STATE" + " INTEGER," +
                "MD5" + " TEXT);";

        db.execSQL(sqlString);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != FILES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Checks and inserts work on a copy, and a null argument becomes an empty set that then
        // fails the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) :
                new ContentValues();

        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: " + requiredColumn);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("file_http", "jid", values);

        // SQLiteDatabase.insert returns -1 when the row cannot be written, which is turned into an
        // exception here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // The returned URI has the FILES_ID form, so row 7 comes back as .../file_http/7 and can
        // be passed straight to delete or update.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;

        switch (URI_MATCHER.match(uri)) {
            case FILES:
                count = db.delete("file_http", selection, selectionArgs);
                break;

            case FILES_ID:
                String id = uri.getPathSegments().get(1);

                String finalWhere;
                if (TextUtils.isEmpty(selection)) {
                    finalWhere = "_id=" + id;
                } else {
                    // The caller's selection is wrapped in parentheses so an OR inside it cannot
                    // widen the match past this one row: "a=1 OR b=2" becomes "_id=5 AND (a=1 OR
                    // b=2)".
                    finalWhere = "_id=" + id + " AND (" + selection + ")";
                }

                count = db.delete("file_http", finalWhere, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        int match = URI_MATCHER.match(uri);

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (match) {
            case FILES:
                count = db.update("file_http", values, selection, selectionArgs);
                break;

            case FILES_ID:
                // The id segment goes through JUMPHelper.safeParseLong before it is joined into
                // the clause, and any caller selection is added in parentheses just as in delete.
                count = db.update("file_http", values, "_id=" + JUMPHelper.safeParseLong(uri.getPathSegments().get(1))
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
                break;

            default:
                // Unlike the other operations, an unmatched URI here throws
                // UnsupportedOperationException rather than IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

}
