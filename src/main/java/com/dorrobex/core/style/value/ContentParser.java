package com.dorrobex.core.style.value;

/**
 * Reads the CSS "content" value: quoted strings joined, "none"/"normal" and null giving "".
 */
public class ContentParser {

    public static String parse(String content) {
        if (content == null) {
            return "";
        }
        String value = content.trim();
        if (value.equals("none") || value.equals("normal")) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        boolean quoted = false;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '"' || c == '\'') {
                int end = value.indexOf(c, i + 1);
                if (end < 0) {
                    end = value.length();
                }
                result.append(value, i + 1, end);
                quoted = true;
                i = end + 1;
            } else {
                i++;
            }
        }
        return quoted ? result.toString() : value;
    }
}
