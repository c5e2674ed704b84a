package com.galnovex.chaoke.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前用户、当前空间的快捷插件（表 appplugin）：type 0 为首页插件，1 为加号弹出面板插件；
 * appHideType 为 0 的插件显示
 */
public class AppPluginDb extends BaseDb {

	private static final String TAG = "AppPluginDb";
	private static final int VERSION = 1;
	private static final int TYPE_HOME = 0;
	private static final int TYPE_POP = 1;
	private static volatile AppPluginDb instance;

	private AppPluginDb(String name) {
		super(ESNBaseApplication.getContext(), name, VERSION);
	}

	public static AppPluginDb getInstance() {
		if (instance == null) {
			synchronized (AppPluginDb.class) {
				if (instance == null) {
					instance = new AppPluginDb("app_plugin_" + UserInfoManager.getInstance().getMuserId() + "_"
							+ UserInfoManager.getInstance().getQzId() + ".db");
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		synchronized (AppPluginDb.class) {
			if (instance != null) {
				instance.close();
			}
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, AppPlugin.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public List<AppPlugin> getAppPluginsFromLocal() {
		return queryForAllOrderby(AppPlugin.class, "display_order", true);
	}

	public List<AppPlugin> getHomePluginsFromLocal() {
		return queryForAllOrderby(AppPlugin.class, "type", TYPE_HOME, "display_order", true);
	}

	public List<AppPlugin> getPopPluginsFromLocal() {
		return queryForAllOrderby(AppPlugin.class, "type", TYPE_POP, "display_order", true);
	}

	public List<AppPlugin> getHomeShowPluginsFromLocal() {
		return queryForAllOrderby1(AppPlugin.class, "type", TYPE_HOME, "appHideType", 0, "display_order", true);
	}

	public List<AppPlugin> getPopSHowPluginsFromLocal() {
		return queryForAllOrderby1(AppPlugin.class, "type", TYPE_POP, "appHideType", 0, "display_order", true);
	}

	/**
	 * @param location 插件位置，即 type：0 首页，1 弹出面板
	 */
	public AppPlugin getPluginByAppidAndLocation(String appId, int location) {
		List<AppPlugin> plugins = queryForAllOrderby1(AppPlugin.class, "appid", appId, "type", location, "display_order", true);
		return plugins == null || plugins.isEmpty() ? null : plugins.get(0);
	}

	/** 最近点击过的插件，最近的在前；limit 为 0 表示不限 */
	public List<AppPlugin> getLatestAppPlugins(int limit) {
		try {
			QueryBuilder<AppPlugin, ?> builder = getDao(AppPlugin.class).queryBuilder();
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

	public void saveLastClickAppTimestamp(String pluginId, long timestamp) {
		HashMap<String, Object> values = new HashMap<>();
		values.put("lastClickTimestamp", timestamp);
		update(AppPlugin.class, values, "id", pluginId);
	}

	public void deleteAppsPlugins() {
		try {
			TableUtils.clearTable(getConnectionSource(), AppPlugin.class);
		} catch (SQLException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	/** 执行一条删除 SQL */
	public void delete(String sql) {
		execSQL(sql);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
