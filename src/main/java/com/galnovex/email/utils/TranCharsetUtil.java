package com.galnovex.email.utils;

import java.io.UnsupportedEncodingException;

/**
 * Repairs mail header text that was decoded with the wrong charset.
 */
public class TranCharsetUtil {

    /**
     * Re-reads text that was taken as ISO-8859-1 as GBK, e.g. a Chinese subject sent without a
     * charset. Text that is not pure ISO-8859-1 is returned unchanged.
     */
    public static String TranEncodeTOGB(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return text;
            }
        }
        try {
            return new String(text.getBytes("ISO-8859-1"), "GBK");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
