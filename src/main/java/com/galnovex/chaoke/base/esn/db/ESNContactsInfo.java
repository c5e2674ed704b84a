package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的人员基本信息（id、姓名、头像、手机），供动态、群成员、通话等页面离线显示
 */
public class ESNContactsInfo {

	private static final String TABLE = "contacts_user";
	private static volatile Helper helper;

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, getDBName(), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (muid INTEGER PRIMARY KEY, name TEXT, avatar TEXT, phone TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public static String getDBName() {
		return "esn_contacts_" + UserInfoManager.getInstance().getMuserId() + ".db";
	}

	private static SQLiteDatabase db() {
		if (helper == null) {
			synchronized (ESNContactsInfo.class) {
				if (helper == null) {
					helper = new Helper(ESNBaseApplication.getContext());
				}
			}
		}
		return helper.getWritableDatabase();
	}

	/** 切换用户后调用，下次访问打开新用户的数据库 */
	public static void clear() {
		synchronized (ESNContactsInfo.class) {
			if (helper != null) {
				helper.close();
			}
			helper = null;
		}
	}

	public static void addOrUpdateUser(int muid, String phone, String name, String avatar) {
		ContentValues values = new ContentValues();
		values.put("muid", muid);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("phone", phone);
		db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void addOrUpdateUser(UserData user) {
		addOrUpdateUser(user.getMuid(), user.getMobilePhone(), user.getName(), user.getAvatar());
	}

	public static void addOrUpdateUsers(List<UserData> users) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (UserData user : users) {
				addOrUpdateUser(user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 没有缓存时为 null */
	public static UserData queryUserById(int muid) {
		Cursor cursor = db().query(TABLE, new String[]{"name", "avatar", "phone"}, "muid=?",
				new String[]{String.valueOf(muid)}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserData user = new UserData();
			user.setMuid(muid);
			user.setName(cursor.getString(0));
			user.setAvatars(cursor.getString(1));
			user.setMobilePhone(cursor.getString(2));
			return user;
		} finally {
			cursor.close();
		}
	}

	/** 全部缓存的人员，按姓名排序 */
	public static List<UserData> queryAllUsers() {
		List<UserData> users = new ArrayList<UserData>();
		Cursor cursor = db().query(TABLE, new String[]{"muid", "name", "avatar", "phone"}, null, null, null, null, "name");
		try {
			while (cursor.moveToNext()) {
				UserData user = new UserData();
				user.setMuid(cursor.getInt(0));
				user.setName(cursor.getString(1));
				user.setAvatars(cursor.getString(2));
				user.setMobilePhone(cursor.getString(3));
				users.add(user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}
}
