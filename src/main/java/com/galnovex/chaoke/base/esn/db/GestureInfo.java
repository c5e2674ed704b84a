package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 当前用户的手势密码：是否开启、密码，存于 GestureInfoHelper 的 gesture_info_table，每个 muid 一行
 */
public class GestureInfo {

	private static final String TABLE = "gesture_info_table";

	private static String muid() {
		return String.valueOf(UserInfoManager.getInstance().getMuserId());
	}

	/** 是否已开启手势密码 */
	public static boolean getStatus() {
		Cursor cursor = GestureInfoHelper.getInstance().getReadableDatabase().query(TABLE,
				new String[]{"open_status"}, "muid=?", new String[]{muid()}, null, null, null);
		try {
			return cursor.moveToFirst() && cursor.getInt(0) == 1;
		} finally {
			cursor.close();
		}
	}

	/** 手势密码，未设置时为 null */
	public static String getPassword() {
		Cursor cursor = GestureInfoHelper.getInstance().getReadableDatabase().query(TABLE,
				new String[]{"password"}, "muid=?", new String[]{muid()}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static void setStatus(boolean open) {
		ContentValues values = new ContentValues();
		values.put("open_status", open ? 1 : 0);
		GestureInfoHelper.getInstance().getWritableDatabase().update(TABLE, values, "muid=?", new String[]{muid()});
	}

	/** 保存手势密码并开启 */
	public static void insertOrUpdate(String password) {
		ContentValues values = new ContentValues();
		values.put("muid", UserInfoManager.getInstance().getMuserId());
		values.put("open_status", 1);
		values.put("password", password);
		GestureInfoHelper.getInstance().getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 清除当前用户的手势密码 */
	public static void delete() {
		GestureInfoHelper.getInstance().getWritableDatabase().delete(TABLE, "muid=?", new String[]{muid()});
	}
}
