/*
 * Gives URI-based insert, query, update and delete access to the emoticon table, shared through
 * BaseSqLiteOpenHelper, and creates that table in onCreate. Each operation first sorts the
 * incoming Uri into one of three URI_MATCHER codes: the whole table, one row by _id, or the
 * emoticon table left-joined with emoticon_set on albumId. It then builds the SQL from that code.
 * The join reads the emoticon_set table that EmoticonSetDBTable.onCreate creates. Queries register
 * the request Uri on the returned cursor so it can watch for changes.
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

/**
 * 表情表
 */
public class EmoticonDBTable extends YYIMDBTable {
    private final String TAG = "EmoticonDBTable";
    /**
     * Evaluated when the class first loads, so YYIMChat.getInstance().getAppContext() must already
     * return a context at that moment, because getPackageName is called on it directly.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.Emoticon";
    /**
     * Base URI for the plain table; insert appends the new row id to it when building its result.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/emoticon");

    /**
     * Builds the single-row form that URI_MATCHER maps to EMOTICON_ID. A negative id gives a
     * segment such as "-5", which the "#" pattern does not match, so operations given that Uri
     * throw.
     */
    public static Uri getContentURI(int id) {
        return Uri.parse("content://" + AUTHORITY + "/emoticon" + "/" + id);
    }

    /**
     * Applied only to the plain-table codes; the join code uses a qualified sequence column
     * instead, because emoticon_set also has a sequence column.
     */
    public static final String DEFAULT_SORT_ORDER = "sequence ASC";
    /**
     * Passed as the table clause for the join code. Because it is a left join, emoticons whose
     * albumId has no matching set row still appear, with null set columns.
     */
    public static String EMOTICON_JOIN_EMOTICON_SET_TABLE = "emoticon left join emoticon_set on " + TableConst.tableColumn("emoticon", "albumId") + " = " + TableConst.tableColumn("emoticon_set", "albumId");
    public static final Uri CONTENT_JOIN_SET = Uri.parse("content://" + AUTHORITY + "/emoticon_join_all");
    /**
     * Codes start at 1, so none collides with NO_MATCH; an unregistered Uri reaches the default
     * branch of each switch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int EMOTICONS = 1;
    private static final int EMOTICON_ID = 2;
    private static final int EMOTICON_AND_EMOTICON_SET = 3;
    /**
     * Keys that insert requires to be present in the supplied values, otherwise it throws
     * IllegalArgumentException; suffix, userId and localPath may be left out.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "id", // id
            "name",  //图片名称
            "originImage", // 图片原图url
            "sequence", // 图片根据专辑内排列顺序
            "thumbImage",//图片缩略图url
            "albumId",//专辑ID
    };

    /**
     * Every column onCreate declares except the _id row key; the text column "id" is separate from
     * _id, and the URIs address _id.
     */
    public static final String[] ALL_COLUMNS = {
            "id", // id
            "name",  //图片名称
            "originImage", // 图片原图url
            "sequence", // 图片根据专辑内排列顺序
            "suffix", // 图片后缀名
            "thumbImage",//图片缩略图url
            "albumId",//专辑ID
            "userId", //专辑所属用户
            "localPath"
    };

    /**
     * Projection for the join code. Columns are named through TableConst.tableColumn with their
     * table, which keeps id, name, albumId and sequence distinct where both tables have them;
     * emoticon_set's sequence is included alongside the emoticon one.
     */
    public static final String[] EMOTICON_AND_SET_ALL_COLUMNS = {
            TableConst.tableColumn("emoticon", "id"), // id
            TableConst.tableColumn("emoticon", "name"),  //图片名称
            TableConst.tableColumn("emoticon", "originImage"), // 图片原图url
            TableConst.tableColumn("emoticon", "sequence"), // 图片根据专辑内排列顺序
            //图片后缀名
            TableConst.tableColumn("emoticon", "suffix"),
            TableConst.tableColumn("emoticon", "thumbImage"),//图片缩略图url
            //专辑ID
            TableConst.tableColumn("emoticon", "albumId"),
            //专辑所属用户
            TableConst.tableColumn("emoticon", "userId"),
            TableConst.tableColumn("emoticon_set", "sequence"),
            //图片本地路径
            TableConst.tableColumn("emoticon", "localPath")
    };

    static {
        URI_MATCHER.addURI(AUTHORITY, "emoticon", EMOTICONS);
        // "#" matches only a run of digits, so the second path segment later pasted into "_id="
        // SQL is numeric.
        URI_MATCHER.addURI(AUTHORITY, "emoticon" + "/#", EMOTICON_ID);
        URI_MATCHER.addURI(AUTHORITY, "emoticon_join_all", EMOTICON_AND_EMOTICON_SET);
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
            case EMOTICONS:
                count = db.delete("emoticon", selection, selectionArgs);
                break;
            case EMOTICON_ID:
                // For .../emoticon/5 the path segments are ["emoticon","5"], so ret is "5". With
                // selection "albumId=?" the clause becomes "_id=5 AND (albumId=?)". The
                // parentheses keep an OR inside the selection from escaping the _id filter.
                String ret = uri.getPathSegments().get(1);
                count = db.delete("emoticon", TextUtils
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
        db.execSQL("CREATE TABLE " + "emoticon" + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id" + " TEXT,"
                + "name" + " TEXT,"
                + "albumId" + " TEXT,"
                + "userId" + " TEXT,"
                + "thumbImage" + " TEXT,"
                + "suffix" + " TEXT,"
                + "sequence" + " INTEGER,"
                + "originImage" + " TEXT,"
                + " " + "localPath" + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the whole-table Uri accepts inserts; a row Uri or the join Uri throws.
        if (URI_MATCHER.match(uri) != EMOTICONS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values = null;
        if (initialValues != null) {
            // Copies the caller's values before checking them; a null argument becomes empty
            // values and fails on the first required key.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        for (String key : REQUIRED_COLUMNS) {
            if (values.containsKey(key) == false) {
                throw new IllegalArgumentException("Missing column: " + key);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The null column hack is irrelevant here, since the required-key check guarantees the
        // values are not empty. A negative row id means the insert failed and is turned into an
        // exception.
        long rowId = db.insert("emoticon", null,
                values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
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
            case EMOTICONS:
                qb.setTables("emoticon");
                break;
            case EMOTICON_ID:
                qb.setTables("emoticon");
                // The row filter goes in through appendWhere, so the caller's selection is still
                // applied on top of it with AND.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case EMOTICON_AND_EMOTICON_SET:
                qb.setTables(EMOTICON_JOIN_EMOTICON_SET_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // If no sort order is specified use the default
        if (TextUtils.isEmpty(sortOrder)) {
            // With no caller sort order, the join is ordered by emoticon.sequence ascending and
            // the plain-table codes by DEFAULT_SORT_ORDER; any non-empty sortOrder is used
            // unchanged.
            orderBy = URI_MATCHER.match(uri) == EMOTICON_AND_EMOTICON_SET
                    ? TableConst.tableColumn("emoticon", "sequence") + " ASC" : DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        if (ret == null) {
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            // A failure while registering the notification Uri is logged, and the cursor is still
            // returned.
            try {
                //注册查询数据的Uri
                ret.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (Exception e) {
                YYIMLogger.e(TAG, "query error", e);
            }
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case EMOTICONS:

                // Database errors are logged, not thrown, so a failed update returns 0 just like
                // an update that matched no rows.
                try {
                    count = db.update("emoticon", values, where, whereArgs);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage(), e);
                }
                break;
            case EMOTICON_ID:
                String segment = uri.getPathSegments().get(1);
                // The id segment goes through JUMPHelper.safeParseLong before reaching the SQL,
                // unlike delete, which pastes the raw segment; the caller's where is ANDed inside
                // parentheses.
                String orWhere = "_id=" + JUMPHelper.safeParseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    orWhere = orWhere + " and (" + where + ")";
                }
                try {
                    count = db.update("emoticon", values, orWhere,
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
