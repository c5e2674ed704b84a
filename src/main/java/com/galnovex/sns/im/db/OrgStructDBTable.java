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
 * 组织结构表：按登录用户（user_id）保存组织和人员节点，pid为上级组织id，
 * type为0是组织、1是人员；同一用户下同一上级里的同一节点只有一行。
 */
public class OrgStructDBTable extends YYIMDBTable {

    /**
     * Read when the class loads, from YYIMChat's application context, so that context must be set
     * before this class is first used.
     */
    public static final String AUTHORITY = YYIMChat.getInstance().getAppContext().getPackageName() + ".provider.org_struct";
    private static final String TABLE_NAME = "org_struct";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    private static final int STRUCTS = 1;
    private static final int STRUCT_ID = 2;
    private static final UriMatcher URI_MATCHER;
    /*
     * Setup content URIs for provider
     */
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, STRUCTS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", STRUCT_ID);
    }

    public static final String[] REQUIRED_COLUMNS = {"user_id", "id"};
    public static final String[] ALL_COLUMNS = {"user_id", "id", "pid", "name", "photo", "type", "is_leaf",
            "member_count", "sort", "email", "mobile", "position"};

    @Override
    public int delete(Uri uri, String restriction,
                      String selectionArgs[]) {

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case STRUCT_ID: {
                String rowId = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME,
                        TextUtils.isEmpty(restriction) ? "_id=" + rowId
                                : "_id=" + rowId + " AND (" + restriction + ")",
                        selectionArgs);
                break;
            }
            case STRUCTS:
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
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_id TEXT, " +
                "id TEXT, " +
                "pid TEXT, " +
                "name TEXT, " +
                "photo TEXT, " +
                "type INTEGER, " +
                "is_leaf INTEGER, " +
                "member_count INTEGER, " +
                "sort INTEGER, " +
                "email TEXT, " +
                "mobile TEXT, " +
                "position TEXT);");
        db.execSQL("CREATE UNIQUE INDEX idx_org_struct_unique ON org_struct (user_id, id, pid);");
    }

    /**
     * Left empty, so a version change does not alter this table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != STRUCTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        ContentValues finalValues;
        if (values != null) {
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
        long rowId = db.insert(TABLE_NAME, "id", finalValues);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case STRUCTS:
                qBuilder.setTables(TABLE_NAME);
                break;
            case STRUCT_ID:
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
            YYIMLogger.i("OrgStructDBTable.query: failed");
        } else {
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

            case STRUCTS:
                count = db.update(TABLE_NAME, values, selection, selectionArgs);
                break;
            case STRUCT_ID:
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
