/*
 * Owns the local SQLite database that caches feed items, log posts, votes, per-type feed index
 * rows and feed attachments. getInstance builds one shared helper lazily with double-checked
 * locking, and clear closes and drops it. SQLiteOpenHelper runs onCreate the first time the file
 * is opened. If the version in the constructor is raised, onUpgrade drops all five tables and
 * rebuilds them, discarding cached rows. Downgrades are handed to DbUtils.
 */
package com.galnovex.chaoke.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.sns.im.db.DbUtils;

public class FeedDbHelper extends SQLiteOpenHelper {

	private final static String TAG = "FeedDbHelper";
	/**
	 * Volatile so a thread that skips the lock in getInstance sees a fully built helper rather
	 * than a half-published reference.
	 */
	private volatile static FeedDbHelper sInstance = null;

	private FeedDbHelper(Context context) {
		// Schema version 40 is stored in the database file. On first open, SQLiteOpenHelper
		// compares it with the stored value and calls onCreate, onUpgrade or onDowngrade.
		this(context, FeedInfo.getDBName(), null, 40);
	}

	private FeedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static FeedDbHelper getInstance() {
		// The outer check avoids locking on every call; the inner check under the class lock stops
		// two threads that both saw null from each building a helper.
		if (sInstance == null) {
			synchronized (FeedDbHelper.class) {
				if (sInstance == null) {
					sInstance = new FeedDbHelper(ESNBaseApplication.getInstance());
				}
			}
		}
		return sInstance;
	}

	/**
	 * Closes the old helper and drops the cached reference, and the next getInstance builds a
	 * fresh one.
	 */
	public static void clear() {
		// Uses the same lock as getInstance so a reset cannot interleave with construction;
		// closing before nulling releases the old helper's open database handle.
		synchronized (FeedDbHelper.class) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// feed 表
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("feed").append(" (");
		sb.append("fid").append(" INTEGER, ");
		sb.append("ukey").append(" TEXT, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("resource_id").append(" INTEGER, ");
		sb.append("status").append(" INTEGER, ");
		// LONG is not an SQLite type name; by SQLite's affinity rules it gets NUMERIC affinity,
		// which still keeps whole timestamps as integers.
		sb.append("createtime").append(" LONG, ");
		sb.append("muid").append(" INTEGER, ");
		sb.append("uname").append(" TEXT, ");
		sb.append("avatar").append(" TEXT, ");
		sb.append("content").append(" TEXT, ");
		sb.append("snum").append(" INTEGER, ");
		sb.append("rnum").append(" INTEGER, ");
		sb.append("lnum").append(" INTEGER, ");
		sb.append("sign").append(" TEXT, ");
		sb.append("shareId").append(" INTEGER, ");
		sb.append("source_id").append(" INTEGER, ");
		sb.append("like").append(" INTEGER, ");
		sb.append("client_type").append(" INTEGER, ");
		// INT(1) gets INTEGER affinity; SQLite ignores the width, so values are not limited to one
		// digit.
		sb.append("is_top").append(" INT(1), ");
		sb.append("scontent").append(" TEXT, ");
		sb.append("stitle").append(" TEXT, ");
		sb.append("simg").append(" TEXT, ");
		sb.append("surl").append(" TEXT, ");
		sb.append("qz_id").append(" TEXT, ");
		sb.append("qzName").append(" TEXT, ");
		sb.append("qzShortName").append(" TEXT, ");
		sb.append("feedMarker").append(" TEXT, ");
		sb.append("customData").append(" TEXT, ");
		sb.append("feed_range").append(" TEXT, ");
		// Rows are keyed by fid together with ukey, so the same fid can be cached once for each
		// ukey; a second insert with an equal pair violates the key unless it uses a conflict
		// clause.
		sb.append("primary key (").append("fid").append(",").append("ukey").append("));");
		db.execSQL(sb.toString());

		// log 表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("log").append(" (");
		sb.append("fid").append(" INTEGER, ");
		sb.append("ukey").append(" TEXT, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("resource_id").append(" INTEGER, ");
		sb.append("createtime").append(" LONG, ");
		sb.append("client_type").append(" INTEGER, ");
		sb.append("muid").append(" INTEGER, ");
		sb.append("uname").append(" TEXT, ");
		sb.append("avatar").append(" TEXT, ");
		sb.append("gid").append(" INTEGER, ");
		sb.append("gname").append(" TEXT, ");
		sb.append("group_pub").append(" INTEGER, ");
		sb.append("title").append(" TEXT, ");
		sb.append("content_list").append(" TEXT, ");
		sb.append("source_id").append(" INTEGER, ");
		sb.append("sign").append(" TEXT, ");
		sb.append("rnum").append(" INTEGER, ");
		sb.append("lnum").append(" INTEGER, ");
		sb.append("like").append(" INTEGER, ");
		sb.append("unlike_num").append(" INTEGER, ");
		sb.append("has_unlike").append(" INT(1), ");
		sb.append("is_top").append(" INT(1), ");
		sb.append("qz_id").append(" TEXT, ");
		sb.append("qzName").append(" TEXT, ");
		sb.append("qzShortName").append(" TEXT, ");
		sb.append("primary key (").append("fid").append(",").append("ukey").append("));");
		db.execSQL(sb.toString());

		// vote 表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("vote").append(" (");
		sb.append("_id").append(" INTEGER, ");
		sb.append("fid").append(" INTEGER, ");
		sb.append("ukey").append(" TEXT, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("resource_id").append(" INTEGER, ");
		sb.append("createtime").append(" INTEGER, ");
		sb.append("client_type").append(" INT(1), ");
		sb.append("muid").append(" INTEGER, ");
		sb.append("uname").append(" TEXT, ");
		sb.append("avatar").append(" TEXT, ");
		sb.append("gid").append(" INTEGER, ");
		sb.append("gname").append(" TEXT, ");
		sb.append("group_pub").append(" INT(1), ");
		sb.append("title").append(" TEXT, ");
		// Most vote counters and flags are TEXT columns, so numbers written into them are
		// converted to text by TEXT affinity.
		sb.append("vote_total").append(" TEXT, ");
		sb.append("is_checkbox").append(" TEXT, ");
		sb.append("start_time").append(" TEXT, ");
		sb.append("end_time").append(" TEXT, ");
		sb.append("vote_des").append(" TEXT, ");
		sb.append("user_total").append(" TEXT, ");
		sb.append("vote_type").append(" TEXT, ");
		sb.append("is_creator").append(" TEXT, ");
		sb.append("is_joined").append(" TEXT, ");
		sb.append("isover").append(" TEXT, ");
		sb.append("start_time_left_str").append(" TEXT, ");
		sb.append("time_left").append(" TEXT, ");
		sb.append("time_left_str").append(" TEXT, ");
		sb.append("option_list").append(" TEXT, ");
		sb.append("share_num").append(" TEXT, ");
		sb.append("reply_num").append(" TEXT, ");
		sb.append("is_top").append(" TEXT, ");
		sb.append("join_num").append(" TEXT, ");
		sb.append("qz_id").append(" TEXT, ");
		sb.append("qzName").append(" TEXT, ");
		sb.append("qzShortName").append(" TEXT, ");
		sb.append("primary key (").append("fid").append(",").append("ukey").append("));");
		db.execSQL(sb.toString());

		// feed_type 表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("feed_type").append(" (");
		sb.append("fid").append(" INTEGER, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("ukey").append(" TEXT, ");
		sb.append("datatype").append(" INTEGER, ");
		sb.append("extra_id").append(" INTEGER, ");
		sb.append("job_type").append(" INTEGER, ");
		sb.append("create_time").append(" INTEGER, ");
		sb.append("gid").append(" INTEGER, ");
		sb.append("moreid").append(" INTEGER, ");
		// The key widens to fid, ukey, type and datatype, so one item can hold several rows here,
		// one for each type and datatype pair.
		sb.append("primary key (").append("fid").append(",").append("ukey").append(",").append("type")
				.append(",").append("datatype").append("));");
		db.execSQL(sb.toString());

		// table_feed_attacment 表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("table_feed_attacment").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
		sb.append("feed_id").append(" INTEGER, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("fid").append(" INTEGER, ");
		sb.append("ukey").append(" TEXT, ");
		sb.append("isImg").append(" INTEGER, ");
		sb.append("title").append(" TEXT, ");
		sb.append("preview").append(" TEXT, ");
		sb.append("path").append(" TEXT, ");
		sb.append("name").append(" TEXT, ");
		sb.append("fileext").append(" TEXT, ");
		sb.append("ext").append(" TEXT, ");
		sb.append("filepath").append(" TEXT, ");
		sb.append("filesize").append(" TEXT, ");
		sb.append("fvExtData").append(" TEXT, ");

		sb.append("downloadurl").append(" TEXT, ");
		sb.append("width").append(" TEXT, ");
		sb.append("height").append(" TEXT, ");

		// Despite the auto-increment _id, unique(ukey, fid) allows only one attachment row per
		// pair; a second insert for the same pair fails unless a conflict clause replaces or
		// ignores it.
		sb.append("unique(").append("ukey").append(",").append("fid").append("));");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MLog.w(TAG, "Upgrading  contacts database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this check
		// holds whenever it runs, and raising the version wipes every cached row on the next open.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS feed");
			db.execSQL("DROP TABLE IF EXISTS log");
			db.execSQL("DROP TABLE IF EXISTS vote");
			db.execSQL("DROP TABLE IF EXISTS feed_type");
			db.execSQL("DROP TABLE IF EXISTS table_feed_attacment");
			// The drops must come first, because onCreate's plain CREATE TABLE statements fail on
			// tables that still exist.
			onCreate(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reached when the file's stored version is above 40; the handling is left to DbUtils.
		DbUtils.onDowngrade(this, db, oldVersion, newVersion);
	}
}
