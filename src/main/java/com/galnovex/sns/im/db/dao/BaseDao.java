/*
 * Empty common supertype that the data access classes here extend.
 */
package com.galnovex.sns.im.db.dao;

/**
 * @Title: BaseDao
 */
public abstract class BaseDao {

    public BaseDao() {}

}
