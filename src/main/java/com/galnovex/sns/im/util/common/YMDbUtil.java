/*
 * Reads typed values from the current row of an SQLite cursor by column name, returning a default
 * when the column is absent or the read throws, and rebuilds a table during a schema upgrade while
 * carrying its rows over. Each two-argument getter delegates to its overload with a zero or empty
 * default.
 */
package com.galnovex.sns.im.util.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.sns.im.log.YYIMLogger;

public class YMDbUtil {

    private static final String TAG = "YMDbUtil";

    public static byte[] getBlob(Cursor cursor, String columnName) {
        return getBlob(cursor, columnName, new byte[0]);
    }

    public static byte[] getBlob(Cursor cursor, String columnName, byte[] defVal) {
        // getColumnIndex gives -1 for a name the query did not select, so such a column simply
        // reads as defVal.
        int idx = cursor.getColumnIndex(columnName);
        byte[] ret = defVal;
        if (idx >= 0) {
            try {
                // Any exception from the read, such as a cursor not moved onto a row, is swallowed
                // and leaves the default.
                ret = cursor.getBlob(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static String getString(Cursor cursor, String columnName) {
        return getString(cursor, columnName, "");
    }

    public static String getString(Cursor cursor, String columnName, String defVal) {
        int idx = cursor.getColumnIndex(columnName);
        String ret = defVal;
        if (idx >= 0) {
            try {
                // Whether a SQL NULL yields null or throws is up to the Cursor implementation;
                // only a throw falls back to defVal.
                ret = cursor.getString(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static short getShort(Cursor cursor, String columnName) {
        return getShort(cursor, columnName, (short) 0);
    }

    public static short getShort(Cursor cursor, String columnName, short defVal) {
        int idx = cursor.getColumnIndex(columnName);
        short ret = defVal;
        if (idx >= 0) {
            try {
                ret = cursor.getShort(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static int getInt(Cursor cursor, String columnName) {
        return getInt(cursor, columnName, 0);
    }

    public static int getInt(Cursor cursor, String columnName, int defVal) {
        int idx = cursor.getColumnIndex(columnName);
        int ret = defVal;
        if (idx >= 0) {
            try {
                ret = cursor.getInt(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static long getLong(Cursor cursor, String columnName) {
        return getLong(cursor, columnName, 0L);
    }

    public static long getLong(Cursor cursor, String columnName, long defVal) {
        int idx = cursor.getColumnIndex(columnName);
        long ret = defVal;
        if (idx >= 0) {
            try {
                ret = cursor.getLong(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static float getFloat(Cursor cursor, String columnName) {
        return getFloat(cursor, columnName, 0);
    }

    public static float getFloat(Cursor cursor, String columnName, float defVal) {
        int idx = cursor.getColumnIndex(columnName);
        float ret = defVal;
        if (idx >= 0) {
            try {
                ret = cursor.getFloat(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    public static double getDouble(Cursor cursor, String columnName) {
        return getDouble(cursor, columnName, 0);
    }

    public static double getDouble(Cursor cursor, String columnName, double defVal) {
        int idx = cursor.getColumnIndex(columnName);
        double ret = defVal;
        if (idx >= 0) {
            try {
                ret = cursor.getDouble(idx);
            } catch (Exception ex) {
                // 读取失败时返回默认值
            }
        }
        return ret;
    }

    /**
     * 表升级复制数据模板
     *
     * @param db 数据库
     * @param tableName 表名
     * @param sqlCreateTable 新建表SQL
     * @param commonColumns 公共列字符串
     * @param fillColumn 新列
     * @param fillValue 新列对应值
     */
    public static void updateTable(SQLiteDatabase db, String tableName, String sqlCreateTable,
                                   String commonColumns, String fillColumn, String fillValue) {
        // One transaction: the old table is moved aside, the new schema created, shared columns
        // copied with fillValue filling the new column, then the copy dropped; any failure rolls
        // all of it back.
        try {
            db.beginTransaction();
            String tempTable = tableName + "temp_temptable";
            // Renaming keeps the old rows readable for the copy; e.g. table msg becomes
            // msgtemp_temptable.
            db.execSQL("alter table " + tableName + " rename to " + tempTable);
            db.execSQL("drop table if exists " + tableName);
            db.execSQL(sqlCreateTable);
            String columns = commonColumns + "," + fillColumn;
            String values = commonColumns + "," + fillValue;
            // commonColumns is a comma-separated list used as both target and source; e.g.
            // commonColumns id,name, fillColumn age and fillValue 0 give insert into msg
            // (id,name,age) select id,name,0 from msgtemp_temptable.
            db.execSQL("insert into " + tableName + " (" + columns + ") select " + values + " from " + tempTable);
            //删除数据库备份表
            db.execSQL("drop table if exists " + tempTable);
            // Without this mark, endTransaction in finally rolls back, restoring the original
            // table.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            // Rethrown unchecked after logging, so the caller's upgrade fails; finally still rolls
            // back first.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

}
