package com.galnovex.uap.emm.core.appcenter.util;

import com.galnovex.uap.emm.core.appcenter.database.xAppTables.EmmAppInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Installed apps of one user ("" before sign-in), one xUtils database per user.
 */
public class AppXDBUtils {
    private static final Map<String, AppXDBUtils> INSTANCES = new HashMap<>();

    private final DbManager db;

    private AppXDBUtils(String userid) {
        db = x.getDb(new DbManager.DaoConfig().setDbName("emm_apps_" + userid + ".db").setDbVersion(1));
    }

    public static synchronized AppXDBUtils getInstance(String userid) {
        String key = userid == null ? "" : userid;
        AppXDBUtils instance = INSTANCES.get(key);
        if (instance == null) {
            instance = new AppXDBUtils(key);
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    public EmmAppInfo find(String appid) {
        try {
            return db.selector(EmmAppInfo.class).where("appid", "=", appid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean insert(EmmAppInfo info) {
        try {
            db.save(info);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteOne(String appid) {
        try {
            db.delete(EmmAppInfo.class, WhereBuilder.b("appid", "=", appid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
