package com.galnovex.emm.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Colours and drawables named in app configurations.
 */
public class ResourceUtil {

    /**
     * A colour written "#RGB", "#RRGGBB", "#AARRGGBB" or as a colour name; transparent when empty
     * or unreadable.
     */
    public static int getColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (c.startsWith("#") && c.length() == 4) {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The id of the app's drawable with this name (extension dropped), 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        int dot = name.lastIndexOf('.');
        String plain = dot > 0 ? name.substring(0, dot) : name;
        return context.getResources().getIdentifier(plain, "drawable", context.getPackageName());
    }
}
