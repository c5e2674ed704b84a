/*
 * Routes database work by URI authority to a registry of per-table handlers, held by one object
 * shared across the process. The constructor fills the registry. Schema creation and upgrades go
 * to every registered table, while insert, update, query and delete look up one table by the URI's
 * authority and delegate to it. Writes and deletes run only while JUMPManager.isInited() is true,
 * and otherwise return null or -1. Multi-step work is wrapped in a SQLite transaction from
 * BaseSqLiteOpenHelper, run either on the caller's thread or queued on an executor.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.EmoticonDBTable;
import com.galnovex.sns.im.db.EmoticonSetDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MessageTemplateDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.db.YYIMDBTable;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.ThreadPoolManager;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

/**
 * 对应模块的数据库操作句柄，插入对应的改动信息
 */
public class YYIMDBHandler{
	
	private static final String TAG = "YYIMDBHandler";
	// 类加载时即实例化的单例
    private static volatile YYIMDBHandler instance = new YYIMDBHandler();
	
	// 提供者和其provider映射
	private Hashtable<String, YYIMDBTable> providers;
	private ExecutorService pool;
	
	private YYIMDBHandler(){
		// The map must exist before registerProviders runs, since each addTable call writes into
		// it.
		providers = new Hashtable<String, YYIMDBTable>();
		pool = ThreadPoolManager.newThreadPool(YYIMDBHandler.class.getSimpleName(), 1, 1);
		registerProviders();
	}
	
	public static YYIMDBHandler getInstance(){
		return instance;
	}
	
	/**
	 * Each authority maps to one table handler; a URI whose authority is not registered here gets
	 * a null handler in the CRUD methods below.
	 */
	private void registerProviders() {
		addTable(MessageDBTable.AUTHORITY, new MessageDBTable());
		addTable(FileDBTable.AUTHORITY, new FileDBTable());
		addTable(ChatGroupMemberDBTable.AUTHORITY, new ChatGroupMemberDBTable());
		addTable(ChatGroupDBTable.AUTHORITY, new ChatGroupDBTable());
		addTable(RosterDBTable.AUTHORITY, new RosterDBTable());
		addTable(UserDBTable.AUTHORITY, new UserDBTable());
		addTable(RosterInviteDBTable.AUTHORITY, new RosterInviteDBTable());
		addTable(ChatExtraDBTable.AUTHORITY, new ChatExtraDBTable());
		addTable(ChatGroupExtraDBTable.AUTHORITY, new ChatGroupExtraDBTable());
		addTable(PubAccountDBTable.AUTHORITY, new PubAccountDBTable());
		addTable(OrgStructDBTable.AUTHORITY, new OrgStructDBTable());
		addTable(CloudFileDBTable.AUTHORITY, new CloudFileDBTable());
		addTable(FileHttpDBTable.AUTHORITY, new FileHttpDBTable());
		addTable(RecentMessageDBTable.AUTHORITY, new RecentMessageDBTable());
		addTable(NetMeetingRecordDBTable.AUTHORITY, new NetMeetingRecordDBTable());
		addTable(CalendarDBTable.AUTHORITY, new CalendarDBTable());
		addTable(UserTagDBTable.AUTHORITY, new UserTagDBTable());
		addTable(RosterTagDBTable.AUTHORITY, new RosterTagDBTable());
		addTable(ChatGroupTagDBTable.AUTHORITY, new ChatGroupTagDBTable());
		addTable(PubAccountTagDBTable.AUTHORITY, new PubAccountTagDBTable());
		addTable(PubAccountMenuDBTable.AUTHORITY, new PubAccountMenuDBTable());
		addTable(MucMessageReadStateDBTable.AUTHORITY, new MucMessageReadStateDBTable());
		addTable(CombineMessageDBTable.AUTHORITY, new CombineMessageDBTable());
		addTable(TodoCenterDBTable.AUTHORITY, new TodoCenterDBTable());
		addTable(MessageAppExtraDBTable.AUTHORITY, new MessageAppExtraDBTable());
		addTable(BannedBlackListDBTable.AUTHORITY, new BannedBlackListDBTable());
		addTable(BannedWhiteListDBTable.AUTHORITY, new BannedWhiteListDBTable());
		addTable(MessageTemplateDBTable.AUTHORITY, new MessageTemplateDBTable());
		addTable(EmoticonDBTable.AUTHORITY, new EmoticonDBTable());
		addTable(EmoticonSetDBTable.AUTHORITY, new EmoticonSetDBTable());

	}
	
	public void addTable(String authority , YYIMDBTable provider){
		// Hashtable.put replaces any handler already stored under the same authority, so a later
		// call overrides an earlier one; a null authority or provider throws NullPointerException.
		providers.put(authority, provider);
	}
	
	/**
	 * 将升级分发给所有已注册的表
	 * @param db
	 * @param oldversion
	 * @param newversion
     */
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion){
		// Hashtable iteration order is not registration order, so no table can count on another
		// table's upgrade having run first.
		for(YYIMDBTable provider : providers.values()){
			provider.onUpgrade(db, oldversion, newversion);
		}
	}
	
	public void onCreate(SQLiteDatabase db) {
		// Same fan-out as onUpgrade, with the same unspecified order across tables.
		for(YYIMDBTable provider : providers.values()){
			provider.onCreate(db);
		}
	}
	
	/**
	 * 获取内部表最高版本号
	 */
	public int getMaxDbVersion(){
		// Starting at 0 means an empty registry reports 0; for tables at versions 3, 5 and 2, the
		// loop keeps 3, raises it to 5, and returns 5.
		int dbVersion = 0;
		for(YYIMDBTable table : providers.values()){
			if(table.getDbVersion() > dbVersion){
				dbVersion = table.getDbVersion();
			}
		}
		return dbVersion;
	}
	
	public Uri insert(Uri uri, ContentValues values) {
		try{
			if(JUMPManager.isInited()){
				// An unknown authority makes provider null, and the call on it throws into the
				// catch below. The caller then sees the same null as when the manager is not
				// initialised.
				YYIMDBTable provider = providers.get(uri.getAuthority());
				return provider.insert(uri, values);
			}
		}catch(Exception e){
			YYIMLogger.e(TAG, String.format("insert error, uri=%s", uri), true, e);
		}
		
		return null;
	}
	
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
		// The init check sits outside the try here, but both the uninitialised case and a caught
		// failure return -1, the same value delete returns when uninitialised.
		if(JUMPManager.isInited()){
			try{
				YYIMDBTable provider = providers.get(uri.getAuthority());
				return provider.update(uri, values, selection, selectionArgs);
			}catch(Exception e){
				YYIMLogger.e(TAG, String.format("update error, uri=%s", uri), true, e);
			}
		}
		return -1;
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
		// There is no init check and no try, so an unregistered authority or a table error reaches
		// the caller as an exception.
		YYIMDBTable provider = providers.get(uri.getAuthority());
		return provider.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * 带额外布尔参数的查询
	 *
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean isAsc){
		YYIMDBTable provider = providers.get(uri.getAuthority());
		return provider.query(uri, projection, selection, selectionArgs, sortOrder, isAsc);
	}
	
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if(JUMPManager.isInited()){
			// Unlike insert and update, failures here are not caught and reach the caller.
			YYIMDBTable provider = providers.get(uri.getAuthority());
			return provider.delete(uri, selection, selectionArgs);
		}
		return -1;
	}

	public void excuteTransaction(final Runnable transaction) {
		// Every asynchronous transaction goes through this single pool created in the constructor.
		// The transaction's own exceptions are rethrown by excuteTransactionSync and logged here.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				YYIMLogger.i(TAG, String.format("excuteTransaction, thread=%s", Thread.currentThread()));
				try {
					// Runs the same synchronous path on the executor thread, so the transaction
					// and any rollback happen there rather than on the caller's thread.
					excuteTransactionSync(transaction);
				} catch (RuntimeException e) {
					// Only RuntimeException is caught, and excuteTransactionSync turns every
					// failure into one. A rollback therefore ends here with a log entry, and the
					// caller of excuteTransaction is never told.
					YYIMLogger.e(TAG, "excuteTransaction rolled back", true, e);
				}
			}
		});
	}

	public void excuteTransactionSync(final Runnable transaction) {
		Context context = YYIMChat.getInstance().getAppContext();
		BaseSqLiteOpenHelper databaseHelper = BaseSqLiteOpenHelper.getInstance(context);
		// beginTransactionNonExclusive below opens the transaction in IMMEDIATE mode rather than
		// EXCLUSIVE.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Any exception thrown by the transaction skips setTransactionSuccessful, so
        // endTransaction rolls everything back. The exception is then rethrown to the caller, so
        // a rollback is distinguishable from a commit.
        db.beginTransactionNonExclusive();
		try {
			// When JUMPManager is not initialised, the body is skipped but the empty transaction
			// is still marked successful and committed, and no exception is raised.
			if(JUMPManager.isInited()){
				transaction.run();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			YYIMLogger.e(TAG, "excuteTransactionSync rolled back", true, e);
			// RuntimeExceptions are rethrown unchanged, and any other exception is wrapped, so the
			// method needs no throws clause.
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		} finally {
			try {
				// Runs on both paths. After setTransactionSuccessful it commits, and otherwise it
				// rolls back. A failure here is only logged at debug level and does not replace an
				// exception already being rethrown.
				db.endTransaction();
			} catch (Exception e) {
				YYIMLogger.d(TAG, e);
			}
		}
	}
}
