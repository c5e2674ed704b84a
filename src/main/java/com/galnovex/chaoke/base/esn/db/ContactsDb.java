package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.CommonUser;
import com.galnovex.chaoke.base.esn.vo.LatelyUser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的通讯录缓存：常用联系人（表 commonuser，可按姓名、拼音、手机、邮箱搜索，
 * permission 为 0 时表示在其空间中不可见）和最近联系人（表 latelyuser）
 */
public class ContactsDb extends BaseDb {

	private static final String TAG = "ContactsDb";
	private static final String TABLE_COMMON = "commonuser";
	private static final int PAGE_SIZE = 20;
	private static volatile ContactsDb instance;

	private ContactsDb() {
		super(ESNBaseApplication.getContext(), "contacts_" + UserInfoManager.getInstance().getMuserId() + ".db", 1);
	}

	public static ContactsDb getInstance() {
		if (instance == null) {
			synchronized (ContactsDb.class) {
				if (instance == null) {
					instance = new ContactsDb();
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		synchronized (ContactsDb.class) {
			if (instance != null) {
				instance.close();
			}
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, LatelyUser.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COMMON + " (member_id INTEGER, qz_id INTEGER, name TEXT,"
				+ " avatar TEXT, email TEXT, mobile TEXT, follow INTEGER, is_admin TEXT, sex TEXT, dept_name TEXT,"
				+ " dept_id INTEGER, pinyin TEXT, head_char TEXT, enterprise_id TEXT, org_name TEXT, work_status TEXT,"
				+ " permission INTEGER DEFAULT 1, PRIMARY KEY (member_id, qz_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/** 按 SQL 查询，结果映射为 clazz 对象 */
	public <T> List<T> queryObjcet(Class<T> clazz, String sql) {
		try {
			Dao<T, ?> dao = getDao(clazz);
			return dao.queryRaw(sql, dao.getRawRowMapper()).getResults();
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
			return new ArrayList<>();
		}
	}

	/** 执行一条删除 SQL */
	public void delete(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/** 设置某空间全部常用联系人的可见性 */
	public void updateCommonUserPermission(int qzId, int permission) {
		ContentValues values = new ContentValues();
		values.put("permission", permission);
		getWritableDatabase().update(TABLE_COMMON, values, "qz_id=?", new String[]{String.valueOf(qzId)});
	}

	/** 设置某空间中部分常用联系人的可见性 */
	public void updateCommonUserPermission(int qzId, List<Integer> memberIds, int permission) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("permission", permission);
		db.beginTransaction();
		try {
			for (Integer memberId : memberIds) {
				db.update(TABLE_COMMON, values, "qz_id=? and member_id=?",
						new String[]{String.valueOf(qzId), String.valueOf(memberId)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void insertOrUpdate(CommonUser user) {
		ContentValues values = new ContentValues();
		values.put("member_id", user.getMember_id());
		values.put("qz_id", user.getQzID());
		values.put("name", user.getName());
		values.put("avatar", user.getAvatar());
		values.put("email", user.getEmail());
		values.put("mobile", user.getMobile());
		values.put("follow", user.getFollow());
		values.put("is_admin", user.getIs_admin());
		values.put("sex", user.getSex());
		values.put("dept_name", user.getDeptName());
		values.put("dept_id", user.getDeptId());
		values.put("pinyin", user.getPinyin());
		values.put("head_char", user.getHeadChar());
		values.put("enterprise_id", user.getEnterpriseId());
		values.put("org_name", user.getOrgName());
		values.put("work_status", user.getWorkStatus());
		getInstance().getWritableDatabase().insertWithOnConflict(TABLE_COMMON, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 搜索可见的常用联系人：任一关键字出现在姓名、拼音、手机或邮箱中，按拼音排序分页（page 从 1 开始）
	 */
	public static List<CommonUser> queryCommonUserByKey(List<String> keys, int page) {
		StringBuilder where = new StringBuilder("permission=1 and (");
		List<String> args = new ArrayList<>();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				where.append(" or ");
			}
			where.append("name like ? or pinyin like ? or mobile like ? or email like ?");
			String like = "%" + keys.get(i) + "%";
			for (int j = 0; j < 4; j++) {
				args.add(like);
			}
		}
		where.append(")");
		String limit = ((Math.max(page, 1) - 1) * PAGE_SIZE) + "," + PAGE_SIZE;
		List<CommonUser> users = new ArrayList<>();
		Cursor cursor = getInstance().getReadableDatabase().query(TABLE_COMMON, new String[]{"member_id", "name", "avatar",
						"email", "mobile", "follow", "is_admin", "sex", "dept_name", "dept_id", "pinyin", "head_char", "qz_id",
						"enterprise_id", "org_name", "work_status"}, where.toString(), args.toArray(new String[0]),
				null, null, "pinyin", limit);
		try {
			while (cursor.moveToNext()) {
				users.add(new CommonUser(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
						cursor.getInt(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13),
						cursor.getString(14), cursor.getString(15)));
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	public static void delCommonUser(int memberId) {
		getInstance().getWritableDatabase().delete(TABLE_COMMON, "member_id=?", new String[]{String.valueOf(memberId)});
	}

	public static void delAllCommonUser() {
		getInstance().getWritableDatabase().delete(TABLE_COMMON, null, null);
	}
}
