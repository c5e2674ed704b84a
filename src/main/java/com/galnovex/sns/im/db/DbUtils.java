package com.galnovex.sns.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具：降级处理、删除全部表、LIKE关键字转义
 */
public class DbUtils {

    /**
     * 数据库降级：删除全部表后按当前版本重建（降级会丢失已存的数据）
     */
    public static void onDowngrade(SQLiteOpenHelper helper, SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDbAllTable(db);
        helper.onCreate(db);
    }

    /**
     * 删除库中全部的表（sqlite和android自身的表除外）
     */
    public static void dropDbAllTable(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
                new String[]{"table", "sqlite_%", "android_metadata"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
    }

    /**
     * 转义放在双引号里的LIKE关键字（如 like "%关键字%"）：双引号写成两个
     */
    public static String sqliteEscape(String keyWord) {
        if (keyWord == null) {
            return "";
        }
        return keyWord.replace("\"", "\"\"");
    }
}
