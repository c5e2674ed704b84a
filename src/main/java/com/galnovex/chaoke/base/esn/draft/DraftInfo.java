package com.galnovex.chaoke.base.esn.draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.Draft;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱（表 table_draft）：发布中的动态、微邮、任务等先存为草稿，status 0 为发送中，1 为发送失败；
 * 发送成功后删除
 */
public class DraftInfo {

	private static final String TABLE = "table_draft";
	private static final String[] COLUMNS = {"_id", "uuid", "type", "created_time", "source_id", "source",
			"url", "params", "status", "job_id"};

	public static String getDBName() {
		return "draft_" + UserInfoManager.getInstance().getMuserId() + ".db";
	}

	private static SQLiteDatabase db() {
		return DraftDbHelper.getDraftDB(ESNBaseApplication.getContext());
	}

	/**
	 * @return 草稿行 id
	 */
	public static long insertDraft(int type, String uuid, long createdTime, long sourceId, String source,
			String url, String params, int status) {
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("type", type);
		values.put("created_time", createdTime);
		values.put("source_id", sourceId);
		values.put("source", source);
		values.put("url", url);
		values.put("params", params);
		values.put("status", status);
		return db().insert(TABLE, null, values);
	}

	public static void updateDraft(long id, int status) {
		updateDraftStatus(status, "_id =?", new String[]{String.valueOf(id)});
	}

	public static void updateDraftByUkey(String ukey, int status) {
		updateDraftStatus(status, "uuid =?", new String[]{ukey});
	}

	public static void updateDraftStatus(int status, String whereClause, String[] whereArgs) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db().update(TABLE, values, whereClause, whereArgs);
	}

	public static void removeDraft(long id) {
		db().delete(TABLE, "_id =?", new String[]{String.valueOf(id)});
	}

	public static void removeDraftByUkey(String ukey) {
		db().delete(TABLE, "uuid =?", new String[]{ukey});
	}

	public static Draft getDraftById(long id) {
		List<Draft> drafts = query("_id =?", new String[]{String.valueOf(id)});
		return drafts.isEmpty() ? null : drafts.get(0);
	}

	public static Draft getDraftByUkey(String ukey) {
		List<Draft> drafts = query("uuid =?", new String[]{ukey});
		return drafts.isEmpty() ? null : drafts.get(0);
	}

	/** 全部草稿，新的在前 */
	public static List<Draft> getDrafts() {
		return query(null, null);
	}

	public static int getDraftCount() {
		Cursor cursor = db().rawQuery("select count(*) from " + TABLE, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 发送中的草稿 */
	public static List<Draft> getRunningDraft() {
		return query("status =?", new String[]{"0"});
	}

	/** 发送失败草稿的任务 id */
	public static List<Long> getFailedDraftJobIds() {
		List<Long> ids = new ArrayList<>();
		for (Draft draft : query("status =?", new String[]{"1"})) {
			ids.add(draft.getJobId());
		}
		return ids;
	}

	private static List<Draft> query(String selection, String[] selectionArgs) {
		List<Draft> drafts = new ArrayList<>();
		Cursor cursor = db().query(TABLE, COLUMNS, selection, selectionArgs, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				Draft draft = new Draft();
				draft.setId(cursor.getLong(0));
				draft.setUuid(cursor.getString(1));
				draft.setType(cursor.getInt(2));
				draft.setCreatedTime(cursor.getLong(3));
				draft.setSourceId(cursor.getLong(4));
				draft.setSource(cursor.getString(5));
				draft.setUrl(cursor.getString(6));
				draft.setParams(cursor.getString(7));
				draft.setStatus(cursor.getInt(8));
				draft.setJobId(cursor.getLong(9));
				drafts.add(draft);
			}
		} finally {
			cursor.close();
		}
		return drafts;
	}
}
