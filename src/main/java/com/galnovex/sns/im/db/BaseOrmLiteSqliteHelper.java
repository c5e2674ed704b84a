/*
 * Wraps an OrmLite open helper with a per-class DAO cache and a set of convenience create, update,
 * delete and query methods, each of which fetches its DAO through getDao and builds its statement
 * with that DAO's builders. Most methods catch SQLException, log it and report failure through the
 * return value: -1 for single-object writes, 0 for column-based deletes and count, an empty list
 * for list queries and null for single-row lookups. The batch create runs its writes inside a
 * savepoint on a connection wrapped around the writable database. onDowngrade drops every table
 * and rebuilds them through the subclass's onCreate.
 */
package com.galnovex.sns.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.galnovex.sns.im.log.YYIMLogger;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: BaseOrmLiteSqliteHelper</p>
 */

public abstract class BaseOrmLiteSqliteHelper extends OrmLiteSqliteOpenHelper {
    private final String TAG = "BaseOrmLiteSqliteHelper";

    public BaseOrmLiteSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Cache of DAOs keyed by the class's simple name and shared by every helper method; getDao and
     * close both synchronize on the map itself.
     */
    private final Map<String, Dao> mDaoMap = new HashMap<>();

    @Override
    public Dao getDao(Class clazz) throws SQLException {
        // Lookup is by simple name, so the first call for a name asks the superclass for a DAO and
        // later calls for that name return the cached one; holding the lock across the check and
        // the put keeps two threads from both creating an entry.
        String key = clazz.getSimpleName();
        synchronized (mDaoMap) {
            Dao dao = mDaoMap.containsKey(key) ? mDaoMap.get(key) : null;
            if (dao == null) {
                dao = super.getDao(clazz);
                mDaoMap.put(key, dao);
            }
            return dao;
        }
    }

    @Override
    public void close() {
        super.close();
        synchronized (mDaoMap) {
            for (String key : mDaoMap.keySet()) {
                Dao dao = mDaoMap.get(key);
                dao = null;
            }
        }
    }

    public <T> int count(Class<T> clazz) {
        try {
            // countOf returns a long that is narrowed to int here, and a failure also returns 0,
            // the same as an empty table.
            return (int) getDao(clazz).countOf();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "count", e);
        }
        return 0;
    }

    /**
     * Writes every element of list with createOrUpdate in one transaction, using the DAO of
     * object's class for all of them, so object only selects the DAO and names the savepoint. A
     * null or empty list does nothing; an error rolls back the rows written so far and is printed
     * rather than rethrown, so the caller gets no result either way.
     */
    public <T> void create(List list, final T object) {
        if (list != null && list.size() > 0) {
            final String CURR_SVPOINT = object.toString();
            Savepoint localSavepoint = null;
            AndroidDatabaseConnection localConnection = null;
            try {
                Dao dao = getDao(object.getClass());
                dao.clearObjectCache();
                SQLiteDatabase db = getWritableDatabase();
                localConnection = new AndroidDatabaseConnection(db, true);
                // Auto-commit is turned off on both the connection and the DAO before the
                // savepoint is set, so each createOrUpdate in the loop joins the open transaction
                // instead of committing on its own.
                localConnection.setAutoCommit(false);
                dao.setAutoCommit(localConnection, false);
                localSavepoint = localConnection.setSavePoint(CURR_SVPOINT);

                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                }
                // Only after every element is written are the DAO commit and the savepoint commit
                // issued, so an exception anywhere in the loop leaves nothing committed.
                dao.commit(localConnection);
                localConnection.commit(localSavepoint);
            } catch (Exception e) {
                e.printStackTrace();
                if (localConnection != null) {
                    try {
                        // Rolling back to the savepoint discards every row the loop wrote.
                        localConnection.rollback(localSavepoint);
                        if (localSavepoint != null) {
                            // also end the outer transaction begun by setAutoCommit(false)
                            localConnection.rollback(null);
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
    }

    public <T> int create(T object) {
        try {
            // Returns the number of rows created, or -1 if the insert threw.
            return getDao(object.getClass()).create(object);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "create", e);
        }
        return -1;
    }

    public <T> int createOrUpdate(final T object) {
        try {
            // Returns the number of rows the insert or update changed, or -1 if it threw.
            return getDao(object.getClass()).createOrUpdate(object).getNumLinesChanged();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "createOrUpdate", e);
        }
        return -1;
    }

    /**
     * Null elements are skipped and the DAO is taken from the first non-null element, so every
     * element is written through that class's DAO. The result sums rows changed, e.g. three new
     * objects give 3; a null or empty list gives 0, and an exception partway returns -1 with no
     * rollback of rows already written.
     */
    public <T> int createOrUpdate(List<T> objectList) {
        if (objectList == null || objectList.size() <= 0) {
            return 0;
        }
        try {
            int result = 0;
            Dao dao = null;
            for (T object : objectList) {
                if (object == null) {
                    continue;
                }
                dao = (dao == null) ? getDao(object.getClass()) : dao;
                result += dao.createOrUpdate(object).getNumLinesChanged();
            }
            return result;
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "createOrUpdate", e);
        }
        return -1;
    }

    public <T> int delete(T object) {
        try {
            return getDao(object.getClass()).delete(object);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "remove", e);
        }
        return -1;
    }

    public <T> int delete(Collection<T> collection) {
        // A null or empty collection returns 0 without touching the database.
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        try {
            // the dao belongs to the element type, not to the collection type
            return getDao(collection.iterator().next().getClass()).delete(collection);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "remove", e);
        }
        return -1;
    }

    /**
     * Sets every column in values on rows where whereColumn equals whereConlumnValue and returns
     * the number of rows updated, or -1 on SQLException; a null values map throws
     * NullPointerException, which is not caught here.
     */
    public <T> int update(Class<T> clazz, HashMap<String, Object> values, String whereColumn, Object whereConlumnValue) {
        try {
            UpdateBuilder builder = getDao(clazz).updateBuilder();
            Where where = builder.where();
            where.eq(whereColumn, whereConlumnValue);
            for (String k : values.keySet()) {
                builder.updateColumnValue(k, values.get(k));
            }
            return builder.update();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "update", e);
        }
        return -1;
    }

    public <T> int update(Class<T> clazz, HashMap<String, Object> values, String whereColumn, Object whereConlumnValue, String whereColumn2, Object whereConlumnValue2) {
        // Both column names must be non-empty; otherwise nothing is updated and 0 is returned,
        // distinct from the -1 error result.
        if (TextUtils.isEmpty(whereColumn) || TextUtils.isEmpty(whereColumn2)) {
            return 0;
        }
        try {
            UpdateBuilder builder = getDao(clazz).updateBuilder();
            Where where = builder.where();
            where.eq(whereColumn, whereConlumnValue).and().eq(whereColumn2, whereConlumnValue2);
            for (String k : values.keySet()) {
                builder.updateColumnValue(k, values.get(k));
            }
            return builder.update();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "update", e);
        }
        return -1;
    }

    /**
     * Each non-empty key in condition adds an equality test, and index makes and() go only between
     * tests, so {status=1, type=2} yields status = 1 AND type = 2 in the map's iteration order.
     * Empty keys in values are skipped as well.
     */
    public <T> int update(Class<T> clazz, HashMap<String, Object> values, Map<String, Object> condition) {
        try {
            UpdateBuilder builder = getDao(clazz).updateBuilder();
            Where where = builder.where();
            int index = 0;
            for (String k : condition.keySet()) {
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                if (index > 0) {
                    where.and();
                }
                where.eq(k, condition.get(k));
                index++;
            }
            for (String k : values.keySet()) {
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                builder.updateColumnValue(k, values.get(k));
            }
            return builder.update();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "update", e);
        }
        return -1;
    }

    public <T> int update(T object) {
        try {
            return getDao(object.getClass()).update(object);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "update", e);
        }
        return -1;
    }

    public <T> List<T> queryForAll(Class<T> clazz) {
        try {
            return getDao(clazz).queryForAll();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryForAll", e);
        }
        return new ArrayList<T>();
    }

    /**
     * 查询
     *
     * @param clazz   格式化类
     * @param orderby 排序字段
     * @param asc     true 升序
     * @return List<T> List
     */
    public <T> List<T> queryForAllOrderby(Class<T> clazz, String orderby, boolean asc) {
        // A null field name makes queryForEq skip the where clause, so every row is returned in
        // the given order.
        return queryForAllOrderby(clazz, null, null, orderby, asc);
    }

    public <T> List<T> queryForAllOrderby(Class<T> clazz, String fildName, Object fildValue, String orderby, boolean asc) {
        // Offset and limit of 0 tell queryForEq to apply neither, so all matching rows are
        // returned.
        return queryForEq(clazz, fildName, fildValue, orderby, asc, 0, 0);
    }

    public <T> List<T> queryForAllOrderby1(Class<T> clazz, String fildName, Object fildValue, String fildName1, Object fildValue1, String orderby, boolean asc) {
        return queryForEq(clazz, fildName, fildValue, fildName1, fildValue1, orderby, asc, 0, 0);
    }

    /**
     * Each part is optional: an empty orderby, a non-positive offset or limit, or an empty
     * fildName leaves that part out. For example, limit 20 with offset 40 and no field returns
     * rows 41 to 60 of the sorted table.
     */
    public <T> List<T> queryForEq(Class<T> clazz, String fildName, Object fildValue, String orderby, boolean asc, long offset, long limit) {
        try {
            Dao dao = getDao(clazz);
            QueryBuilder queryBuilder = dao.queryBuilder();
            if (!TextUtils.isEmpty(orderby)) {
                queryBuilder.orderBy(orderby, asc);
            }
            if (offset > 0) {
                queryBuilder.offset(offset);
            }
            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            if (!TextUtils.isEmpty(fildName)) {
                queryBuilder.where().eq(fildName, fildValue);
            }
            PreparedQuery prepare = queryBuilder.prepare();
            return dao.query(prepare);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryForAllOrderby", e);
        }
        return new ArrayList<T>();
    }

    public <T> List<T> queryForEq(Class<T> clazz, String fildName, Object fildValue, String fildName1, Object fildValue1, String orderby, boolean asc, long offset, long limit) {
        try {
            Dao dao = getDao(clazz);
            QueryBuilder queryBuilder = dao.queryBuilder();
            if (!TextUtils.isEmpty(orderby)) {
                queryBuilder.orderBy(orderby, asc);
            }
            if (offset > 0) {
                queryBuilder.offset(offset);
            }
            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            // The filter is added only when both field names are non-empty; if either is empty, no
            // condition applies and every row comes back, not just rows matching the other field.
            if (!TextUtils.isEmpty(fildName) && !TextUtils.isEmpty(fildName1)) {
                queryBuilder.where().eq(fildName, fildValue).and().eq(fildName1, fildValue1);
            }
            PreparedQuery prepare = queryBuilder.prepare();
            return dao.query(prepare);
        } catch (Exception e) {
            YYIMLogger.e(TAG, "queryForAllOrderby", e);
        }
        return new ArrayList<T>();
    }

    public <T> List<T> query(Class<T> clazz, String fildName, Object fildValue, String fildName2, Object fildValue2, String orderby, boolean asc, long offset, long limit) {
        try {
            Dao dao = getDao(clazz);
            QueryBuilder queryBuilder = dao.queryBuilder();
            if (!TextUtils.isEmpty(orderby)) {
                queryBuilder.orderBy(orderby, asc);
            }
            if (offset > 0) {
                queryBuilder.offset(offset);
            }
            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            if (!TextUtils.isEmpty(fildName) && !TextUtils.isEmpty(fildName2)) {
                // Matches rows where the first column equals fildValue and the second column
                // differs from fildValue2; as above, both names must be non-empty or the query is
                // unfiltered.
                queryBuilder.where().eq(fildName, fildValue).and().ne(fildName2, fildValue2);
            }
            PreparedQuery prepare = queryBuilder.prepare();
            return dao.query(prepare);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "query", e);
        }
        return new ArrayList<T>();
    }

    public <T> List<T> queryForGt(Class<T> clazz, String fildName, Object fildValue, String orderby, boolean asc, long offset, long limit) {
        try {
            Dao dao = getDao(clazz);
            QueryBuilder queryBuilder = dao.queryBuilder();
            if (!TextUtils.isEmpty(orderby)) {
                queryBuilder.orderBy(orderby, asc);
            }
            if (offset > 0) {
                queryBuilder.offset(offset);
            }
            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            if (!TextUtils.isEmpty(fildName)) {
                // gt keeps only rows whose column is strictly greater than fildValue.
                queryBuilder.where().gt(fildName, fildValue);
            }
            PreparedQuery prepare = queryBuilder.prepare();
            return dao.query(prepare);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryForAllOrderby", e);
        }
        return new ArrayList<T>();
    }

    public <T> List<T> queryForEq(Class<T> clazz, Map<String, Object> condition) {
        try {
            // Every map entry becomes an equality test and the tests are joined with AND.
            return getDao(clazz).queryForFieldValuesArgs(condition);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryForEq", e);
        }
        return new ArrayList<T>();
    }

    public <T> T queryForFirst(Class<T> clazz, Map<String, Object> condition) {
        // Loads all matches and returns the first, or null when none match or the query failed.
        List<T> result = queryForEq(clazz, condition);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public <T> T query(Class<T> clazz, String fildName, Object fildValue) {
        try {
            // Only the first match is returned, and null covers both no match and a failed query.
            List<T> result = getDao(clazz).queryForEq(fildName, fildValue);
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "query", e);
        }
        return null;
    }

    public <T> T query(Class<T> clazz, long id) {
        try {
            // Returns null when no row has this id or the lookup throws.
            return (T) getDao(clazz).queryForId(id);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "query", e);
        }
        return null;
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only a real downgrade proceeds; it drops every table and reruns onCreate, so all stored
        // rows are lost.
        if (newVersion >= oldVersion) {
            return;
        }
        ConnectionSource connectionSource = getConnectionSource();
        boolean clearSpecial = false;
        // The passed database is registered as OrmLite's special connection, so OrmLite calls made
        // from onCreate run against it. clearSpecial records that this method saved it, so finally
        // clears only a connection this method added.
        DatabaseConnection conn = connectionSource.getSpecialConnection(null);
        if (conn == null) {
            conn = new AndroidDatabaseConnection(database, true);
            try {
                connectionSource.saveSpecialConnection(conn);
                clearSpecial = true;
            } catch (SQLException e) {
                YYIMLogger.e(TAG, e);
            }
        }
        try {
            DbUtils.dropDbAllTable(database);
            onCreate(database, connectionSource);
        } catch (Exception e) {
            YYIMLogger.e(TAG, e);
        } finally {
            if (clearSpecial) {
                connectionSource.clearSpecialConnection(conn);
            }
        }
    }

    public <T> int delete(Class<T> clazz, String whereFildName, Object whereFildValue) {
        try {
            // Deletes rows where the column equals the value and returns the count deleted, or 0
            // on failure, so an error looks the same as no match.
            DeleteBuilder deleteBuilder = getDao(clazz).deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(whereFildName, whereFildValue);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "delete", e);
        }
        return 0;
    }

    public <T> int delete(Class<T> clazz, String whereFildName, Object whereFildValue, String whereFildName2, Object whereFildValue2) {
        // Both names must be non-empty; otherwise nothing is deleted and 0 is returned.
        if (TextUtils.isEmpty(whereFildName) || TextUtils.isEmpty(whereFildName2)) {
            return 0;
        }
        try {
            DeleteBuilder deleteBuilder = getDao(clazz).deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(whereFildName, whereFildValue).and().eq(whereFildName2, whereFildValue2);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "delete", e);
        }
        return 0;
    }

    /**
     * 按 SQL 查询，结果按列名映射为 clazz 对象；出错时为空列表
     */
    public <T> List<T> queryObjcet(Class<T> clazz, String sql) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            return dao.queryRaw(sql, dao.getRawRowMapper()).getResults();
        } catch (SQLException e) {
            // Failures are logged at debug level only, and the caller sees an empty list.
            YYIMLogger.d(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * 执行一条删除 SQL
     */
    public void delete(String sql) {
        // The statement runs exactly as given on the writable database. execSQL returns no row
        // count, and its exceptions are not caught here.
        getWritableDatabase().execSQL(sql);
    }
}
