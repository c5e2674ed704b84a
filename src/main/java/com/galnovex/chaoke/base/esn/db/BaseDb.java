package com.galnovex.chaoke.base.esn.db;

import android.content.Context;

import com.galnovex.sns.im.db.BaseOrmLiteSqliteHelper;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础库各 ORMLite 数据库的基类：通用的增删改查来自 BaseOrmLiteSqliteHelper
 */
public abstract class BaseDb extends BaseOrmLiteSqliteHelper {

	public BaseDb(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * 按一列的值更新 values 中的列（values 为任意 Map 时）
	 */
	public <T> int update(Class<T> clazz, Map<String, Object> values, String whereColumn, Object whereColumnValue) {
		return update(clazz, new HashMap<String, Object>(values), whereColumn, whereColumnValue);
	}

	/**
	 * 字段对应的列名：@DatabaseField 指定了 columnName 时用它，否则用 fieldName
	 */
	public static String getColumnName(Field field, String fieldName) {
		DatabaseField annotation = field.getAnnotation(DatabaseField.class);
		if (annotation != null && annotation.columnName().length() > 0) {
			return annotation.columnName();
		}
		return fieldName;
	}
}
