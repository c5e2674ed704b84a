// Stand-in for the Tencent QQ open SDK (com.tencent.open.utils.Util): only the number parsing the app calls.
package com.tencent.open.utils;

public class Util {

    /** The text as an int, or 0 when it is empty or not a number. */
    public static int parseIntValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
