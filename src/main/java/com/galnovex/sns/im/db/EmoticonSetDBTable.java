/*
 * Gives URI-based insert, query, update and delete access to the emoticon_set (emoticon album)
 * table, and creates it in onCreate. A Uri is matched either to the whole table or to one row by
 * its numeric _id. The row forms add an "_id=" filter to the caller's selection, and the other
 * forms pass the selection through unchanged. EmoticonDBTable joins to the table created here on
 * albumId. Each operation opens the database through BaseSqLiteOpenHelper.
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

/**
 * 表情专辑表
 */
public class EmoticonSetDBTable extends YYIMDBTable {
    private final String TAG = "EmoticonSetDBTable";

    /**
     * Built from the app package name when the class loads; it differs from the emoticon table's
     * authority, so the two tables answer separate URI sets.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.Emoticonsets";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/emoticon_set");
    /**
     * Fixed albumId string; it matches the TEXT type of the albumId column.
     */
    public static final String FAVOURITE_EMOTICON_SET_ALBUM_ID = "favourite_emoticon_set";


    /**
     * Single-row Uri for a set's _id; only a non-negative id yields a segment that the "#" pattern
     * in URI_MATCHER accepts.
     */
    public static Uri getContentURI(int id) {
        return Uri.parse("content://" + AUTHORITY + "/emoticon_set" + "/" + id);
    }

    /**
     * Sequence is unqualified here, since queries on this table never join.
     */
    public static final String DEFAULT_SORT_ORDER = "sequence ASC";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int EMOTICON_SETS = 1;
    private static final int EMOTICON_SET_ID = 2;

    /**
     * Keys that insert requires the values to contain; the other columns of ALL_COLUMNS, such as
     * sequence or couldUse, may be left out.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "albumId", // 表情专辑id
            "thumbImage", // 表情专辑标志缩略图
            "name",  //表情专辑名字
            "url", // 表情专辑标志url地址
            "enable", // 表情专辑状态
    };

    /**
     * Lists the column names exactly as onCreate declares them, including the spellings
     * "descption" and "extensionFiled"; a projection has to use those same spellings to resolve.
     */
    public static final String[] ALL_COLUMNS = {
            "_id",
            "albumId", // 表情专辑id
            "thumbImage", // 表情专辑标志缩略图
            "name",  //表情专辑名字
            "descption", //表情专辑描述
            "enable", // 表情专辑状态
            "sequence", // 表情专辑排列序号
            "download", // 表情专辑下载次数
            "bannerImage", // 表情专辑广告背景图
            "copyRight", // 表情专辑版权信息
            "declaration", // 表情专辑声明字段
            "extensionFiled", // 表情专辑扩展字段
            "size", // 表情专辑尺寸大小
            "url", // 表情专辑标志url地址
            "packageName", // 表情专辑标表情包名
            "userId", //专辑所属用户
            "couldUse"//是否可以使用
    };

    static {
        URI_MATCHER.addURI(AUTHORITY, "emoticon_set", EMOTICON_SETS);
        // "/#" accepts only digit segments, so the value read back from getPathSegments().get(1)
        // is numeric before it goes into the _id clause.
        URI_MATCHER.addURI(AUTHORITY, "emoticon_set" + "/#", EMOTICON_SET_ID);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[]
            selectionArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case EMOTICON_SETS:
                count = db.delete("emoticon_set", selection, selectionArgs);
                break;
            case EMOTICON_SET_ID:
                // For .../emoticon_set/3 with selection "enable=?", the delete clause becomes
                // "_id=3 AND (enable=?)", and selectionArgs still binds to the caller's
                // placeholder.
                String ret = uri.getPathSegments().get(1);
                count = db.delete("emoticon_set", TextUtils
                                .isEmpty(selection) ?
                                "_id=" + ret :
                                "_id=" + ret + " AND (" + selection + ")", selectionArgs
                );
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // albumId is a plain TEXT column with no unique constraint, so the same album can be
        // inserted more than once and each copy gets its own _id.
        db.execSQL("CREATE TABLE " + "emoticon_set" + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "albumId" + " TEXT,"
                + "thumbImage" + " TEXT,"
                + "name" + " TEXT,"
                + "couldUse" + " INTEGER,"
                + "descption" + " TEXT,"
                + "enable" + " INTEGER,"
                + "sequence" + " INTEGER,"
                + "download" + " INTEGER,"
                + "bannerImage" + " TEXT,"
                + "copyRight" + " TEXT,"
                + "declaration" + " TEXT,"
                + "extensionFiled" + " TEXT,"
                + "size" + " INTEGER,"
                + "url" + " TEXT,"
                + "packageName" + " TEXT,"
                + "userId" + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The row Uri form is rejected; new rows go only to the table Uri, and the returned Uri
        // carries the generated _id.
        if (URI_MATCHER.match(uri) != EMOTICON_SETS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values = null;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Checks only that each key is present, so a key mapped to a null value passes.
        for (String key : REQUIRED_COLUMNS) {
            if (values.containsKey(key) == false) {
                throw new IllegalArgumentException("Missing column: " + key);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("emoticon_set", null,
                values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The result has the same shape getContentURI builds, so it can be passed straight back to
        // query, update or delete.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean distinct) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setDistinct(distinct);
        String orderBy = null;
        switch (URI_MATCHER.match(uri)) {
            case EMOTICON_SETS:
                qb.setTables("emoticon_set");
                break;
            case EMOTICON_SET_ID:
                qb.setTables("emoticon_set");
                // The filter goes in as two appendWhere calls that together form "_id=<digits>";
                // the caller's selection is then ANDed to it.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // If no sort order is specified use the default
        if (TextUtils.isEmpty(sortOrder)) {
            // An empty or null sortOrder falls back to ascending sequence; sets with a null
            // sequence come first under SQLite's null ordering.
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        if (ret == null) {
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            //注册查询数据的Uri
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case EMOTICON_SETS:
                // Errors from the update are logged and swallowed, leaving count at 0.
                try {
                    count = db.update("emoticon_set", values, where, whereArgs);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage(), e);
                }
                break;
            case EMOTICON_SET_ID:
                String segment = uri.getPathSegments().get(1);
                // The segment is converted with JUMPHelper.safeParseLong before it enters the SQL;
                // the caller's where is ANDed in parentheses, and whereArgs binds only to that
                // part.
                String orWhere = "_id=" + JUMPHelper.safeParseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    orWhere = orWhere + " and (" + where + ")";
                }
                try {
                    count = db.update("emoticon_set", values, orWhere,
                            whereArgs);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage(), e);
                }
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + uri);
        }
        return count;
    }
}
