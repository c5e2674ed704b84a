package com.dorrobex.core.util;

/**
 * Loose conversions of attribute values.
 */
public class TypeUtils {

    /**
     * Booleans as they are, "true"/"false" strings, numbers as non-zero; null for anything else.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if ("true".equals(value)) {
            return Boolean.TRUE;
        }
        if ("false".equals(value)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
