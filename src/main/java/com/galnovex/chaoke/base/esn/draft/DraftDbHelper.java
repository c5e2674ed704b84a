/*
 * Provides one shared writable SQLite database for drafts. It is opened lazily through a private
 * helper and cached in a static field until clearInstance closes it. The schema is the single
 * table table_draft built in onCreate. Moving to a higher version discards that table and rebuilds
 * it, while downgrades are handed to DbUtils.
 */
package com.galnovex.chaoke.base.esn.draft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.sns.im.db.DbUtils;

public class DraftDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "DraftDbHelper";

	/**
	 * Shared by all callers; it is null until the first getDraftDB call and again after
	 * clearInstance.
	 */
	private static SQLiteDatabase draftDB;

	private DraftDbHelper(Context context) {
		// Schema version 7: a file stored under a lower version runs onUpgrade, and a higher one
		// runs onDowngrade.
		super(context, DraftInfo.getDBName(), null, 7);
	}

	/**
	 * 获取数据库
	 */
	public static SQLiteDatabase getDraftDB(Context context) {
		if (draftDB == null) {
			synchronized (DraftDbHelper.class) {
				if (draftDB == null) {
					// Only the context from the call that creates the instance is used; later
					// calls return the cached database and ignore their argument.
					draftDB = new DraftDbHelper(context).getWritableDatabase();
				}
			}
		}
		return draftDB;
	}

	/**
	 * 清除数据库实例，下次初始化的时候重建
	 */
	public static void clearInstance() {
		// Closes and drops the cached database; the next getDraftDB call opens a new helper.
		synchronized (DraftDbHelper.class) {
			if (draftDB != null) {
				draftDB.close();
			}
			draftDB = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		final String COMMA_SEP = ", ";
		final String TYPE_TEXT = " TEXT";
		final String TYPE_INT = " INTEGER";
		final String TYPE_LONG = " LONG";
		final String PRIMARY_KEY = " PRIMARY KEY AUTOINCREMENT";// 自增长

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append("table_draft" + " (");
		builder.append("_id" + TYPE_INT + PRIMARY_KEY + COMMA_SEP);// 索引ID
		builder.append("uuid" + TYPE_TEXT + COMMA_SEP);// 自定义UUID
		builder.append("type" + TYPE_INT + COMMA_SEP);// 草稿类型
		builder.append("created_time" + TYPE_INT + COMMA_SEP);// 创建时间
		builder.append("source_id" + TYPE_INT + COMMA_SEP);// 源id
		builder.append("source" + TYPE_TEXT + COMMA_SEP);// 数据源
		builder.append("url" + TYPE_TEXT + COMMA_SEP);// 调用的url
		builder.append("params" + TYPE_TEXT + COMMA_SEP);// 传递的参数
		builder.append("status" + TYPE_INT + COMMA_SEP);// 草稿状态
		builder.append("job_id" + TYPE_LONG);
		builder.append(");");

		String sql = builder.toString();
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are not migrated: going from, say, version 6 to 7 drops table_draft with every
		// draft and recreates it empty.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS table_draft");
			onCreate(db);
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DbUtils.onDowngrade(this, db, oldVersion, newVersion);
	}
}
