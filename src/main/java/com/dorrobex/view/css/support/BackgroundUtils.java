package com.dorrobex.view.css.support;

import android.view.View;

import com.dorrobex.view.component.drawable.background.BackgroundRenderer;
import com.dorrobex.view.css.BackgroundParser;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;

/**
 * Picks the parts of a "background" shorthand and gives views their BackgroundRenderer.
 */
public class BackgroundUtils {

    public static boolean isGradient(String value) {
        return value != null && value.trim().startsWith("linear-gradient(");
    }

    public static String findColor(String[] parts) {
        for (String part : parts) {
            if (BackgroundParser.isColor(part)) {
                return part;
            }
        }
        return null;
    }

    public static String findImage(String[] parts) {
        for (String part : parts) {
            String url = extractUrl(part);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public static String findRepeat(String[] parts) {
        for (String part : parts) {
            if (part.equals("repeat") || part.equals("repeat-x") || part.equals("repeat-y") || part.equals("no-repeat")) {
                return part;
            }
        }
        return null;
    }

    /**
     * The first two lengths as x and y; null unless there are two.
     */
    public static Length[] findPosition(String[] parts) {
        Length[] position = new Length[2];
        int found = 0;
        for (String part : parts) {
            Length length = CssParser.parseLength(part);
            if (length != null) {
                position[found++] = length;
                if (found == 2) {
                    return position;
                }
            }
        }
        return null;
    }

    /**
     * The address inside "url(...)", without quotes; null for other values.
     */
    public static String extractUrl(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (!text.startsWith("url(") || !text.endsWith(")")) {
            return null;
        }
        String url = text.substring(4, text.length() - 1).trim();
        if (url.length() > 1 && (url.startsWith("\"") && url.endsWith("\"") || url.startsWith("'") && url.endsWith("'"))) {
            url = url.substring(1, url.length() - 1);
        }
        return url.isEmpty() ? null : url;
    }

    /**
     * The view's renderer; with create, one is made and set as background when the view has none.
     */
    public static BackgroundRenderer getBackground(View view, boolean create) {
        if (view.getBackground() instanceof BackgroundRenderer) {
            return (BackgroundRenderer) view.getBackground();
        }
        if (!create) {
            return null;
        }
        BackgroundRenderer renderer = new BackgroundRenderer();
        view.setBackground(renderer);
        return renderer;
    }
}
