/*
 * Gives URI-based access to a files table that records files exchanged in conversations: local
 * path, network URL, both parties' jids, direction and time. A Uri is matched to the whole table
 * or to one row by numeric _id. Insert validates the required keys and then returns the new row's
 * Uri. Update and delete combine the optional _id filter with the caller's where clause. Query
 * registers the request Uri on the cursor for change notification. Unlike the emoticon tables,
 * update does not catch database errors and query applies no default sort.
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

public class FileDBTable extends YYIMDBTable {

    /**
     * Read from the app context's package name when the class first loads.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.File";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/files");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The codes are 0 and 1; neither equals NO_MATCH, so unmatched URIs still reach the default
     * branches.
     */
    private static final int FILES = 0;
    private static final int FILES_ID = 1;

    /**
     * Keys that insert requires to be present; file_name and file_size may be missing.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "file_path",
            "file_url",
            "jid",
            "opposite_jid",
            "date",
            "direction"
    };

    /**
     * Documents the readable columns; onCreate also declares file_extension, which is not listed
     * here.
     */
    public static final String[] ALL_COLUMNS = {
            "_id",      // 记录的自增主键id
            "file_path",   // 文件路径
            "file_url",    // 文件网络路径(网络文件的文件路径)
            "jid",         // 当前登录用户的jid
            "opposite_jid",// 会话对方jid
            "date",        // 文件流转产生记录时间
            "direction",   // 文件流转方向
            "file_name",   //文件名
            "file_size",   //文件大小
    };

    static {
        URI_MATCHER.addURI(AUTHORITY, "files", FILES);
        URI_MATCHER.addURI(AUTHORITY, "files/#", FILES_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case FILES:
                qb.setTables("files");
                break;
            case FILES_ID:
                qb.setTables("files");
                // The "#" pattern guarantees a digit-only segment, which goes directly into the
                // _id filter; the caller's selection is ANDed to it.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder is passed as given; a null value leaves row order to SQLite.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "files" + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_name TEXT,"
                + "file_path TEXT,"
                + "file_size INTEGER,"
                + "file_url TEXT,"
                + "jid TEXT,"
                + "opposite_jid TEXT,"
                + "direction INTEGER,"
                + "file_extension TEXT,"
                + "date INTEGER"
                + ");");
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != FILES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues values = null;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        for (String key : REQUIRED_COLUMNS) {
            if (!values.containsKey(key)) {
                // A missing key is logged before the exception is thrown, so the failure also
                // appears in the log.
                String message="Missing column: " + key;
                YYIMLogger.i(message);
                throw new IllegalArgumentException(message);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The nullColumnHack "jid" never takes effect, because jid is a required key and the
        // values therefore are never empty.
        long rowId = db.insert("files", "jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // Left unassigned on purpose; every non-throwing branch assigns it, which the compiler
        // checks.
        int count;
        switch (URI_MATCHER.match(uri)) {
            case FILES:
                count = db.delete("files", where, whereArgs);
                break;
            case FILES_ID:
                String id = uri.getPathSegments().get(1);
                // For .../files/7 with where "jid=?", the clause becomes "_id=7 AND (jid=?)"; with
                // an empty where, only "_id=7" is used.
                count = db.delete("files", TextUtils.isEmpty(where) ?
                                "_id=" + id :
                                "_id=" + id + " AND (" + where + ")",
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (match) {
            case FILES:
                // Database errors propagate to the caller here, unlike in the emoticon tables'
                // update.
                count = db.update("files", values, where, whereArgs);
                break;
            case FILES_ID:
                String segment = uri.getPathSegments().get(1);
                // The segment goes through JUMPHelper.safeParseLong in both branches of the
                // choice; the caller's where is ANDed in parentheses.
                count = db.update("files", values, TextUtils.isEmpty(where) ?
                                "_id=" + JUMPHelper.safeParseLong(segment) :
                                "_id=" + JUMPHelper.safeParseLong(segment) + " AND (" + where + ")",
                        whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {

    }
}
