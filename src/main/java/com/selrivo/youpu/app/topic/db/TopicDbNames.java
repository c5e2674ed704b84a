package com.selrivo.youpu.app.topic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题文件（文档、图片）的本地缓存：每个用户、每种文件类型一个数据库，按话题和文件的 key 存放，
 * key 越大越新。分页读取时取小于 maxKey 的最新若干条。
 */
public class TopicDbNames {

    private static final String TABLE = "topic_file";
    private static final SparseHelpers HELPERS = new SparseHelpers();

    public static String getDbName(int fileType) {
        return "topic_file_" + fileType + "_" + UserInfoManager.getInstance().getMuserId() + ".db";
    }

    /** 切换用户后调用，下次访问打开新用户的数据库 */
    public static synchronized void clear() {
        HELPERS.closeAll();
    }

    public static List<MemailFile> queryFiles(long topicId, long maxKey, int count, int fileType) {
        List<MemailFile> files = new ArrayList<MemailFile>();
        Cursor cursor = db(fileType).query(TABLE, new String[]{"json"}, "topic_id = ? AND k < ?",
                new String[]{String.valueOf(topicId), String.valueOf(maxKey)}, null, null, "k DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                MemailFile file = GsonUtils.toObject(cursor.getString(0), MemailFile.class);
                if (file != null) {
                    files.add(file);
                }
            }
        } finally {
            cursor.close();
        }
        return files;
    }

    /** 已缓存的最大 key，没有缓存时为 0 */
    public static long queryHighKey(long topicId, int fileType) {
        return queryKey("MAX(k)", topicId, fileType);
    }

    /** 已缓存的最小 key，没有缓存时为 0 */
    public static long queryLowKey(long topicId, int fileType) {
        return queryKey("MIN(k)", topicId, fileType);
    }

    /**
     * 保存文件；maxKey 不为 -1 时先清掉该话题 key 不超过 maxKey 的旧记录
     */
    public static void saveFiles(int fileType, List<MemailFile> files, long maxKey, long topicId) {
        SQLiteDatabase db = db(fileType);
        db.beginTransaction();
        try {
            if (maxKey != -1) {
                db.delete(TABLE, "topic_id = ? AND k <= ?", new String[]{String.valueOf(topicId), String.valueOf(maxKey)});
            }
            if (files != null) {
                for (MemailFile file : files) {
                    ContentValues values = new ContentValues();
                    values.put("topic_id", topicId);
                    values.put("k", parseKey(file.getKey()));
                    values.put("json", GsonUtils.toJson(file));
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 删除服务端已删除的文件（按 key） */
    public static void deleteFiles(int fileType, List<String> keys, long topicId) {
        SQLiteDatabase db = db(fileType);
        for (String key : keys) {
            db.delete(TABLE, "topic_id = ? AND k = ?", new String[]{String.valueOf(topicId), String.valueOf(parseKey(key))});
        }
    }

    private static long queryKey(String column, long topicId, int fileType) {
        Cursor cursor = db(fileType).rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE topic_id = ?",
                new String[]{String.valueOf(topicId)});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static long parseKey(String key) {
        try {
            return key == null ? 0 : Long.parseLong(key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static synchronized SQLiteDatabase db(int fileType) {
        return HELPERS.get(fileType).getWritableDatabase();
    }

    /** 每种文件类型一个 SQLiteOpenHelper */
    private static class SparseHelpers {
        private final android.util.SparseArray<SQLiteOpenHelper> helpers = new android.util.SparseArray<SQLiteOpenHelper>();

        SQLiteOpenHelper get(int fileType) {
            SQLiteOpenHelper helper = helpers.get(fileType);
            if (helper == null) {
                helper = new SQLiteOpenHelper(ESNBaseApplication.getContext(), getDbName(fileType), null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL("CREATE TABLE " + TABLE + " (topic_id INTEGER, k INTEGER, json TEXT, PRIMARY KEY (topic_id, k))");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                helpers.put(fileType, helper);
            }
            return helper;
        }

        void closeAll() {
            for (int i = 0; i < helpers.size(); i++) {
                helpers.valueAt(i).close();
            }
            helpers.clear();
        }
    }
}
