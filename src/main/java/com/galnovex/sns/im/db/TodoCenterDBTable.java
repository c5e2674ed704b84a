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

/**
 * 待办Provider表
 */
public class TodoCenterDBTable extends YYIMDBTable {

    private static final int TODO_CEMTERS = 0;
    private static final int TODO_CENTER_ID = 1;

    /**
     * 协议地址标识
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.todocenter";

    /**
     * 查询待办表的协议地址
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "todo_center");


    /**
     * Any URI outside the two registered patterns yields NO_MATCH and is rejected by each
     * operation's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "todo_center", TODO_CEMTERS);
        URI_MATCHER.addURI(AUTHORITY, "todo_center" + "/#", TODO_CENTER_ID);
    }


    // 查询所有字段
    public static final String[] ALL_COLUMNS = new String[]{
            "appIconUrl",
            "appId",
            "appName",
            "businessKey",
            "content",
            "createTime",
            "deadline",
            "doneStatus",
            "todo_id",
            "url",
            "memId",
            "originMemId",
            "qzId",
            "title",
            "typeName",
            "readStatus",
            "updateTime",
            "innerType",
            "userId",
            "businessData",
            "templateId",
            "i18n_data",
            "miniProgramUrl"

    };

    /**
     * These two form the unique index key, so insert demands both be present; a key present with a
     * null value still passes, since only containsKey is checked.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "userId",
            "todo_id",
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Time and status columns are INTEGER, while most descriptive fields, including innerType,
        // are TEXT.
        String sqlAllUser = "CREATE TABLE " + "todo_center"
                + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + "appIconUrl" + " TEXT" + ", "
                + "appId" + " TEXT" + ", "
                + "appName" + " TEXT" + ", "
                + "businessKey" + " TEXT" + ", "
                + "content" + " TEXT" + ", "
                + "createTime" + " INTEGER" + ", "
                + "deadline" + " INTEGER" + ", "
                + "doneStatus" + " INTEGER" + ", "
                + "todo_id" + " INTEGER" + ", "
                + "url" + " TEXT" + ", "
                + "memId" + " TEXT" + ", "
                + "originMemId" + " TEXT" + ", "
                + "businessData" + " TEXT" + ", "
                + "qzId" + " TEXT" + ", "
                + "title" + " TEXT" + ", "
                + "typeName" + " TEXT" + ", "
                + "updateTime" + " INTEGER" + ", "
                + "readStatus" + " INTEGER" + ", "
                + "userId" + " TEXT" + ", "
                + "innerType" + " TEXT" + ","
                + "templateId" + " TEXT" + ", "
                + "i18n_data" + " TEXT" + ", "
                + "miniProgramUrl" + " TEXT" + " );";
        db.execSQL(sqlAllUser);
        String sqlTodoCenterAllRowid = "CREATE UNIQUE INDEX idx_todo_center_unique ON " + "todo_center" + " ("
                + "todo_id" + ","
                + "userId" + ");";
        db.execSQL(sqlTodoCenterAllRowid);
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
            case TODO_CEMTERS:
                count = db.delete("todo_center", where, whereArgs);
                break;
            case TODO_CENTER_ID:
                String jidId = url.getPathSegments().get(1);
                // The caller's where is parenthesized after the id test, so "readStatus=0 OR
                // doneStatus=1" with id 9 becomes "_id=9 AND (readStatus=0 OR doneStatus=1)" and
                // cannot reach other rows.
                count = db.delete("todo_center",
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
        if (URI_MATCHER.match(uri) != TODO_CEMTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Copies the input so the caller's object is not changed; a null input becomes empty and
        // fails the userId check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        long rowId = db.insert("todo_center",
                "todo_id", values);

        // If the insert succeed then the rowId is the _id of the row
        if (rowId >= 0) {
            return ContentUris.withAppendedId(
                    CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case TODO_CEMTERS:
                count = db.update("todo_center", values, where, whereArgs);
                break;
            case TODO_CENTER_ID:
                // The segment has already matched "#", so it holds only digits when parsed here.
                long rowId = JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                // Keeps the _id restriction first and the caller's where in parentheses, exactly
                // as delete does.
                count = db.update("todo_center",
                        values,
                        TextUtils.isEmpty(where) ? "_id" + "=" + rowId
                                : "_id" + "=" + rowId + " AND (" + where + ")",
                        whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case TODO_CEMTERS:
                qb.setTables("todo_center");
                break;
            case TODO_CENTER_ID:
                qb.setTables("todo_center");
                // SQLiteQueryBuilder ANDs this with the caller's selection, so the result holds at
                // most the one addressed row.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // Get the database and runs the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder is passed through unchanged; with null the row order is left to SQLite.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (c == null) {
            YYIMLogger.i("todo center.query: failed");
        } else {
            // Ties the cursor to this URI so it is notified when a change is announced on it
            // through the same ContentResolver.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

}
