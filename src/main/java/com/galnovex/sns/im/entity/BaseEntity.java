/*
 * Gives entities two string-keyed bags of values: package-visible field values, which decide
 * equality and hashing, and public extension values, which do not. Subclasses that are stored
 * supply their own database row through toContentValues.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> fieldValues = new HashMap<String, Object>();
    private Map<String, Object> extendValues = new HashMap<String, Object>();

    /**
     * An empty or null key throws IllegalArgumentException; null values are accepted and stored.
     */
    void setFieldValue(String key, Object value) {
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        fieldValues.put(key, value);
    }

    Object getFieldValue(String key) {
        return fieldValues.get(key);
    }

    void removeFieldValue(String key) {
        fieldValues.remove(key);
    }

    void clearFieldValues() {
        fieldValues.clear();
    }

    /**
     * 实体对应的数据库行；存库的子类按各自的表覆写，不存库的实体没有列
     */
    public ContentValues toContentValues() {
        return new ContentValues();
    }

    public void setExtendValue(String key, Object value) {
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        extendValues.put(key, value);
    }

    public Object getExtendValue(String key) {
        return extendValues.get(key);
    }

    public void removeExtendValue(String key) {
        extendValues.remove(key);
    }

    public void clearExtendValues() {
        extendValues.clear();
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "fieldValues=" + fieldValues +
                ", extendValues=" + extendValues +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any two BaseEntity instances, even of different subclasses, are equal when their field
        // values match; extension values are ignored.
        if (!(o instanceof BaseEntity)) return false;

        BaseEntity that = (BaseEntity) o;

        return fieldValues != null ? fieldValues.equals(that.fieldValues) : that.fieldValues == null;

    }

    @Override
    public int hashCode() {
        // The hash follows the mutable field map, so an entity's hash changes whenever a field
        // value is set, removed or cleared.
        return fieldValues != null ? fieldValues.hashCode() : 0;
    }
}
