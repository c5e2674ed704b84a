package com.dorrobex.core.util;

/**
 * Number checks of style values.
 */
public class NumberUtils {

    /**
     * True for plain decimal numbers such as "1.5" or "-2"; false for units, empty and null.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
