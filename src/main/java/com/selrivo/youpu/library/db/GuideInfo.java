/*
 * Records, for each current user id, whether a one-time guide has already been shown, using a
 * single-column SQLite table opened through the GuideInfoHelper singleton. showGuide looks up the
 * current user's row and inserts one if none exists, so it returns true the first time for a user
 * and false afterwards.
 */
package com.selrivo.youpu.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.db.DbUtils;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 描述：网盘引导页显示类
 */
public class GuideInfo {
    public static String TABLE_NAME_DB = "library_guide_table.db";
    public static String TABLE_NAME = "library_guide_table";

    public static String UID = "uid";



    public static int VERSION = 1;

    public static SQLiteDatabase getSQLite() {
        return GuideInfoHelper.getInstance().getWritableDatabase();
    }

    /**
     * 判断改用户是否现实了引导页
     *
     * @return true:不存在
     */
    static public boolean showGuide() {
        final SQLiteDatabase mDB = getSQLite();
        mDB.beginTransaction();
        // The user id is concatenated straight into the SQL, so the query matches rows whose uid
        // equals the current id.
        final Cursor cursor = DbUtils.execQuery(mDB, "select * from " + TABLE_NAME + " where "
                + UID + " = " + UserInfoManager.getInstance().getMuserId());
        boolean flag = true;
        if (cursor != null && cursor.getCount() > 0) {
            flag = false;
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // insertUser opens its own transaction nested inside this one, and Android commits
            // both when the outer transaction ends successfully.
            insertUser();
        }
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
        return flag;
    }

    private static void insertUser() {
        final SQLiteDatabase mDB = getSQLite();
        mDB.beginTransaction();
        final ContentValues cv = new ContentValues();
        // Stored as an integer to match the INTEGER PRIMARY KEY column created by GuideInfoHelper.
        cv.put(UID, Integer.valueOf(UserInfoManager.getInstance().getMuserId()));
        mDB.insert(TABLE_NAME, null, cv);
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

}
