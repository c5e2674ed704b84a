package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情相关的本地数据：回复列表（Reply）、编辑中的动态草稿（JobStateDraft）、动态附件编号（File）。
 * 回复和草稿以 JSON 保存。
 */
public class DbInfo {

	private static final Gson GSON = new Gson();
	private static volatile Helper helper;

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, getDBName(), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE reply (rid INTEGER, fid INTEGER, type INTEGER, ukey TEXT, json TEXT,"
					+ " PRIMARY KEY (rid, fid, type, ukey))");
			db.execSQL("CREATE TABLE reply_morid (fid INTEGER, type INTEGER, morid INTEGER, PRIMARY KEY (fid, type))");
			db.execSQL("CREATE TABLE job_draft (k0 INTEGER, k1 INTEGER, json TEXT, PRIMARY KEY (k0, k1))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static String getDBName() {
		return "feed_info_" + UserInfoManager.getInstance().getMuserId() + ".db";
	}

	private static SQLiteDatabase db() {
		if (helper == null) {
			synchronized (DbInfo.class) {
				if (helper == null) {
					helper = new Helper(ESNBaseApplication.getContext());
				}
			}
		}
		return helper.getWritableDatabase();
	}

	/** 切换用户后调用 */
	public static void clear() {
		synchronized (DbInfo.class) {
			if (helper != null) {
				helper.close();
			}
			helper = null;
		}
	}

	/**
	 * 动态的回复，按 (动态 id, 类型) 分组，按回复 id 倒序
	 */
	public static class Reply {

		private static void put(SQLiteDatabase db, int fid, int type, ReplyData reply) {
			ContentValues values = new ContentValues();
			values.put("rid", reply.getId());
			values.put("fid", fid);
			values.put("type", type);
			values.put("ukey", reply.getuKey() == null ? "" : reply.getuKey());
			values.put("json", GSON.toJson(reply));
			db.insertWithOnConflict("reply", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		public static void insertReply(int fid, int type, ReplyData reply) {
			put(db(), fid, type, reply);
		}

		public static void batchInsertReply(int fid, int type, List<ReplyData> replies) {
			SQLiteDatabase db = db();
			db.beginTransaction();
			try {
				for (ReplyData reply : replies) {
					put(db, fid, type, reply);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		/** 用服务端返回的回复（含点赞状态）覆盖缓存 */
		public static void batchUpdateReplyState(int fid, int type, List<ReplyData> replies) {
			batchInsertReply(fid, type, replies);
		}

		public static void updateReplyPraise(int rid, int praise, int praiseNum) {
			SQLiteDatabase db = db();
			Cursor cursor = db.query("reply", new String[]{"rowid", "json"}, "rid=?", new String[]{String.valueOf(rid)},
					null, null, null);
			try {
				while (cursor.moveToNext()) {
					JsonObject json = JsonParser.parseString(cursor.getString(1)).getAsJsonObject();
					json.addProperty("praise", praise);
					json.addProperty("praiseNum", praiseNum);
					ContentValues values = new ContentValues();
					values.put("json", json.toString());
					db.update("reply", values, "rowid=?", new String[]{String.valueOf(cursor.getLong(0))});
				}
			} finally {
				cursor.close();
			}
		}

		/** 记录回复列表的“更多”游标 */
		public static void updateReply(int fid, int type, int morid) {
			ContentValues values = new ContentValues();
			values.put("fid", fid);
			values.put("type", type);
			values.put("morid", morid);
			db().insertWithOnConflict("reply_morid", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		/** 删除一条回复；本地未发出的回复按 ukey 删除 */
		public static void deleteReply(int fid, int type, int rid, String ukey) {
			db().delete("reply", "fid=? and type=? and (rid=? or ukey=?)", new String[]{String.valueOf(fid),
					String.valueOf(type), String.valueOf(rid), ukey == null ? "" : ukey});
		}

		/** 删除本地发出的回复 */
		public static void deleteReply(String ukey) {
			db().delete("reply", "ukey=?", new String[]{ukey});
		}

		/** 小于 lastId 的最大回复 id，没有时为 0 */
		public static int getMaxId(int fid, int type, int lastId) {
			Cursor cursor = db().rawQuery("select max(rid) from reply where fid=? and type=? and rid<?",
					new String[]{String.valueOf(fid), String.valueOf(type), String.valueOf(lastId)});
			try {
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				cursor.close();
			}
		}

		/** id 小于 maxId（0 表示不限）的 count 条回复 */
		public static List<ReplyData> queryReplyList(int fid, int type, int maxId, long startTime, int count) {
			List<ReplyData> replies = new ArrayList<>();
			Cursor cursor = db().query("reply", new String[]{"json"}, "fid=? and type=? and rid<?",
					new String[]{String.valueOf(fid), String.valueOf(type), String.valueOf(maxId > 0 ? maxId : Integer.MAX_VALUE)},
					null, null, "rid DESC", String.valueOf(count));
			try {
				while (cursor.moveToNext()) {
					replies.add(GSON.fromJson(cursor.getString(0), ReplyData.class));
				}
			} finally {
				cursor.close();
			}
			return replies;
		}
	}

	/**
	 * 编辑中的动态草稿，按编辑场景的两个标识保存一份
	 */
	public static class JobStateDraft {

		public static void insertJob(int k0, int k1, BaseJob job) {
			ContentValues values = new ContentValues();
			values.put("k0", k0);
			values.put("k1", k1);
			values.put("json", GSON.toJson(job));
			db().insertWithOnConflict("job_draft", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		public static <T extends BaseJob> T queryJob(int k0, int k1, Class<T> clazz) {
			Cursor cursor = db().query("job_draft", new String[]{"json"}, "k0=? and k1=?",
					new String[]{String.valueOf(k0), String.valueOf(k1)}, null, null, null);
			try {
				return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), clazz) : null;
			} finally {
				cursor.close();
			}
		}

		public static void deleteJob(int k0, int k1) {
			db().delete("job_draft", "k0=? and k1=?", new String[]{String.valueOf(k0), String.valueOf(k1)});
		}
	}

	/**
	 * 动态附件（FeedDbHelper 的 table_feed_attacment 表）
	 */
	public static class File {

		/** 当前最大的附件记录 id，没有时为 0；发布后新增的附件记录 id 都大于它 */
		public static int getMaxId() {
			Cursor cursor = FeedDbHelper.getInstance().getReadableDatabase()
					.rawQuery("select max(_id) from table_feed_attacment", null);
			try {
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				cursor.close();
			}
		}
	}
}
