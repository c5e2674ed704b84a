package com.galnovex.chaoke.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.StorageBidge;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页通过 JS 桥保存的键值数据（表 storage），每个用户一个数据库文件
 */
public class StorageBridgeDb extends BaseDb {

	private static final String TAG = "StorageBridgeDb";
	private static volatile StorageBridgeDb instance;

	private StorageBridgeDb() {
		super(ESNBaseApplication.getContext(), "storage_bridge_" + UserInfoManager.getInstance().getMuserId() + ".db", 1);
	}

	public static StorageBridgeDb getInstance() {
		if (instance == null) {
			synchronized (StorageBridgeDb.class) {
				if (instance == null) {
					instance = new StorageBridgeDb();
				}
			}
		}
		return instance;
	}

	/** 切换用户后调用，下次 getInstance 打开新用户的数据库 */
	public static void clearInstance() {
		synchronized (StorageBridgeDb.class) {
			if (instance != null) {
				instance.close();
			}
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, StorageBidge.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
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
}
