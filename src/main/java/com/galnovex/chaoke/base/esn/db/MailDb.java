package com.galnovex.chaoke.base.esn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.ChannelItem;
import com.galnovex.chaoke.base.esn.vo.Items;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的微邮、头条、话题、通话记录等缓存数据库
 */
public class MailDb extends BaseDb {

	private static final String TAG = "MailDb";
	private static final int VERSION = 1;
	/** 头条列表：某栏目、某菜单下的条目 id 及其顺序 */
	private static final String TABLE_HEADLINE_INDEX = "headline_index";
	private static volatile MailDb instance;

	private MailDb() {
		super(ESNBaseApplication.getContext(), getDBName(), VERSION);
	}

	public static String getDBName() {
		return "mail_" + UserInfoManager.getInstance().getMuserId() + ".db";
	}

	public static MailDb getInstance() {
		if (instance == null) {
			synchronized (MailDb.class) {
				if (instance == null) {
					instance = new MailDb();
				}
			}
		}
		return instance;
	}

	/** 切换用户后调用，下次 getInstance 打开新用户的数据库 */
	public static void clearInstance() {
		synchronized (MailDb.class) {
			if (instance != null) {
				instance.close();
			}
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, Memail.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelItem.class);
			TableUtils.createTableIfNotExists(connectionSource, Items.class);
			TableUtils.createTableIfNotExists(connectionSource, TopicInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, TalkMember.class);
			TableUtils.createTableIfNotExists(connectionSource, TalkRecord.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HEADLINE_INDEX
				+ " (item_id TEXT, class_id INTEGER, menu_type INTEGER, idx INTEGER)");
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

	/** 按 SQL 分页查询，结果放入 pageHolder */
	public <T> PageHolder queryObjcet(Class<T> clazz, String sql, PageHolder pageHolder) {
		int offset = (pageHolder.getPageNumber() - 1) * pageHolder.getPageSize();
		pageHolder.setDataList(queryObjcet(clazz, sql + " limit " + offset + "," + pageHolder.getPageSize()));
		return pageHolder;
	}

	/** 按 SQL 查询第一条，没有时为 null */
	public Object getObjcet(Class<?> clazz, String sql) {
		List<?> list = queryObjcet(clazz, sql);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 表是否存在且有数据 */
	public boolean isExsits(String table) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery("select count(*) from " + table, null);
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 执行一条删除 SQL */
	public void delete(String sql) {
		execSQL(sql);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * 保存一页头条（pageHolder 的 dataList）；refreshing 为 true 时先清掉该栏目、菜单下的旧列表
	 */
	public void createBathHeadline(PageHolder pageHolder, int menuType, int classId, boolean refreshing) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "class_id=" + classId + " and menu_type=" + menuType;
		if (refreshing) {
			db.execSQL("delete from " + TABLE_HEADLINE_INDEX + " where " + where);
		}
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_HEADLINE_INDEX + " where " + where, null);
		int idx = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		List<Items> items = pageHolder.getDataList();
		for (Items item : items) {
			createOrUpdate(item);
			db.execSQL("insert into " + TABLE_HEADLINE_INDEX + " (item_id, class_id, menu_type, idx) values (?,?,?,?)",
					new Object[]{String.valueOf(item.getId()), classId, menuType, idx++});
		}
	}

	/** 读取缓存的一页头条到 pageHolder */
	public PageHolder queryHeadline(PageHolder pageHolder, int classId, int menuType) {
		int offset = (pageHolder.getPageNumber() - 1) * pageHolder.getPageSize();
		Cursor cursor = getReadableDatabase().rawQuery("select item_id from " + TABLE_HEADLINE_INDEX
				+ " where class_id=? and menu_type=? order by idx limit " + offset + "," + pageHolder.getPageSize(),
				new String[]{String.valueOf(classId), String.valueOf(menuType)});
		List<Items> items = new ArrayList<>();
		while (cursor.moveToNext()) {
			Items item = query(Items.class, "id", cursor.getString(0));
			if (item != null) {
				items.add(item);
			}
		}
		cursor.close();
		pageHolder.setDataList(items);
		return pageHolder;
	}
}
