/*
 * Wraps one SQLite database, opened through an OrmLite open helper on the application context,
 * with generic create, update, delete and query calls; ContactsMember is the table created and
 * upgraded here. Each call first gets a Dao from getDao, which keeps one Dao per class in mDaoMap
 * under a lock. Most calls catch the SQL error, log it, and return -1, 0, null or an empty list
 * instead of throwing. queryLike and queryPreEq build a raw SELECT over the table name from
 * getTableInfo and pass it to queryClsBySql, which fills objects from the cursor by reflection.
 */
package com.selrivo.youpu.contacts.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.db.BaseDb;
import com.galnovex.chaoke.base.esn.db.DbUtils;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MDbHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "MDbHelper";

	/**
	 * Each call builds a separate helper, so callers that want one shared Dao cache must keep the
	 * returned instance.
	 */
	public static MDbHelper newInstance(final String dbName, final int dbVer) {
		return new MDbHelper(dbName, dbVer);
	}
	
	private MDbHelper(String dbName, int dbVer) {
		super(ESNBaseApplication.getContext(), dbName, null, dbVer);
	}

    /**
     * Cache of Daos keyed by the simple class name, not the fully qualified one; guarded by
     * synchronizing on the map itself.
     */
    private final Map<String, Dao> mDaoMap = new HashMap<String, Dao>();
    
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, ContactsMember.class);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		MLog.i(TAG, "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Downgrades and same-version opens return without touching the schema.
		if (newVersion <= oldVersion)
			return;
		
		try {
			// Only oldVersion selects the path: from 7 the table gains one column and keeps its
			// rows, while any other old version drops the table and recreates it empty through
			// onCreate.
			switch (oldVersion) {
			case 7:
				// v7 only needs the new "enable" column
				database.execSQL("alter table contacts_member add enable integer");
				MLog.i(TAG, "onUpgrade end v7");
				break;
			default:
				TableUtils.dropTable(connectionSource, ContactsMember.class, true);
				onCreate(database, connectionSource);
				break;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public Dao getDao(Class clazz) throws SQLException {
        String className = clazz.getSimpleName();
        synchronized (mDaoMap) {
            Dao dao = null;
            if (mDaoMap.containsKey(className)) {
                dao = mDaoMap.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                mDaoMap.put(className, dao);
            }
            return dao;
        }

    }
    
    @Override
    public void close() {
        super.close();
        synchronized (mDaoMap) {
            Set<String> keys = mDaoMap.keySet();
            for (String key : keys) {
                Dao value = mDaoMap.get(key);
            }
        }
    }
	
	/**
	 * Returns 0 both for an empty table and when counting fails; the long count is cast to int.
	 */
	public <T> int queryCount(Class<T> cls) {
		try {
			Dao<T, ?> dao = getDao(cls);
			return (int) dao.countOf();
		} catch (SQLException e) {
			EsnLogger.e(TAG, "count", e);
		}
		return 0;
	}

    /**
     * The object t is used only for its class, to pick the Dao, and for its toString, which names
     * the savepoint.
     */
    public <T> void insertOrUpdateBatch(List<T> list, final T t) { 
        // A null or empty list returns at once, before any connection or transaction is opened.
        if (list == null || list.size() <= 0) {
            return;
        }
        final String update_id = t.toString();
        // 启动事务处理
        AndroidDatabaseConnection adc = null;
        Savepoint sp = null;
        try {
            @SuppressWarnings("unchecked")
            Dao<T, ?> dao = getDao(t.getClass());
            // Clearing the object cache stops createOrUpdate from matching stale cached objects
            // while the batch runs.
            dao.clearObjectCache();
            // 获得可写数据库
            SQLiteDatabase db = getWritableDatabase();
            // 获得connection连接
            adc = new AndroidDatabaseConnection(db, true);
            // 设置还原点
            adc.setAutoCommit(false);
            // Turning off auto-commit on both the connection and the Dao makes every
            // createOrUpdate below part of one transaction, committed at the end.
            dao.setAutoCommit(adc, false);
            sp = adc.setSavePoint(update_id);
            if (list != null && list.size() > 0) {
                for (int i=0; i<list.size(); i++) {
                    dao.createOrUpdate(list.get(i));
                }
            }
            dao.commit(adc);
            // 记录更改  
            adc.commit(sp);
        } catch (Exception e) {
            e.printStackTrace();
            if (adc != null) {
                // 还原所有的更改
                try {
                    // Rolls back to the savepoint when one was set; the later rollback with null
                    // ends the whole transaction so no partial batch stays.
                    adc.rollback(sp);
                    if (sp != null) {
                        // also end the outer transaction begun by setAutoCommit(false)
                        adc.rollback(null);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the number of rows created or updated, or -1 when the call fails.
     */
    public <T> int insertOrUpdate(T t) {
		try {
			@SuppressWarnings("unchecked")
			Dao<T, String> dao = getDao(t.getClass());
			CreateOrUpdateStatus status = dao.createOrUpdate(t);
			return status.getNumLinesChanged();
		} catch (SQLException e) {
			EsnLogger.e(TAG, "insertOrUpdate", e);
		}
		return -1;
	}

	public <T> int delete(T t) {
		try {
			@SuppressWarnings("unchecked")
			Dao<T, String> dao = getDao(t.getClass());
			return dao.delete(t);
		} catch (SQLException e) {
			EsnLogger.e(TAG, "delete", e);
		}
		return -1;
	}
	
	/**
	 * The Dao is chosen from the first element's class, so all items must share one mapped class;
	 * an empty collection makes next() throw, and the catch returns -1.
	 */
	public <T> int deleteBatch(Collection<T> data) {
		try {
			@SuppressWarnings("unchecked")
            final Dao<T, String> dao = getDao(data.iterator().next().getClass());
			return dao.delete(data);
		} catch (Exception e) {
			EsnLogger.e(TAG, "delete", e);
		}
		return -1;
	}

	/**
	 * args and vals are parallel arrays of column names and match values, joined with AND; for
	 * example args {a, b} gives a = vals[0] AND b = vals[1]. Each map entry sets one column to its
	 * value, and the result is the count of updated rows.
	 */
	public <T> int update(Class<T> cls, HashMap<String, Object> map, String[] args, Object[] vals) {
		try {
			Dao<T, ?> dao = getDao(cls);
			UpdateBuilder<T, ?> builder = dao.updateBuilder();
			Where<T, ?> where = builder.where();
			for (int i = 0; i < args.length; i++) {
				where.eq(args[i], vals[i]);
				if (i < args.length -1) {
					where.and();
				}
			}
			
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String)iter.next();
				Object val = map.get(key);
				builder.updateColumnValue(key, val);
			}
			
			return builder.update();
		} catch (SQLException e) {
			EsnLogger.e(TAG, "update", e);
		}
		return -1;
	}
	
	public <T> int update(T t) {
		try {
			@SuppressWarnings("unchecked")
			Dao<T, String> dao = getDao(t.getClass());
			return dao.update(t);
		} catch (SQLException e) {
			EsnLogger.e(TAG, "update", e);
		}
		return -1;
	}

	public <T> List<T> queryForAll(Class<T> cls) {
		try {
			Dao<T, ?> dao = getDao(cls);
			return dao.queryForAll();
		} catch (SQLException e) {
			EsnLogger.e(TAG, "queryForAll", e);
		}
		
		return new ArrayList<T>();
	}
	
	/**
	 * eqArg entries become exact matches joined with AND, and each args column becomes a substring
	 * LIKE match, joined with OR inside parentheses. Example: eqArg {enable: 1}, args {name}, vals
	 * {"li"} gives WHERE enable='1' AND (name LIKE '%li%') followed by LIMIT and OFFSET.
	 */
	public <T> List<T> queryLike(Class<T> cls, Map<String, String> eqArg, String[] args, Object[] vals, final String orderArr[],final String order,
                                 final Long offset,final Long limit, boolean isASC) {
        TableInfo tableInfo = getTableInfo(cls);
        if (tableInfo == null) {
            return new ArrayList<T>();
        }
        
        String tableName = tableInfo.getTableName();
        if (null == tableName) {
            return new ArrayList<T>();
        }
        
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName);
        StringBuilder str = new StringBuilder();
        boolean isHasEq = false;
        // Values are written into the SQL as quoted literals, so each value goes through
        // String.valueOf and has its quotes doubled first.
        if (null != eqArg && eqArg.size() > 0) {
            int i = 0;
            Iterator iter = eqArg.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                Object val = eqArg.get(key);
                if (i > 0) {
                    str.append(" AND ");
                }
                str.append(key);
                str.append("=");
                str.append("'");
                // quotes in values are doubled so they stay inside the SQL literal
                str.append(String.valueOf(val).replace("'", "''"));
                str.append("' ");
                
                i++;
                isHasEq = true;
            }
            
        }
        
        if (null != args && args.length > 0) {
            if (isHasEq) {
                str.append(" AND ");
            }
            str.append(" (");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    str.append(" OR ");
                }
                str.append(args[i]);
                str.append(" LIKE '");
                str.append("%");
                str.append(String.valueOf(vals[i]).replace("'", "''"));
                str.append("%' ");
            }
            str.append(") ");
        }
        // WHERE is added only if some clause was built; with no eqArg and no args the query
        // selects every row within the limit and offset.
        if (str.length() > 0) {
            sql.append(" WHERE ");
        }
        sql.append(str);
        
        // The sort comes only from the raw order string, which is appended as given.
        if (!TextUtils.isEmpty(order)) {
            sql.append(" ORDER BY ");
            sql.append(order);
        }
        
        sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        
        return queryClsBySql(cls, sql.toString());
	}
	
	/**
	 * Prefix match on the given columns, excluding the given member ids and rows
	 * whose order columns are empty, sorted by the order columns.
	 */
	public <T> List<T> queryPreEq(Class<T> cls,String[] args, Object[] vals,final String notModuleArr[],final String orderArr[],
			final Long offset,final Long limit, boolean isASC) {
	    

        TableInfo tableInfo = getTableInfo(cls);
        if (tableInfo == null) {
            return new ArrayList<T>();
        }
        
        String tableName = tableInfo.getTableName();
        if (null == tableName) {
            return new ArrayList<T>();
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName);
        
	    StringBuilder whereString = new StringBuilder();
	    
	    // Each args column gets a prefix match, value followed by %, joined with OR; for example
	    // args {name}, vals {"Li"} gives name LIKE 'Li%'.
	    if(null != args){
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    whereString.append(" OR ");
                }
                whereString.append(args[i]);
                whereString.append(" LIKE '");
                whereString.append(String.valueOf(vals[i]).replace("'", "''"));
                whereString.append("%'");
            }
	    }
	    
	    StringBuilder sbNOT = new StringBuilder();
	    if(null != orderArr){
	        for(int n = 0; n < orderArr.length; n++){
	            // AND is needed before the order clause when a prefix clause came first or when it
	            // is not the first order column.
	            if((null != args && args.length > 0) || n != 0){
	                whereString.append(" AND ");
	            }
	            whereString.append(orderArr[n]+" NOT IN (\"\") ");
	        }
	        // The ORDER BY is added only when orderArr is non-null, and the member_id exclusion
	        // also needs a non-null notModuleArr.
	        // For example, notModuleArr {"7"} gives member_id NOT IN ('7').
	        if (notModuleArr != null) {
	            sbNOT.append(" AND member_id NOT IN ("
	                    + joinQuoted(notModuleArr) + ")");
	        }
	        
	        // Columns are joined with commas, and the single direction keyword appended after them
	        // follows only the final column, so in SQL it governs that column alone.
	        sbNOT.append(" ORDER BY ");
	        for(int c = 0; c < orderArr.length; c++){
                if (c > 0) {
                    sbNOT.append(" , ");
                }
	            sbNOT.append(orderArr[c]);
	            
	        }
	        
	    }
        // The member_id exclusion and ORDER BY are in sbNOT, not whereString, so they are appended
        // after the WHERE test and still follow the conditions.
        if (whereString.length() > 0) {
            sql.append(" WHERE ");
        }
        sql.append(whereString).append(sbNOT);
	    if (null != orderArr) {
	        sql.append(isASC ? " ASC " : " DESC ");
	    }
        sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
	    
		return queryClsBySql(cls, sql.toString());
	}
	
    /**
     * Quotes each value as an SQL string literal with inner quotes doubled and writes null for a
     * null entry; for example {"7", "o'k", null} gives '7','o''k',null.
     */
    private static String joinQuoted(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            if (values[i] == null) {
                sb.append("null");
            } else {
                sb.append("'").append(values[i].replace("'", "''")).append("'");
            }
        }
        return sb.toString();
    }

    /**
     * Prefers the TableInfo kept by an OrmLite BaseDaoImpl, otherwise builds one from the class;
     * returns null when getting the Dao fails, which callers turn into an empty result.
     */
    private TableInfo getTableInfo(Class cls) {
        try {
            Dao dao = getDao(cls);
            if (dao instanceof BaseDaoImpl) {
                return ((BaseDaoImpl) dao).getTableInfo();
            } else {
                return new TableInfo(connectionSource, null, cls);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
 
	/**
	 * With a class, each row becomes a new instance made by its no-argument constructor; with a
	 * null class, each row becomes an Object array of the column values read as strings.
	 */
	public List queryClsBySql(final Class cls, String sql) {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
		    cursor = DbUtils.execQuery(getReadableDatabase(), sql, null);
			while (cursor.moveToNext()) {
                if (null != cls) {
    				Object obj =  Class.forName(cls.getName()).newInstance();
    
    				// The table info is looked up again for every row; if it comes back null, the
    				// rows built so far are returned.
    				TableInfo tableInfo = getTableInfo(cls);
    				if (tableInfo == null) {
    					return list;
    				}
    				FieldType[] fieldTypes = tableInfo.getFieldTypes();
    				for(int i = 0;i < fieldTypes.length;i++) {
    					String fieldName = fieldTypes[i].getColumnName();
    					// getDeclaredField searches only the class itself, so a mapped field
    					// declared on a superclass throws here, and the catch below returns the
    					// rows gathered so far.
    					Field field =  obj.getClass().getDeclaredField(fieldTypes[i].getFieldName());
    					field.setAccessible(true);
    					
    					int columnIndex = cursor.getColumnIndex(BaseDb.getColumnName(field, fieldName));
    					if (columnIndex > -1) {
    						// Null cells are skipped, leaving the field at its default value.
    						if(cursor.getString(columnIndex)!=null){
    							// Only types whose simple name contains String, and the primitive
    							// int, long and double, are set; fields of any other type keep
    							// their default value.
    							String type = field.getType().getSimpleName().toString();
    							if(type.indexOf("String")>-1){
    								field.set(obj, cursor.getString(columnIndex));
    							}else if(type.equals("int")){
    								field.set(obj, cursor.getInt(columnIndex));
    							}else if(type.equals("long")){
    								field.set(obj, cursor.getLong(columnIndex));
    							}else if(type.equals("double")){
    								field.set(obj, cursor.getDouble(columnIndex));
    							}
    						}
    					}
    				}
    				list.add(obj);
                } else {
                    int count = cursor.getColumnCount();
                    String[] coloumns = cursor.getColumnNames();
                    Object[] obs = new Object[count];
                    for (int i=0; i<count; i++) {
                        obs[i] = cursor.getString(i);
                    }
                    list.add(obs);
                }
			}
			
		} catch (Exception e) {
		    // Any failure, including reflection errors, is logged with the SQL and the partial
		    // list is still returned.
		    EsnLogger.e(TAG, String.format("queryClsBySql error, sql=%s", sql), e);
		} finally {
		    if (cursor != null) {
		        cursor.close();
		    }
		}
		return list;
	}
	
	/**
	 * Pairs from args and vals become equality tests joined with OR; a pair is skipped when its
	 * key or value is null or args is shorter than vals. Order columns share one direction keyword
	 * placed after the last column, and offset and limit page the result.
	 */
	public <T> List<T> queryEq(Class<T> cls, String[] args, Object[] vals, final String orderArr[],final Long offset,final Long limit, boolean isASC) {
		try {
			Dao<T, ?> dao = getDao(cls);
			QueryBuilder<T, ?> builder = dao.queryBuilder();
			// 排序
			if (orderArr != null) {
                		StringBuilder sb=new StringBuilder();
                     for (int n =0;n<orderArr.length;n++) {
                     		sb.append(orderArr[n]);
                          if(n < orderArr.length-1){
                          	sb.append(" , ");
                          }
                     }
                     sb.append(isASC ? " asc" : " desc");
                     builder.orderByRaw(sb.toString());
                }
			builder.offset(offset);
			builder.limit(limit);//查询条数
			Where<T, ?> where = builder.where();
			boolean hasClause = false;
			// The query runs only when vals is non-null; otherwise no query is made and an empty
			// list is returned.
			if (vals != null) {
			    for (int i = 0; i < vals.length; i++) {
			        Object val = vals[i];
			        if (args != null && args.length > i) {
			            String key = args[i];
			            if (key != null && val != null) {
			                if (hasClause) {
			                    where.or();
			                }
			                where.eq(key, val);
			                hasClause = true;
			            }
			        }
			    }
			    PreparedQuery<T> preparedQuery = builder.prepare();
			    return dao.query(preparedQuery);
			}
		} catch (SQLException e) {
			EsnLogger.e(TAG, "queryForAll", e);
		}
		
		return new ArrayList<T>();
	}
	
	/**
	 * Uses OrmLite's field-value query, so every map entry must match; an error yields an empty
	 * list.
	 */
	public <T> List<T> query(Class<T> cls, Map<String, Object> map) {
		try {
			Dao<T, ?> dao = getDao(cls);
			return dao.queryForFieldValues(map);
		} catch (SQLException e) {
			EsnLogger.e(TAG, "queryForAll", e);
		}
		
		return new ArrayList<T>();
	}

	/**
	 * Returns the first row whose key column equals val, or null when none match or the query
	 * fails.
	 */
	public <T> T query(Class<T> cls, String key, Object val) {
		try {
			Dao<T, ?> dao = getDao(cls);
			List<T> result = dao.queryForEq(key, val);
			if (result != null && result.size() > 0)
				return result.get(0);
		} catch (SQLException e) {
			EsnLogger.e(TAG, "query", e);
		}
		
		return null;
	}
	
	/**
	 * Reads the first column of the first row as an int; when the result is empty, reading fails,
	 * the catch runs and max stays 0, so 0 is returned both for no rows and for errors.
	 */
	public int queryMax(String sql) {
	    int max = 0;
	    Cursor cursor = null;
	    try {
		    cursor = DbUtils.execQuery(getReadableDatabase(), sql, null);
			cursor.moveToNext();
			max = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return max;
	}

	/**
	 * Runs the statement on the writable database and only logs a failure, so callers cannot tell
	 * it failed.
	 */
	public void execSQL(String str) {
		try {
			getWritableDatabase().execSQL(str);
		} catch (Exception e) {
			EsnLogger.e(TAG, String.format("execSQL error, sql=%s", str), e);
		}
	}

}
