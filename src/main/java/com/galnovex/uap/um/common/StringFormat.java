package com.galnovex.uap.um.common;

/**
 * "{0}" style formatting: format("{0}[{1}]", "a", "b") gives "a[b]".
 */
public class StringFormat {

    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
