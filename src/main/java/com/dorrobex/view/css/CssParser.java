package com.dorrobex.view.css;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses CSS values of component styles.
 */
public class CssParser {
    private static final Pattern LENGTH = Pattern.compile("^\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+))\\s*([a-zA-Z%]*)\\s*$");

    /**
     * "12px", "12", "1.5dp", "2em" or "50%"; null when the text is not a length.
     */
    public static Length parseLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher m = LENGTH.matcher(text);
        if (!m.matches()) {
            return null;
        }
        float value = Float.parseFloat(m.group(1));
        String unit = m.group(2).toLowerCase();
        if (unit.equals("%")) {
            return new Length(value / 100f, Length.UNIT_PERCENT);
        }
        if (unit.equals("em") || unit.equals("rem")) {
            return new Length(value, Length.UNIT_EM);
        }
        return new Length(value, Length.UNIT_ABSOLUTE);
    }

    /**
     * The first family of a font-family list, without quotes.
     */
    public static String parseFontFamily(String value) {
        if (value == null) {
            return null;
        }
        String first = value.split(",")[0].trim();
        if (first.length() > 1 && (first.startsWith("\"") || first.startsWith("'"))) {
            first = first.substring(1, first.length() - 1);
        }
        return first;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Splits a shorthand value on whitespace outside parentheses, so "url(a b) no-repeat" gives
     * two parts.
     */
    public static String[] splitValues(String text) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int depth = 0;
        for (char c : text.trim().toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
            if (Character.isWhitespace(c) && depth == 0) {
                if (current.length() > 0) {
                    parts.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    public static String[] splitClassNames(String classes) {
        return splitValues(classes);
    }

    public static ValueList parseList(String text) {
        return new ValueList(splitValues(text));
    }

    /**
     * Whitespace separated values of one property.
     */
    public static class ValueList {
        private final String[] values;

        ValueList(String[] values) {
            this.values = values;
        }

        /**
         * The values that parse as lengths, in order.
         */
        public Length[] lengths() {
            List<Length> lengths = new ArrayList<>();
            for (String each : values) {
                Length length = parseLength(each);
                if (length != null) {
                    lengths.add(length);
                }
            }
            return lengths.toArray(new Length[0]);
        }
    }
}
