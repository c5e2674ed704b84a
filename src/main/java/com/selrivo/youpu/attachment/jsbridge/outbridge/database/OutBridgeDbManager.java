/*
 * Holds one process-wide OutBridgeDbHelper for a database file named after the current user id,
 * and runs bridge SQL on the shared thread pool. Results come back through SimpleCallback.
 * getInstance builds the instance lazily with double-checked locking. reset drops it, so the next
 * getInstance opens the file for whoever is signed in at that time. queryAsync reports code 0 with
 * a QueryResult whose success flag carries the outcome. execAsync reports 0 with null on success,
 * or -1 with the error message.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.database;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.um.util.SimpleCallback;

public class OutBridgeDbManager {

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed instance.
     */
    private static volatile OutBridgeDbManager instance = null;

    private OutBridgeDbHelper dbHelper;

    private final String logTag = "OutBridgeDb";

    /**
     * The file name is fixed at construction, so a later change of user has no effect until reset
     * is called. The schema version is always 1.
     */
    private OutBridgeDbManager() {
        String dbName = getDbName();
        int version = 1;
        dbHelper = OutBridgeDbHelper.create(dbName, version);
    }

    public static OutBridgeDbManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (OutBridgeDbManager.class) {
                if (instance == null) {
                    instance = new OutBridgeDbManager();
                }
            }
            return instance;
        }
    }

    /**
     * Example: user id 42 gives "out_bridge_42.db".
     */
    public String getDbName() {
        return "out_bridge_" + UserInfoManager.getInstance().getMuserId() + ".db";
    }

    /**
     * Only clears the reference. The next getInstance creates a new helper.
     */
    public static void reset() {
        synchronized (OutBridgeDbManager.class) {
            OutBridgeDbManager.instance = null;
        }
    }

    public void queryAsync(final String sql, final SimpleCallback callback) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Created in advance so the catch branch has an object to fill. query itself
                // already turns SQL failures into a failed result.
                OutBridgeDbHelper.QueryResult qr = new OutBridgeDbHelper.QueryResult();
                try {
                    qr = dbHelper.query(sql);
                } catch (Exception e) {
                    YYIMLogger.d(logTag, e.getMessage());
                    qr.error = e.getMessage();
                    qr.success = false;
                }
                callback.callback(0, qr);
            }
        });
    }

    public void execAsync(final String sql, final SimpleCallback callback) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dbHelper.execSql(sql);
                    callback.callback(0, null);
                } catch (Exception e) {
                    YYIMLogger.d(logTag, e.getMessage());
                    String error = e.getMessage();
                    callback.callback(-1, error);
                }
            }
        });
    }
}
