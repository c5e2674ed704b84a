/*
 * A lazily created singleton wipes the app's local data. clearAll deletes the database files
 * listed in clearDatabases, plus the transport database and, when one is named, the
 * contacts-inject database. clearCache instead empties the image disk cache, resets in-memory
 * caches and then drops the static database helper instances. The public methods are synchronized
 * on the one instance, so the two wipes never interleave; clearAll does not call clearCache, so
 * callers decide which to run.
 */
package com.selrivo.youpu.cache;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.app.topic.db.TopicDbNames;
import com.selrivo.youpu.manager.DataCacheManager;
import com.galnovex.chaoke.base.esn.db.DbInfo;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.draft.DraftDbHelper;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.DatabaseManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.db.GroupMemberInfo;

/**
 * 缓存管理类.
 * 
 */
public class DataCleaner {

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataCleaner instance;

	private DataCleaner() {
	}

	public static DataCleaner getInstance() {
		if (instance == null) {
			synchronized (DataCleaner.class) {
				if (instance == null) {
					instance = new DataCleaner();
				}
			}
		}
		return instance;
	}

	/**
	 * 清除APP中的数据缓存
	 * 
	 * @param context
	 */
	private synchronized void clearDatabases(Context context) {
		// 删除数据库
		deleteDatabase(context, MailDb.getDBName());
		deleteDatabase(context, GroupMemberInfo.getDBName());
		deleteDatabase(context, DraftInfo.getDBName());
		deleteDatabase(context, FeedInfo.getDBName());
		deleteDatabase(context, ESNContactsInfo.getDBName());
		// Topic data lives in two databases, indexes 0 and 1, and both are removed.
		deleteDatabase(context, TopicDbNames.getDbName(0));
		deleteDatabase(context, TopicDbNames.getDbName(1));
		deleteDatabase(context, DbInfo.getDBName());
	}

	/**
	 * 清除APP所有数据
	 * 
	 * @param context
	 */
	public synchronized void clearAll(Context context) {
		clearDatabases(context);
		deleteDatabase(context, TransportInfo.getDBName());
		String esn360DBName = ContactsInjectManager.getInstance()
				.getDBName();
		// An empty or null name is skipped, so no path is built from it.
		if (!TextUtils.isEmpty(esn360DBName)) {
			deleteDatabase(context, esn360DBName);
		}
	}

	/**
	 * Resolves the name to the app's database path and deletes that file directly through
	 * FileUtil.
	 */
	private void deleteDatabase(Context context, String dbName) {
		// delete db path
		FileUtil.deleteFile(context.getDatabasePath(dbName));
	}

	/**
	 * 清除APP中的缓存
	 */
	public synchronized void clearCache() {
		// A failure here, for example from an uninitialized loader, is printed and does not stop
		// the remaining resets.
		try {
			ImageLoader.getInstance().clearDiskCache();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataCacheManager.getInstance().reset();
		ContactsInjectManager.getInstance().clearContactsCache();
		// Static helpers are dropped last, after the caches that might still use them have been
		// reset.
		clearInstances();
	}

	private void clearInstances() {
		DatabaseManager.clearInstance();
		DraftDbHelper.clearInstance();
		FeedInfo.clear();
		ESNContactsInfo.clear();
		TopicDbNames.clear();
		DbInfo.clear();
	}
}
