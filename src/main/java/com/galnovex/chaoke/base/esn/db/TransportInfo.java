/*
 * Stores and reads transfer records for the current user in one SQLite table, always reached
 * through the writable database of the shared TransportDbHelper instance. Inserts go through
 * saveInfos, and createOrUpdate first removes rows matching the same fid and filename, so repeated
 * saves replace rather than duplicate. Readers rebuild DownLoadData objects from cursor columns,
 * partly by position and partly by column name, so SELECT lists and constructor arguments must
 * stay in step. Almost every method locks the class monitor through static synchronized, while the
 * two update methods use updateLock instead. Many methods catch and print exceptions, leaving an
 * empty or partial result rather than throwing.
 */
package com.galnovex.chaoke.base.esn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.galderel.http.download.DownLoadData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 传输(下载/上传)记录的数据库操作
 */
public class TransportInfo {
    /**
     * Held only by updataInfos and updateInfo, which are not synchronized; it orders those two
     * against each other, while the synchronized methods use the class monitor, a different lock.
     */
    static ReentrantLock updateLock = new ReentrantLock();
    /**
     * 数据库版本
     */
    public static final int DB_VERSION = 4;
    /**
     * Table name concatenated into every SQL string and passed to every query, update and delete
     * call in this class.
     */
    public static final String TABLE_NAME = "download_info";

    // 获取数据库名称
    public static String getDBName() {
        // Per-user file name: a user id of "42" yields "42_download_db", so each user's records
        // live in their own database file.
        return UserInfoManager.getInstance().getMuserId() + "_download_db";
    }

    // 获取数据库连接
    public static SQLiteDatabase getConnection() {
        // Every method calls this for each operation instead of keeping a database reference, so
        // all of them go through the helper's single shared instance.
        return TransportDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * 保存数据到数据库中
     *
     * @param infos
     */
    public static synchronized void saveInfos(List<DownLoadData> infos) {
        SQLiteDatabase database = getConnection();
        // No transaction wraps the loop, so each insert commits separately; if one row fails, the
        // exception ends the loop, earlier rows stay inserted, and later rows are skipped.
        try {
            // A null list throws here, inside the try, so it is caught and printed like any insert
            // failure.
            for (DownLoadData info : infos) {
                String sql = "insert into " + TABLE_NAME + "(" + DownLoadColumns.FILENAME + "," + DownLoadColumns.SIZE + ", "
                        + DownLoadColumns.COMPELETE_SIZE + "," + DownLoadColumns.URL + "," + DownLoadColumns.TIME + ","
                        + DownLoadColumns.PROGRESS + "," + DownLoadColumns.TYPE + "," + DownLoadColumns.EXTFLAG + ") "
                        + "values (?,?,?,?,?,?,?,?)";
                // Values are bound by position, so this array must follow the column order above;
                // only these eight columns are written, and the rest take their table defaults.
                Object[] bindArgs = {info.getFilename(), info.getSize(), info.getCompeleteSize(), info.getUrl(), info.getTime(),
                        info.getProgress(), info.getType(), info.getExtflag()};
                database.execSQL(sql, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据到数据库中
     *
     * @param info
     */
    public static synchronized void saveInfos(DownLoadData info) {
        SQLiteDatabase database = getConnection();
        try {
            // Eighteen columns, each matched to one of eighteen placeholders; any column added
            // here needs a placeholder and a bindArgs entry in the same position.
            String sql = "insert into " + TABLE_NAME + "(" + DownLoadColumns.FILENAME + "," + DownLoadColumns.SIZE + ", "
                    + DownLoadColumns.COMPELETE_SIZE + "," + DownLoadColumns.URL + "," + DownLoadColumns.TIME + ","
                    + DownLoadColumns.PROGRESS + "," + DownLoadColumns.TYPE + "," + DownLoadColumns.FILETYPE + ","
                    + DownLoadColumns.RANDOMID + "," + DownLoadColumns.EXTFLAG + "," + DownLoadColumns.FILEEXT + "," + DownLoadColumns.FTS
                    +","+DownLoadColumns.REAL_ULR+","+DownLoadColumns.SECRET_KEY+","+DownLoadColumns.FID+", "
                    +DownLoadColumns.HEADERS+","+DownLoadColumns.FORM_BODY+","+DownLoadColumns.JSON_BODY +
                    ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Headers and form body are turned into JSON text by Gson, and a null map becomes the
            // text "null", which getInfos reads back as null; the JSON body is stored unchanged.
            Object[] bindArgs = {info.getFilename(), info.getSize(), info.getCompeleteSize(), info.getUrl(), info.getTime(),
                    info.getProgress(), info.getType(), info.getFileType(), info.getRandomId(),info.getExtflag(),info.getFileext(),
                    info.getFilets(),info.getReadDownUrl(),info.getSecretKey(),info.getFid(),new Gson().toJson(info.getHeaders()),
                    new Gson().toJson(info.getFormBody()),info.getJsonBody()};
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取各圈子旧数据库中的下载数据
     *
     * @param context
     */
    public static ArrayList<DownLoadData> getOldList(Context context) {
        List<QuanziData> mQuanziList = UserInfoManager.getInstance().getQzList();
        ArrayList<DownLoadData> mDownLoadDatas_im = new ArrayList<DownLoadData>();
        ArrayList<DownLoadData> mDownLoadData_own = new ArrayList<DownLoadData>();
        try {
            // With no circles, or a null circle list, the loop is skipped and an empty list is
            // returned.
            if (mQuanziList != null && mQuanziList.size() > 0) {
                for (QuanziData entry : mQuanziList) {
                    // Legacy per-circle database name: user "7" and circle "3" give "7_3_base_db".
                    String dataBase = UserInfoManager.getInstance().getMuserId() + "_" + entry.getId() + "_base_db";
                    context.getDatabasePath(dataBase);
                    DbSQLiteOpenHelper dbSQLiteOpenHelper = new DbSQLiteOpenHelper(ESNBaseApplication.getInstance(), dataBase);
                    SQLiteDatabase db = dbSQLiteOpenHelper.getWritableDatabase();
                    // Only rows with download type 1 are taken from each legacy database and
                    // appended in circle order.
                    mDownLoadDatas_im.addAll(getOldInfos(db, 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDownLoadDatas_im.addAll(mDownLoadData_own);
        return mDownLoadDatas_im;
    }

    /**
     * 老的通过db得到所有下载内容
     *
     * @param db
     * @param downType 下载类型
     */
    public static List<DownLoadData> getOldInfos(SQLiteDatabase db, int downType) {
        List<DownLoadData> infos = new ArrayList<DownLoadData>();
        Cursor cursor = null;
        try {
            // Selects twelve columns whose order fixes the cursor indexes used below: 0 to 9 feed
            // the constructor and 10 is extflag; fid is found by name.
            String sql = "SELECT " + DownLoadColumns._ID + ", " + DownLoadColumns.FILENAME + ", " + DownLoadColumns.SIZE + ", "
                    + DownLoadColumns.COMPELETE_SIZE + ", " + DownLoadColumns.URL + ", " + DownLoadColumns.TIME + ", "
                    + DownLoadColumns.PROGRESS + ", " + DownLoadColumns.TYPE + ", " + DownLoadColumns.FILETYPE + ", "
                    + DownLoadColumns.RANDOMID + ", " + DownLoadColumns.EXTFLAG + ", " + DownLoadColumns.FID + " FROM "
                    + TABLE_NAME + " where " + DownLoadColumns.TYPE + "=?" + " order by " + DownLoadColumns.TIME + " desc";
            // The type is bound as a string, and rows come newest first by time.
            cursor = DbUtils.execQuery(db, sql, new String[]{String.valueOf(downType)});
            while (cursor.moveToNext()) {
                // Arguments by index: _id, filename, size, complete_size, url, time, progress,
                // type, file_type, randomId; reordering the SELECT list would silently shift
                // these.
                DownLoadData info = new DownLoadData(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
                        cursor.getString(9));
                info.setFid(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FID)));
                info.setExtflag(cursor.getInt(10));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null if building or running the query threw, so it is closed
            // only when it exists.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 存在相关文件则先删除
     *
     * @param item
     */
    public static synchronized void createOrUpdate(DownLoadData item) {
        // Replace semantics: any rows with this fid and filename are deleted, whatever their type,
        // and then one fresh row is inserted; synchronized methods can call each other because the
        // monitor is reentrant.
        if (queryCount(item.getFid(), item.getFilename()) > 0) {
            delFile(item.getFid(), item.getFilename());
        }
        saveInfos(item);
    }

    /**
     * 存在相关文件则先删除
     *
     * @param item
     * @param down_type 缓存类型
     */
    public static synchronized void createOrUpdate(DownLoadData item, int down_type) {
        // The existence check is limited to down_type, but delFile still removes matching rows of
        // every type.
        if (queryCount(item.getFid(), item.getFilename(), down_type) > 0) {
            delFile(item.getFid(), item.getFilename());
        }
        saveInfos(item);
    }

    /**
     * 删除重复文件
     *
     * @param fid      文件服务器上的id
     * @param filename 本地缓存文件名
     */
    public static synchronized void delFile(String fid, String filename) {
        SQLiteDatabase database = getConnection();
        try {
            // Both fid and filename must match exactly; a row with the same filename under another
            // fid is left untouched.
            database.delete(TABLE_NAME, DownLoadColumns.FID + " = ? and " + DownLoadColumns.FILENAME + " = ?", new String[]{fid,
                    filename});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取对应filename的大小(通过本地filename 和fid)
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized int queryFileSize(String fid, String filename) {
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.SIZE}, fid, filename);
        try {
            // Returns the size from the first matching row, or -1 when none match; finally closes
            // the cursor on both paths.
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(DownLoadColumns.SIZE));
            }
        } finally {
            cursor.close();
        }
        return -1;
    }

    /**
     * 获取对应type的文件大小(通过本地filename 和fid)
     *
     * @param type     缓存类型
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized int queryFileSize(String fid, String filename, int type) {
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.SIZE}, fid, filename, type);
        try {
            while (cursor.moveToNext()) {
                // Same as the two-key version, but a row counts only when its type also matches.
                return cursor.getInt(cursor.getColumnIndex(DownLoadColumns.SIZE));
            }
        } finally {
            cursor.close();
        }
        return -1;
    }

    /**
     * 数据库中匹配的记录数
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized int queryCount(String fid, String filename) {
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.FILENAME}, fid, filename);
        int count = 0;
        // Counts by stepping through the rows, so zero means no record exists for this fid and
        // filename.
        while (cursor.moveToNext()) {
            ++count;
        }
        cursor.close();
        return count;

    }

    /**
     * data是否存在
     *
     * @param fid
     * @param filename
     * @param file_type 缓存类型
     */
    public static synchronized int queryCount(String fid, String filename, int file_type) {
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.FILENAME}, fid, filename, file_type);
        int count = 0;
        // Same counting, limited to rows of the given type; createOrUpdate treats any count above
        // zero as a duplicate.
        while (cursor.moveToNext()) {
            ++count;
        }
        cursor.close();
        return count;
    }

    /**
     * 获取全部字段etc
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized Cursor queryAllSelection(String fid, String filename) {

        // Returns an open cursor that the caller owns and must close; fts, fileext, read_url,
        // secret key and the request-body columns are not selected.
        String col[] = new String[]{DownLoadColumns.FILENAME, DownLoadColumns._ID, DownLoadColumns.COMPELETE_SIZE,
                DownLoadColumns.EXTFLAG, DownLoadColumns.FID, DownLoadColumns.FILETYPE, DownLoadColumns.PROGRESS,
                DownLoadColumns.RANDOMID, DownLoadColumns.SIZE, DownLoadColumns.TIME, DownLoadColumns.TYPE, DownLoadColumns.URL};
        return querySelectionArgs(col, fid, filename);

    }

    /**
     * 获取对应filename的时间戳
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized String queryFileTs(String fid, String filename) {
        String col[] = new String[]{DownLoadColumns.FTS};
        Cursor mCursor = querySelectionArgs(col, fid, filename);
        // Returns the empty string when no row matches; if the matching row holds null in fts,
        // getString returns null instead.
        String fts = "";
        if (mCursor.moveToNext()) {
            // Only the first matching row is read, even when several share this fid and filename.
            fts = mCursor.getString(mCursor.getColumnIndex(DownLoadColumns.FTS));
        }
        mCursor.close();
        return fts;
    }

    /**
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized Cursor querySelectionArgs(String col[], String fid, String filename) {
        SQLiteDatabase database = getConnection();
        // The cursor is returned open and unmoved; every caller must close it, as the count and
        // size helpers here do.
        Cursor cursor = database.query(TABLE_NAME, col, DownLoadColumns.FID + " = ? and " + DownLoadColumns.FILENAME + " = ?",
                new String[]{fid, filename}, null, null, null);
        return cursor;
    }

    /**
     * @param type     缓存类型
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static synchronized Cursor querySelectionArgs(String col[], String fid, String filename, int type) {
        SQLiteDatabase database = getConnection();
        // The type is bound as its decimal string, for example 2 binds "2", alongside exact
        // matches on fid and filename.
        Cursor cursor = database.query(TABLE_NAME, col, DownLoadColumns.FID + " = ? and " + DownLoadColumns.TYPE + " = ? and "
                + DownLoadColumns.FILENAME + " = ?", new String[]{fid, String.valueOf(type), filename}, null, null, null);
        return cursor;
    }

    /**
     * 返回下载列表
     *
     * @param downType 下载类型
     */
    public static synchronized List<DownLoadData> getInfos(int downType) {
        List<DownLoadData> infos = new ArrayList<DownLoadData>();
        SQLiteDatabase db = getConnection();
        Cursor cursor = null;
        try {
            // Same positional layout as getOldInfos for indexes 0 to 10, plus seven more columns
            // that are read by name below, so their place in the list does not matter.
            String sql = "SELECT " + DownLoadColumns._ID + ", " + DownLoadColumns.FILENAME + ", " + DownLoadColumns.SIZE + ", "
                    + DownLoadColumns.COMPELETE_SIZE + ", " + DownLoadColumns.URL + ", " + DownLoadColumns.TIME + ", "
                    + DownLoadColumns.PROGRESS + ", " + DownLoadColumns.TYPE + ", " + DownLoadColumns.FILETYPE + ", "
                    + DownLoadColumns.RANDOMID + ", " + DownLoadColumns.EXTFLAG + ", "  + DownLoadColumns.FILEEXT
                    + ", "+DownLoadColumns.REAL_ULR+", "+DownLoadColumns.SECRET_KEY+", "+DownLoadColumns.FID +
                    ", "+DownLoadColumns.HEADERS+", "+DownLoadColumns.FORM_BODY+", "+DownLoadColumns.JSON_BODY +
                    " FROM " + TABLE_NAME + " where " + DownLoadColumns.TYPE + "=?" + " order by " + DownLoadColumns.TIME + " desc";
            cursor = DbUtils.execQuery(db, sql, new String[]{String.valueOf(downType)});
            while (cursor.moveToNext()) {
                DownLoadData info = new DownLoadData(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
                        cursor.getString(9));
                info.setFid(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FID)));
                info.setExtflag(cursor.getInt(10));
                info.setFileext(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FILEEXT)));
                info.setReadDownUrl(cursor.getString(cursor.getColumnIndex(DownLoadColumns.REAL_ULR)));
                info.setSecretKey(cursor.getString(cursor.getColumnIndex(DownLoadColumns.SECRET_KEY)));
                // Gson parses the stored JSON into a raw Map, returning null for a null column;
                // with no target type, JSON numbers come back as Double.
                info.setHeaders(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(DownLoadColumns.HEADERS)),Map.class));
                info.setFormBody(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FORM_BODY)),Map.class));
                // The JSON body is restored as stored text, mirroring saveInfos, which writes it
                // without conversion.
                info.setJsonBody(cursor.getString(cursor.getColumnIndex(DownLoadColumns.JSON_BODY)));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 文件搜索
     *
     * @param downType 下载类型
     * @param filename 要搜索的文件名片段
     */
    public static synchronized List<DownLoadData> queryByFileName(int downType, String filename) {
        List<DownLoadData> infos = new ArrayList<DownLoadData>();
        SQLiteDatabase db = getConnection();
        Cursor cursor = null;
        try {
            String sql = "SELECT " + DownLoadColumns._ID + ", " + DownLoadColumns.FILENAME + ", " + DownLoadColumns.SIZE + ", "
                    + DownLoadColumns.COMPELETE_SIZE + ", " + DownLoadColumns.URL + ", " + DownLoadColumns.TIME + ", "
                    + DownLoadColumns.PROGRESS + ", " + DownLoadColumns.TYPE + ", " + DownLoadColumns.FILETYPE + ", "
                    + DownLoadColumns.RANDOMID + ", " + DownLoadColumns.EXTFLAG + ", " + DownLoadColumns.FILEEXT + ", "+
                    DownLoadColumns.REAL_ULR+", "+DownLoadColumns.SECRET_KEY+", "+DownLoadColumns.FID + " FROM " + TABLE_NAME
                    + " where " + DownLoadColumns.TYPE + "=?" + " and " + DownLoadColumns.FILENAME + " like ?"
                    + " order by " + DownLoadColumns.TIME + " desc";
            // The fragment is wrapped in % for a substring match: "rep" finds "report.pdf"; any %
            // or _ inside the fragment also act as wildcards, and SQLite's LIKE ignores ASCII
            // case.
            cursor = DbUtils.execQuery(db, sql, new String[]{String.valueOf(downType), "%" + filename + "%"});
            while (cursor.moveToNext()) {
                DownLoadData info = new DownLoadData(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
                        cursor.getString(9));
                // Headers, form body and JSON body are not selected here, so search results leave
                // those fields unset.
                info.setFid(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FID)));
                info.setExtflag(cursor.getInt(10));
                info.setFileext(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FILEEXT)));
                info.setReadDownUrl(cursor.getString(cursor.getColumnIndex(DownLoadColumns.REAL_ULR)));
                info.setSecretKey(cursor.getString(cursor.getColumnIndex(DownLoadColumns.SECRET_KEY)));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 更新数据库中的下载信息
     *
     * @param compeleteSize
     * @param progress
     * @param filename
     */
    public static void updataInfos(long compeleteSize, int progress, String filename) {
        try {
            // Guarded by updateLock rather than the class monitor; unlock runs in finally so a
            // failed update cannot leave the lock held.
            updateLock.lock();
            SQLiteDatabase database = getConnection();
            ContentValues values = new ContentValues();
            values.put(DownLoadColumns.COMPELETE_SIZE, compeleteSize);
            values.put(DownLoadColumns.PROGRESS, progress);
            // Matches on filename alone, so every row with that name gets the new progress,
            // whatever its fid or type; a null filename becomes the text "null" through
            // String.valueOf.
            database.update(TABLE_NAME, values, DownLoadColumns.FILENAME + " =?", new String[]{String.valueOf(filename)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * 根据randomId更新fid、url和文件后缀
     *
     * @param fid
     * @param url
     * @param extension 文件后缀
     * @param randomId
     */
    public static void updateInfo(String fid, String url, String extension, String randomId) {
        try {
            updateLock.lock();
            SQLiteDatabase database = getConnection();
            ContentValues values = new ContentValues();
            values.put(DownLoadColumns.FID, fid);
            values.put(DownLoadColumns.URL, url);
            values.put(DownLoadColumns.FILEEXT, extension);
            // Rows are matched by randomId, and fid, url and fileext are overwritten on every row
            // sharing it.
            database.update(TABLE_NAME, values, DownLoadColumns.RANDOMID + " =?", new String[]{String.valueOf(randomId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * 删除数据库中的下载信息
     *
     * @param filename
     */
    public static synchronized void delete(String filename) {
        SQLiteDatabase database = getConnection();
        try {
            // Removes all rows with this filename across all types and fids.
            database.delete(TABLE_NAME, DownLoadColumns.FILENAME + "=?", new String[]{String.valueOf(filename)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据库中的下载信息
     *
     * @param randomId
     */
    public static synchronized void delByRandomId(String randomId) {
        SQLiteDatabase database = getConnection();
        try {
            // Removes every row whose randomId matches, the same key updateInfo uses.
            database.delete(TABLE_NAME, DownLoadColumns.RANDOMID + "=?", new String[]{String.valueOf(randomId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据库中的下载信息
     *
     * @param id
     */
    public static synchronized void delById(int id) {
        SQLiteDatabase database = getConnection();
        try {
            // The integer id is bound as a string against the _id column, the value placed at
            // index 0 when records are read.
            database.delete(TABLE_NAME, DownLoadColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量删除
     *
     * @param downType 下载类型
     * @param ids      id字符串用逗号分隔
     */
    public static synchronized void deleteAll(int downType, String ids) {
        SQLiteDatabase database = getConnection();
        try {
            // ids is placed into the statement text as is: ids "3,5,8" with type 1 gives "delete
            // from download_info where _id in(3,5,8) and type=1"; an empty string makes invalid
            // SQL, which is caught and printed.
            database.execSQL("delete from " + TABLE_NAME + " where " + DownLoadColumns._ID + " in(" + ids + ") and "
                    + DownLoadColumns.TYPE + "=" + downType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应文件的下载进度
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     */
    public static int queryProgress(String fid, String filename) {
        // Not synchronized itself, but the query helper it calls is; returns the first matching
        // row's progress, or -1 when none match.
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.PROGRESS}, fid, filename);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(DownLoadColumns.PROGRESS));
            }
        } finally {
            cursor.close();
        }
        return -1;
    }

    /**
     * 获取对应文件的下载进度
     *
     * @param fid      文件服务器上id
     * @param filename 本地服务器上文件名
     * @param type     缓存类型
     */
    public static int queryProgress(String fid, String filename, int type) {
        // Same as above, but only rows of the given type are considered.
        Cursor cursor = querySelectionArgs(new String[]{DownLoadColumns.PROGRESS}, fid, filename, type);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(DownLoadColumns.PROGRESS));
            }
        } finally {
            cursor.close();
        }
        return -1;
    }

    /**
     * 下载信息表的列名
     */
    public static final class DownLoadColumns {

        /**
         * Row id column; the readers place it at cursor index 0, and delById and deleteAll select
         * rows by it.
         */
        public static final String _ID = "_id";
        /**
         * 文件名
         */
        public static final String FILENAME = "filename";
        /**
         * 文件大小
         */
        public static final String SIZE = "size";
        /**
         * 已下载大小
         */
        public static final String COMPELETE_SIZE = "complete_size";
        /**
         * 下载链接
         */
        public static final String URL = "url";
        /**
         * 扩展标记
         */
        public static final String EXTFLAG = "extflag";

        /**
         * 文件服务器上的id
         */
        public static final String FID = "fid";
        /**
         * 文件的时间戳
         */
        public static final String FTS = "fts";
        /**
         * 时间
         */
        public static final String TIME = "time";
        /**
         * 下载进度
         */
        public static final String PROGRESS = "progress";
        /**
         * 下载类型
         */
        public static final String TYPE = "type";
        /**
         * 文件类型
         */
        public static final String FILETYPE = "file_type";

        /**
         * 文件后缀
         */
        public static final String EXTENSION = "extension";
        /**
         * 文件唯一标记
         */
        public static final String RANDOMID = "randomId";
        /**
         * 文件后缀字符串
         */
        public static final String FILEEXT = "fileext";
        /**
         * 动态url
         */
        public static final String REAL_ULR = "read_url";
        /**
         * 秘钥
         */
        public static final String SECRET_KEY = "secret_key";
        /**头信息**/
        public static final String HEADERS = "headers";
        /**form参数**/
        public static final String FORM_BODY = "form_body";
        /**json参数**/
        public static final String JSON_BODY = "json_body";
    }
}
