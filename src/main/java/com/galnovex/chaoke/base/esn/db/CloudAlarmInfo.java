package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * 云提醒（网页设置的闹钟）的开关状态，按提醒 id 保存；没有记录时状态为 0
 */
public class CloudAlarmInfo {

	private static final String TABLE = "cloud_alarm";

	/** 交给网页的一条提醒：id 与开关状态 */
	private String id;
	private int status;

	public CloudAlarmInfo(String id, int status) {
		this.id = id;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	private static class Helper extends SQLiteOpenHelper {

		private static final Helper instance = new Helper(ESNBaseApplication.getContext());

		Helper(Context context) {
			super(context, "cloud_alarm.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (alarm_id TEXT PRIMARY KEY, status INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public static void insertOrUpdate(String id, int status) {
		ContentValues values = new ContentValues();
		values.put("alarm_id", id);
		values.put("status", status);
		Helper.instance.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static int getStatus(String id) {
		Cursor cursor = Helper.instance.getReadableDatabase().query(TABLE, new String[]{"status"},
				"alarm_id=?", new String[]{id}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static void delete(String id) {
		Helper.instance.getWritableDatabase().delete(TABLE, "alarm_id=?", new String[]{id});
	}
}
