package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.BaseFeedStatus;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedShareData;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表的本地缓存（FeedDbHelper 的数据库）：每条动态（动态、日志、投票……）以 JSON 连同类名保存，
 * 归属于一个列表，列表由两个整数标识（如 话题 id 与 5、群组 id 与 6、动态 id 与 7 为其分享列表），
 * 按动态 id 倒序分页读取；列表的“更多”游标另存。计数类更新直接改写缓存的 JSON。
 */
public class FeedInfo {

	private static final String TAG = "FeedInfo";
	private static final String TABLE = "feed_cache";
	private static final String TABLE_MORID = "feed_list_morid";
	/** 分享列表的第二个标识 */
	private static final int SHARE_LIST = 7;
	/** 群组动态列表的第二个标识 */
	private static final int GROUP_LIST = 6;
	/** 话题动态列表的第二个标识 */
	private static final int TOPIC_LIST = 5;

	private static final Gson GSON = new Gson();
	private static SQLiteDatabase prepared;

	public static String getDBName() {
		return "feed_" + UserInfoManager.getInstance().getMuserId() + ".db";
	}

	/** 切换用户后调用，下次访问打开新用户的数据库 */
	public static synchronized void clear() {
		FeedDbHelper.clear();
		prepared = null;
	}

	private static synchronized SQLiteDatabase db() {
		SQLiteDatabase db = FeedDbHelper.getInstance().getWritableDatabase();
		if (db != prepared) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (fid INTEGER, ukey TEXT, k0 INTEGER, k1 INTEGER,"
					+ " clazz TEXT, json TEXT, PRIMARY KEY (fid, ukey, k0, k1))");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MORID + " (k0 INTEGER, k1 INTEGER, morid INTEGER,"
					+ " PRIMARY KEY (k0, k1))");
			prepared = db;
		}
		return db;
	}

	private static int idOf(Object item) {
		if (item instanceof Vote && ((Vote) item).getFid() > 0) {
			return ((Vote) item).getFid();
		}
		if (item instanceof BaseJob) {
			return ((BaseJob) item).getId();
		}
		if (item instanceof FeedShareData) {
			return ((FeedShareData) item).getId();
		}
		return 0;
	}

	private static void insert(SQLiteDatabase db, Object item, int k0, int k1) {
		ContentValues values = new ContentValues();
		values.put("fid", idOf(item));
		values.put("ukey", item instanceof BaseJob && ((BaseJob) item).getuKey() != null ? ((BaseJob) item).getuKey() : "");
		values.put("k0", k0);
		values.put("k1", k1);
		values.put("clazz", item.getClass().getName());
		values.put("json", GSON.toJson(item));
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 保存一页动态到列表 (k0, k1)，moreId 为该页的“更多”游标 */
	public static void batchInsert(List<BaseJob> jobs, int k0, int moreId, int k1) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (BaseJob job : jobs) {
				insert(db, job, k0, k1);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (moreId > 0) {
			updateMorid(k0, k1, moreId);
		}
	}

	/** 保存一条动态的分享列表 */
	public static void batchInsert(int feedId, List<FeedShareData> shares) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (FeedShareData share : shares) {
				insert(db, share, feedId, SHARE_LIST);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 保存单条动态到列表 (k0, k1)；sourceId 为被分享的原动态 */
	public static void insertFeed(FeedData feedData, int k0, int k1, int sourceId) {
		insert(db(), feedData, k0, k1);
	}

	/** 列表 (k0, k1) 中小于 lastId 的最大动态 id，没有时为 0 */
	public static int queryMaxId(int k0, int k1, int lastId) {
		Cursor cursor = db().rawQuery("select max(fid) from " + TABLE + " where k0=? and k1=? and fid<?",
				new String[]{String.valueOf(k0), String.valueOf(k1), String.valueOf(lastId)});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 动态 feedId 的分享列表中小于 lastId 的最大 id */
	public static int queryShareMaxId(int feedId, int k1, int lastId) {
		return queryMaxId(feedId, k1, lastId);
	}

	public static void updateMorid(int k0, int k1, int morid) {
		ContentValues values = new ContentValues();
		values.put("k0", k0);
		values.put("k1", k1);
		values.put("morid", morid);
		db().insertWithOnConflict(TABLE_MORID, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void updateShareMorid(int feedId, int morid) {
		updateMorid(feedId, SHARE_LIST, morid);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> query(String where, String[] args, int limit) {
		List<T> items = new ArrayList<>();
		Cursor cursor = db().query(TABLE, new String[]{"clazz", "json"}, where, args, null, null, "fid DESC",
				limit > 0 ? String.valueOf(limit) : null);
		try {
			while (cursor.moveToNext()) {
				try {
					items.add((T) GSON.fromJson(cursor.getString(1), Class.forName(cursor.getString(0))));
				} catch (Exception e) {
					EsnLogger.e(TAG, e.getMessage(), e);
				}
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/** 第一个标识为 k0 的全部缓存动态 */
	public static List<BaseJob> queryLocalFeedList(int k0) {
		return query("k0=?", new String[]{String.valueOf(k0)}, 0);
	}

	/** 话题动态：id 小于 maxId（0 表示不限）的一页 */
	public static List<BaseJob> queryFeedListWithCache(int topicId, long startTime, int maxId, int pageSize) {
		return query("k0=? and k1=? and fid<?", new String[]{String.valueOf(topicId), String.valueOf(TOPIC_LIST),
				String.valueOf(maxId > 0 ? maxId : Integer.MAX_VALUE)}, pageSize);
	}

	/** 群组动态：id 小于 maxId（0 表示不限）的全部缓存 */
	public static List<BaseJob> queryGroupJobListWithLocal(int spaceId, int spaceType, long startTime, int maxId, int groupId) {
		return query("k0=? and k1=? and fid<?", new String[]{String.valueOf(groupId), String.valueOf(GROUP_LIST),
				String.valueOf(maxId > 0 ? maxId : Integer.MAX_VALUE)}, 0);
	}

	/** 动态 feedId 的分享列表中 id 小于 maxId（0 表示不限）的缓存 */
	public static List<FeedShareData> queryFeedShareList(int feedId, int sourceId, long startTime, int maxId) {
		return query("k0=? and k1=? and fid<?", new String[]{String.valueOf(feedId), String.valueOf(SHARE_LIST),
				String.valueOf(maxId > 0 ? maxId : Integer.MAX_VALUE)}, 0);
	}

	public static void deleteFeed(int fid) {
		db().delete(TABLE, "fid=?", new String[]{String.valueOf(fid)});
	}

	/** 删除本地发出（按唯一键）的动态 */
	public static void deleteFeedLocal(String ukey) {
		db().delete(TABLE, "ukey=?", new String[]{ukey});
	}

	/** 清空列表 (k0, k1) */
	public static void deleteFeeds(int k0, int k1) {
		db().delete(TABLE, "k0=? and k1=?", new String[]{String.valueOf(k0), String.valueOf(k1)});
		db().delete(TABLE_MORID, "k0=? and k1=?", new String[]{String.valueOf(k0), String.valueOf(k1)});
	}

	/** 按服务端状态删除已被删除的动态 */
	public static void updateSrl(List<BaseFeedStatus> statuses) {
		for (BaseFeedStatus status : statuses) {
			if (status.getDelete() == 1) {
				deleteFeed(status.getId());
			}
		}
	}

	/** 加入或退出群组后：退出时删除该群组的缓存动态 */
	public static void updateJobGInfo(int type, String groupId, boolean ifExist) {
		if (!ifExist) {
			db().delete(TABLE, "k0=? and k1=?", new String[]{groupId, String.valueOf(GROUP_LIST)});
		}
	}

	public static void updateVote(Vote vote) {
		ContentValues values = new ContentValues();
		values.put("json", GSON.toJson(vote));
		db().update(TABLE, values, "fid=? and clazz=?", new String[]{String.valueOf(idOf(vote)), Vote.class.getName()});
	}

	/** 改写 fid 各条缓存 JSON 中的字段（字段名即动态类的属性名） */
	private static void updateFields(int fid, Object... namesAndValues) {
		SQLiteDatabase db = db();
		Cursor cursor = db.query(TABLE, new String[]{"rowid", "json"}, "fid=?", new String[]{String.valueOf(fid)},
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				JsonObject json = JsonParser.parseString(cursor.getString(1)).getAsJsonObject();
				for (int i = 0; i < namesAndValues.length; i += 2) {
					Object value = namesAndValues[i + 1];
					if (value instanceof Number) {
						json.addProperty((String) namesAndValues[i], (Number) value);
					} else {
						json.addProperty((String) namesAndValues[i], value == null ? null : String.valueOf(value));
					}
				}
				ContentValues values = new ContentValues();
				values.put("json", json.toString());
				db.update(TABLE, values, "rowid=?", new String[]{String.valueOf(cursor.getLong(0))});
			}
		} finally {
			cursor.close();
		}
	}

	public static void updateLikeNum(int fid, int likeNum) {
		updateFields(fid, "likeNum", likeNum);
	}

	/** like 为是否已赞（数字或字符串） */
	public static void updateLikeNum(int fid, Object like, int likeNum) {
		updateFields(fid, "like", like, "likeNum", likeNum);
	}

	public static void updateLogLikeNum(int fid, Object like, int likeNum) {
		updateFields(fid, "like", like, "likeNum", likeNum);
	}

	public static void updateLogUnLikeNum(int fid, int hasUnLike, int unlikeNum) {
		updateFields(fid, "hasUnLike", hasUnLike, "unlikeNum", unlikeNum);
	}

	public static void updateReplyNum(int fid, int replyNum) {
		updateFields(fid, "RNum", replyNum);
	}

	public static void updateShareNum(int fid, int shareNum) {
		updateFields(fid, "SNum", shareNum);
	}

	public static void updateNum(int fid, int likeNum, int shareNum, int replyNum) {
		updateFields(fid, "likeNum", likeNum, "SNum", shareNum, "RNum", replyNum);
	}

	public static void updateFeedMarker(int fid, String feedMarker) {
		updateFields(fid, "feedMarker", feedMarker);
	}
}
