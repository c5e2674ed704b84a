/*
 * Wraps one shared xUtils DbManager for the APM tables. The first getInstance call opens the
 * database with write-ahead logging, and every later method goes through that same manager. Each
 * operation first checks that the SQLite database exists and is open. A closed database is
 * reported the same way as a caught DbException: the method prints the stack trace and returns an
 * empty list, null or false. Callers insert one row per event, read rows back by column value or
 * descending order, trim tables with deleteLimt, and can drop all five tables at once.
 */
package com.galnovex.uap.apm.database;

import com.galnovex.uap.apm.database.apmtables.ApmActionInfo;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.database.apmtables.ApmNetInfo;
import com.galnovex.uap.apm.database.apmtables.ApmViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ApmDBUtils {
    /**
     * Created on the first getInstance call and kept afterwards, so dbName and dbVersion passed to
     * any later call have no effect.
     */
    private static ApmDBUtils apmDBUtils = null;

    private DbManager db;

    public static String DB_NAME = "iUAPAppAnalyze.db";

    public static int DB_VERSION = 1;


    /**
     * Being synchronized means concurrent first calls, such as ApmService's background startApp
     * and its lifecycle callbacks, build only one instance.
     */
    public static synchronized ApmDBUtils getInstance(String dbName,int dbVersion) {
        if (apmDBUtils == null) {
            apmDBUtils = new ApmDBUtils(dbName,dbVersion);
        }
        return apmDBUtils;
    }


    private ApmDBUtils(String dbName,int dbVersion) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                        // 不设置dbDir时, 默认存储在app的私有目录.
                .setDbVersion(dbVersion)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs when the database is opened and switches SQLite to write-ahead logging,
                    // so readers on one thread can proceed while another thread writes.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();

                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        db = x.getDb(daoConfig);
    }

    /**
     * If findAll throws, listData still holds the empty list created above, so callers get an
     * empty list for both a closed database and a failed query.
     */
    public List<?> findAll(Class<?> clazz) {
        List<?> listData=new ArrayList<Object>();
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return listData;
            listData= db.findAll(clazz);

        } catch (DbException e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * Returns true only when save finishes without a DbException.
     */
    public boolean insert(Object object){
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return false;
            db.save(object);

            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 最大存储条数
     */
    public static int MAX_NUM=1500;

    /**
     * 删除条数
     */
    public static int LIMT_NUM=500;

    /**
     * Trims a table once it holds maxnum rows, deleting from the front of findAll's order. With
     * the defaults 1500 and 500, a table at 1500 rows loses its first 500. Every path returns false.
     */
    public boolean deleteLimt(Class<?> clazz,int maxnum,int limtnum) {

        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return false;
            // The whole table is loaded just to count it, and a table below maxnum is left
            // unchanged.
            List<?> listData= db.findAll(clazz);
            if (listData.size()>=maxnum){
                List<?> delData=listData.subList(0, limtnum);
                db.delete(delData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Removes every row of clazz's table but keeps the table, unlike dropDB.
     */
    public boolean deleteAll(Class<?> clazz){
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return false;
            db.delete(clazz);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean deleteOne(Object object){
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return false;
            db.delete(object);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新
     */
    public boolean update(Class<?> clazz,String pkey, String pvalue,String cname, String value){
        // Sets cname on every row whose pkey column equals pvalue, not just the first one. True
        // means the statement ran, not that any row matched.
        try {
            if (!(db.getDatabase()==null||!db.getDatabase().isOpen())){
                db.update(clazz, WhereBuilder.b(pkey, "=", pvalue), new KeyValue(cname,value));

                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same match rule as the single-column update but writes all the pairs in one
     * statement. endApp uses it to set traffic, end time and coordinates together.
     */
    public boolean update(Class<?> clazz,String pkey, String pvalue,KeyValue...keyValues){
        try {
            if (!(db.getDatabase()==null||!db.getDatabase().isOpen())){
                db.update(clazz, WhereBuilder.b(pkey, "=", pvalue), keyValues);

                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public ApmNetInfo findLastNet(String requestUrl){
        ApmNetInfo kyeValues=null;
        try {
            if (!(db.getDatabase()==null||!db.getDatabase().isOpen())){
                // With the true flag, orderBy sorts descending, so findFirst returns the row for
                // this URL with the highest pkid. The result is null when there is no such row.
                kyeValues= db.selector(ApmNetInfo.class).where("url","=",requestUrl).orderBy("pkid", true).findFirst();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return kyeValues;
    }


    /**
     * 获取数据第一条数据
     * @param clazz
     * @return
     */
    public Object findFirst(Class<?> clazz) {

        // Null stands for an empty table as well as a closed database or a failed query.
        Object object=null;
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return object;
            object= db.findFirst(clazz);

        } catch (DbException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Object findByKey(Class<?> clazz,String key,String value) {
        Object object=null;
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return object;
            // The value is compared as a string, which is why renderedPage appends "" to the
            // hashcode.
            object= db.selector(clazz).where(key,"=",value).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Object findTermLast(Class<?> clazz,String orderBy,String key,String value){
        Object object=null;
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return object;
            // Filters on key = value, then returns the match with the largest orderBy value.
            object= db.selector(clazz).orderBy(orderBy, true).where(WhereBuilder.b(key,"=",value)).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取数据最后一条数据
     * @param clazz
     * @return
     */
    public Object findLast(Class<?> clazz,String orderBy){
        Object object=null;
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return object;
            // Returns the row with the largest orderBy value in the whole table.
            object= db.selector(clazz).orderBy(orderBy, true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 全部删除
     * @return
     */
    public boolean dropDB(){
        try {
            if (db.getDatabase()==null||!db.getDatabase().isOpen())
                return false;
            // The tables are dropped in this order. If one drop throws, the tables after it remain
            // and the method returns false.
            db.dropTable(ApmActionInfo.class);
            db.dropTable(ApmAppInfo.class);
            db.dropTable(ApmCrashInfo.class);
            db.dropTable(ApmNetInfo.class);
            db.dropTable(ApmViewInfo.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }


}
