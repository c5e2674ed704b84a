/*
 * Static helpers that forward a single object or a list to the shared open helper's createOrUpdate
 * and return its int result unchanged.
 */
package com.galnovex.sns.im.db.dao;

import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;

import java.util.List;

/**
 * @Title: BaseOrmLiteDao
 * @Description: 数据访问接口，DAO使用OrmLite框架
 */
public abstract class BaseOrmLiteDao extends BaseDao {

    public static <T> int createOrUpdate(T data){
        return BaseSqLiteOpenHelper.getInstance().createOrUpdate(data);
    }

    public static <T> int createOrUpdate(List<T> data){
        return BaseSqLiteOpenHelper.getInstance().createOrUpdate(data);
    }

}
