package com.galnovex.chaoke.base.esn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库查询工具
 */
public class DbUtils {

	public static Cursor execQuery(SQLiteDatabase db, String sql) {
		return execQuery(db, sql, null);
	}

	/** 执行一条查询 SQL，调用方负责关闭返回的 Cursor */
	public static Cursor execQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
}
