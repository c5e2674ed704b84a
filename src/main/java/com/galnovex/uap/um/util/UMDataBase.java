package com.galnovex.uap.um.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 封装Android API中的用于创建或者打开数据库的方法和分页查询方法
 */
public class UMDataBase {
	/**
	 * Static fields are shared by every instance; the constructor and delDB overwrite mContext for
	 * all callers.
	 */
	private static Context mContext = null;
	private static SQLiteDatabase db = null;
	private static String dbName = null;
	
	/**
	 * 默认建议采用该方法
	 * 
	 * @param name
	 * @param context
	 */
	public static void openDB(String name,Context context) {
		UMDataBase.dbName = name;
		UMDataBase.mContext = context;
		// The returned handle is kept in db, so methods that only check db see this handle.
		db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * 已经在构造UMDataBase时设置了mContext,故在该方法中就无需设置mContext,因为这里没传入mContext，会出错
	 * 
	 * @param name
	 */
	public void openDB(String name) {
		UMDataBase.dbName = name;
		db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * 获得UMDataBase对象时一定要传入mContext
	 * 
	 * @param context
	 */
	public UMDataBase(Context context) {
		UMDataBase.mContext = context;
	}

	/**
	 * DDL语言操作
	 * @param sql
	 */
	public static void execute(String sql) {
		// open the database when it is not already open
		if (db == null || !db.isOpen()) {
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
		}
		if (db != null && db.isOpen())
			db.execSQL(sql);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param tableName
	 * @param values
	 */
	public static void insertSql(String tableName, HashMap<String, String> values) {
		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			ContentValues value = new ContentValues();
			for (Map.Entry<String, String> entry : values.entrySet())
				value.put(entry.getKey().toString(), entry.getValue().toString());
			db.insert(tableName, null, value);
		}
	}

	/**
	 * 更新某条数据
	 * 
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public void updateSql(String tableName, HashMap<String, String> values, String whereClause, String[] whereArgs) {
		if (db != null && db.isOpen()) {
			ContentValues value = new ContentValues();
			Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();
			for (; iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				value.put(entry.getKey().toString(), entry.getValue().toString());
			}
			db.update(tableName, value, whereClause, whereArgs);
		}
	}

	/**
	 * 删除某条数据
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 */
	public void delSql(String tableName, String whereClause, String[] whereArgs) {
		if (db != null && db.isOpen())
			db.delete(tableName, whereClause, whereArgs);
	}
	/**
	 * 删除一个数据库
	 * 
	 * @param delName
	 * @param context
	 */
	public static void delDB(String delName,Context context) {
		UMDataBase.mContext = context;
		mContext.deleteDatabase(delName);		
	}
	/**
	 * 关闭一个数据库
	 */
	public static void close() {
			if (db != null && db.isOpen())
				db.close();
	}
	
	/**
	 * 关闭一个数据库
	 */
	public void closeDB() {
			if (db != null && db.isOpen())
				db.close();
	}
	
	/**
	 * 查询多条数据
	 *
	 * @param sql
	 * @return cursor
	 */
	public static Cursor querySql(String sql) {
		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);

		if (db != null && db.isOpen()) {
			return DbUtils.execQuery(db, sql);
		}
		return null;
	}
	/**
	 * 当时用该方法是传入的sql语句已经包含Limit和Offset字串就抛出异常
	 * 
	 * @param sql
	 * @param pageSize
	 * @param pageNo 起始索引
	 * @return
	 */
	public static Cursor query(String sql, int pageSize, int pageNo) {
		// The check is a plain substring search over the whole lowercased statement, so a column,
		// table or literal containing "limit" or "offset" also raises this Error.
		String strSql = sql.toLowerCase();
		int ilimt = -1;
		int ioff = -1;
		ilimt = strSql.indexOf("limit");
		ioff = strSql.indexOf("offset");
		if (ilimt >= 0 || ioff >= 0)
			throw new Error("参数每页显示数据数或者起始索引和sql语句中的limit或者offset有冲突！");

		// Only the last semicolon is removed, wherever it sits, so the limit clause lands inside
		// the statement.
		int sl = sql.lastIndexOf(";");

		StringBuffer strTemp = new StringBuffer(sql);
		if (sl >= 0)
			strTemp = strTemp.deleteCharAt(sl);
		sql = strTemp.toString();

		// pageNo goes in unchanged as the row offset and is not multiplied by pageSize; pageSize
		// 10, pageNo 20 gives "limit 10 offset 20", i.e. rows 21 to 30.
		sql += " limit " + String.valueOf(pageSize) + " offset " + String.valueOf(pageNo);

		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			return DbUtils.execQuery(db, sql);
		}
		return null;
	}

	/**
	 *  用户输入sql,页面大小和索引查询
	 * 
	 * @param {String} sql  sql语句
	 * @param {int} pageSize 每页指定多少数据
	 * @param {int} offset 默认采用 pageNo*pageSize
	 * @param {int} pageNo 要查询第几页的数据
	 * @return {Cursor }
	 */
	public static Cursor queryPageNo(String sql, int pageSize, int offset, int pageNo) {
		String strSql = sql.toLowerCase();
		int iLimit = -1;
		int iOffset = -1;
		iLimit = strSql.indexOf("limit");
		iOffset = strSql.indexOf("offset");
		if (iLimit >= 0 || iOffset >= 0)
			throw new Error("参数每页显示数据数或者起始索引和sql语句中的limit或者offset有冲突！");
		String strNewSql = "";
		// The given offset is used only inside the page's window (pageNo*pageSize,
		// (pageNo+1)*pageSize]; with pageSize 10 and pageNo 2, offsets 21 to 30 are kept and any
		// other value becomes 20.
		if (offset > pageNo * pageSize && offset <= (pageNo + 1) * pageSize) {
			strNewSql = sql + " Limit " + String.valueOf(pageSize) + " Offset " + String.valueOf(offset);
		} else {
			strNewSql = sql + " Limit " + String.valueOf(pageSize) + " Offset " + String.valueOf(pageNo * pageSize);
		}
		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			return DbUtils.execQuery(db, strNewSql);
		}
		return null;
	}

	/**
	 * 查询总记录数
	 * @param sql
	 * @return
	 */
	public static int queryCount(String sql) {
		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);
		Cursor cursor = null;
		if (db != null && db.isOpen()) {
			cursor = DbUtils.execQuery(db, sql);
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 查询总页数
	 * @param sql
	 * @param pageSize
	 * @return
	 */
	public static int queryPage(String sql, int pageSize) {
		Cursor cursor = null;
		// Like the other queries, this one reuses an already open handle.
		if (db == null || !db.isOpen())
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null);

		if (db != null && db.isOpen())
			cursor = DbUtils.execQuery(db, sql);
		// Ceiling division: 25 rows with pageSize 10 gives 2 remainder 5, so 3 pages; pageSize 0
		// throws ArithmeticException.
		int count = cursor.getCount();
		cursor.close();
		int page = count / pageSize;
		if ((count % pageSize) != 0)
			page++;
		return page;
	}

	/**
	 * 查询多条数据
	 *
	 * @param sql
	 * @param selectionArgs
	 * @return cursor
	 */
	public Cursor querySql(String sql, String[] selectionArgs) {
		if (db != null && db.isOpen()) {
			return DbUtils.execQuery(db, sql, selectionArgs);
		}
		return null;
	}
	/**
	 * 查询所有数据
	 * @param{String} tableName  表名
	 * @return {Cursor}
	 */
	public Cursor queryAllSql(String tableName) {
		if (db != null && db.isOpen()) {
			return DbUtils.execQuery(db, "SELECT * FROM " + tableName);
		}
		return null;
	}
	/**
	 * 获取当前数据库路径
	 * */
	public static String getDBPath(){
		return  db.getPath();
	}
}
