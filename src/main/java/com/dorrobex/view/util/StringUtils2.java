package com.dorrobex.view.util;

/**
 * String checks of attribute values.
 */
public class StringUtils2 {

    /**
     * True for null, "" and whitespace only.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
