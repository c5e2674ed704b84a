/*
 * Lets bridge callers run raw SQL against one SQLite file through an ORMLite open helper. query
 * borrows a database from DatabaseRefCounter, turns each cursor row into a JSON object keyed by
 * column name, and returns the rows or the exception message in a QueryResult. execSql borrows a
 * database, runs one statement and returns nothing. Both methods pair their acquire with a release
 * on the same helper, so the shared counter stays balanced. DAOs are cached per helper, keyed by
 * the entity's simple class name.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.db.DbUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OutBridgeDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String logTag = "c";

    /**
     * Keyed by getSimpleName(), not the fully qualified name. Access is guarded by synchronizing
     * on this map inside getDao.
     */
    private final Map<String, Dao> daoCache = new HashMap<>();

    /**
     * Private, so instances come only from create. It uses the application context and passes a
     * null cursor factory to the base helper.
     */
    private OutBridgeDbHelper(String dbName, int version) {
        super(YouPuApplication.getContext(), dbName, null, version);
    }

    public static OutBridgeDbHelper create(String dbName, int version) {
        return new OutBridgeDbHelper(dbName, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        MLog.i(logTag, "OutBridgeDbHelper onCreate ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connection, int oldVersion,
                          int newVersion) {
        MLog.i(logTag, "OutBridgeDbHelper onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // A same or lower version returns early, and a higher version also does nothing beyond the
        // log line.
        if (newVersion <= oldVersion) {
            return;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dao getDao(Class clazz) throws SQLException {
        String className = clazz.getSimpleName();

        synchronized (daoCache) {
            Dao dao = null;
            if (daoCache.containsKey(className)) {
                dao = daoCache.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                daoCache.put(className, dao);
            }
            return dao;
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * SQL and cursor failures are caught, so this method reports them through the result instead
     * of throwing. Example: columns id and name with one row (1, "a") give rows
     * [{"id":"1","name":"a"}], because every value is read with getString. An empty result gives
     * an empty array with success true.
     */
    public QueryResult query(final String sql) {
        JSONArray rows = new JSONArray();
        QueryResult qr = new QueryResult();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseRefCounter.INSTANCE.acquireDatabase(this, false);
            cursor = DbUtils.execQuery(db, sql, null);
            int columnCount = cursor.getColumnCount();

            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    // Every column is read as text, whatever its stored type.
                    String value = cursor.getString(i);
                    row.put(columnName, value);
                }
                rows.add(row);
            }
            qr.rows = rows;
            qr.success = true;

        } catch (Exception e) {
            e.printStackTrace();
            qr.error = e.getMessage();
            qr.success = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The release runs only if acquire returned a database. When acquire threw, db is
            // still null, so no unmatched release happens.
            if (db != null) {
                DatabaseRefCounter.INSTANCE.releaseDatabase(this);
            }
        }

        return qr;
    }

    /**
     * Unlike query, exceptions from execSQL reach the caller, after the finally block has released
     * the database.
     */
    public void execSql(String sql) {
        SQLiteDatabase db = DatabaseRefCounter.INSTANCE.acquireDatabase(this, true);
        try {
            db.execSQL(sql);
        } finally {
            DatabaseRefCounter.INSTANCE.releaseDatabase(this);
        }
    }

    /**
     * On success, rows is set and error stays null. On failure, error holds the exception message
     * and rows stays null.
     */
    public static class QueryResult {
        public boolean success;
        public JSONArray rows;
        public String error;
    }
}
