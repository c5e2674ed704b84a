package com.galnovex.chaoke.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppClassify;
import com.galnovex.chaoke.base.esn.vo.GzipApp;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前用户、当前空间的应用及应用分类，每个用户每个空间一个数据库文件
 */
public class AppDb extends BaseDb {

	private static final String TAG = "AppDb";
	private static final int VERSION = 2;
	private static volatile AppDb instance;
	/** 其它空间的应用数据库，按空间 id */
	private static final java.util.Map<String, AppDb> otherQzInstances = new java.util.HashMap<String, AppDb>();

	private AppDb(String name) {
		super(ESNBaseApplication.getContext(), name, VERSION);
	}

	public static AppDb getInstance() {
		if (instance == null) {
			synchronized (AppDb.class) {
				if (instance == null) {
					instance = new AppDb("app_" + UserInfoManager.getInstance().getMuserId() + "_"
							+ UserInfoManager.getInstance().getQzId() + ".db");
				}
			}
		}
		return instance;
	}

	/** 当前用户在指定空间的应用数据库；qzId 为当前空间时即 getInstance() */
	public static AppDb getInstance(String qzId) {
		if (qzId == null || qzId.equals(String.valueOf(UserInfoManager.getInstance().getQzId()))) {
			return getInstance();
		}
		synchronized (AppDb.class) {
			AppDb db = otherQzInstances.get(qzId);
			if (db == null) {
				db = new AppDb("app_" + UserInfoManager.getInstance().getMuserId() + "_" + qzId + ".db");
				otherQzInstances.put(qzId, db);
			}
			return db;
		}
	}

	/** 切换用户或空间后调用，下次 getInstance 打开新的数据库 */
	public static void clearInstance() {
		synchronized (AppDb.class) {
			if (instance != null) {
				instance.close();
			}
			instance = null;
			for (AppDb db : otherQzInstances.values()) {
				db.close();
			}
			otherQzInstances.clear();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, App.class);
			TableUtils.createTableIfNotExists(connectionSource, AppClassify.class);
			TableUtils.createTableIfNotExists(connectionSource, GzipApp.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// 版本 2 加入压缩包应用表
		onCreate(database, connectionSource);
	}

	public List<App> getAllApps() {
		return queryForAll(App.class);
	}

	/** 工作台上显示的应用，按显示顺序 */
	public List<App> getAppsFromLocal() {
		return queryForAllOrderby(App.class, "is_store", Integer.valueOf(1), "display_order", true);
	}

	/** 需要同步到服务端的应用（工作台上的应用及其顺序） */
	public List<App> getAppsFromLocalToUpload() {
		return getAppsFromLocal();
	}

	/** 按名称、拼音、简拼搜索 */
	public List<App> queryAppByKey(String key) {
		try {
			QueryBuilder<App, ?> builder = getDao(App.class).queryBuilder();
			String like = "%" + key + "%";
			builder.where().like("name", like).or().like("pinyin", like).or().like("jianpin", like);
			return builder.orderBy("display_order", true).query();
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
			return new ArrayList<>();
		}
	}

	/**
	 * 最近点击过的应用，最近的在前
	 *
	 * @param limit 最多条数，0 表示不限
	 */
	public List<App> getLatestApps(int limit) {
		try {
			QueryBuilder<App, ?> builder = getDao(App.class).queryBuilder();
			builder.where().gt("lastClickTimestamp", 0L);
			builder.orderBy("lastClickTimestamp", false);
			if (limit > 0) {
				builder.limit((long) limit);
			}
			return builder.query();
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
			return new ArrayList<>();
		}
	}

	public void saveLastClickAppTimestamp(String appId, long timestamp) {
		HashMap<String, Object> values = new HashMap<>();
		values.put("lastClickTimestamp", timestamp);
		update(App.class, values, "id", appId);
	}

	/** 最大显示顺序，没有应用时为 0 */
	public Integer getBigeestOrder() {
		return order(false);
	}

	/** 最小显示顺序，没有应用时为 0 */
	public Integer getSmallestOrder() {
		return order(true);
	}

	private Integer order(boolean asc) {
		List<App> apps = queryForAllOrderby(App.class, "display_order", asc);
		if (apps == null || apps.isEmpty()) {
			return 0;
		}
		return apps.get(0).getDisplay_order();
	}

	public void deleteApps() {
		try {
			TableUtils.clearTable(getConnectionSource(), App.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	public void deleteAppClassis() {
		try {
			TableUtils.clearTable(getConnectionSource(), AppClassify.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	/** 压缩包应用（资源包）最新一次解压的记录，没有时为 null */
	public GzipApp getGzipAppByResourceId(String resourceId) {
		try {
			QueryBuilder<GzipApp, ?> builder = getDao(GzipApp.class).queryBuilder();
			builder.where().eq("resourceid", new SelectArg(resourceId));
			return builder.queryForFirst();
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
			return null;
		}
	}
}
