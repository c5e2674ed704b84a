package com.dorrobex.view.css;

import android.graphics.Color;

import com.dorrobex.view.css.gradient.GradientData;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses CSS colors and linear gradients of background values.
 */
public class BackgroundParser {
    public static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * The color, or null when the text is not one.
     */
    public static Integer tryParseColor(String text) {
        try {
            return text == null ? null : parseColor(text);
        } catch (ParseException2 e) {
            return null;
        }
    }

    public static int parseColorOrDefault(String text, int fallback) {
        Integer color = tryParseColor(text);
        return color != null ? color : fallback;
    }

    public static boolean isColor(String text) {
        try {
            parseColor(text);
            return true;
        } catch (ParseException2 e) {
            return false;
        }
    }

    /**
     * "#rgb", "#rrggbb", "#aarrggbb", "rgb(r, g, b)", "rgba(r, g, b, a)", "transparent" and color
     * names.
     */
    public static int parseColor(String text) throws ParseException2 {
        String value = text.trim();
        try {
            if (value.equals("transparent")) {
                return Color.TRANSPARENT;
            }
            if (value.startsWith("#") && value.length() == 4) {
                StringBuilder full = new StringBuilder("#");
                for (int i = 1; i < 4; i++) {
                    full.append(value.charAt(i)).append(value.charAt(i));
                }
                return Color.parseColor(full.toString());
            }
            if (value.startsWith("rgb")) {
                String[] args = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",");
                int r = Integer.parseInt(args[0].trim());
                int g = Integer.parseInt(args[1].trim());
                int b = Integer.parseInt(args[2].trim());
                int a = args.length > 3 ? Math.round(Float.parseFloat(args[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            throw new ParseException2("not a color: " + text);
        }
    }

    /**
     * "linear-gradient(45deg, #fff, #000 50%)" or with a "to right" style direction; null when
     * the text is not a gradient or has fewer than two color stops.
     */
    public static GradientData parseGradient(String text) {
        String value = text.trim();
        if (!value.startsWith("linear-gradient(") || !value.endsWith(")")) {
            return null;
        }
        String[] args = splitArgs(value.substring("linear-gradient(".length(), value.length() - 1));
        float angle = 180f;
        int first = 0;
        if (args.length > 0) {
            String direction = args[0].trim();
            if (direction.endsWith("deg")) {
                angle = Float.parseFloat(direction.substring(0, direction.length() - 3).trim());
                first = 1;
            } else if (direction.startsWith("to ")) {
                angle = directionAngle(direction.substring(3).trim());
                first = 1;
            }
        }
        List<GradientData.Stop> stops = new ArrayList<>();
        for (int i = first; i < args.length; i++) {
            String[] parts = CssParser.splitValues(args[i]);
            if (parts.length == 0) {
                continue;
            }
            try {
                float position = Float.NaN;
                if (parts.length > 1 && parts[1].endsWith("%")) {
                    position = Float.parseFloat(parts[1].substring(0, parts[1].length() - 1)) / 100f;
                }
                stops.add(new GradientData.Stop(parseColor(parts[0]), position));
            } catch (ParseException2 | NumberFormatException e) {
                return null;
            }
        }
        if (stops.size() < 2) {
            return null;
        }
        return new GradientData(angle, stops.toArray(new GradientData.Stop[0]));
    }

    private static float directionAngle(String direction) {
        switch (direction) {
            case "top":
                return 0f;
            case "right":
                return 90f;
            case "left":
                return 270f;
            default:
                return 180f;
        }
    }

    /**
     * Splits on commas outside parentheses, so rgb(...) stops stay whole.
     */
    private static String[] splitArgs(String text) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                args.add(text.substring(start, i));
                start = i + 1;
            }
        }
        args.add(text.substring(start));
        return args.toArray(new String[0]);
    }
}
