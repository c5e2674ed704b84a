package com.dorrobex.a.h.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;

import java.util.Set;

/**
 * On TextViews, consumes "color", "fontSize", "fontWeight" and "textAlign". Other views, and all
 * other keys, pass through unchanged.
 */
class TextStyleHandler extends StyleHandler {

    public TextStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        if (!(view instanceof TextView)) {
            return data;
        }
        final TextView textView = (TextView) view;
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            final String value = data.optString(item);
            switch (item) {
                case "color":
                    try {
                        textView.setTextColor(Color.parseColor(value));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                case "fontSize":
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parsePixels(value));
                    break;
                case "fontWeight":
                    boolean bold = "bold".equals(value) || "bolder".equals(value) || parseWeight(value) >= 600;
                    textView.setTypeface(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
                    break;
                case "textAlign":
                    textView.setGravity(alignGravity(value) | (textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
                    break;
                default:
                    copiedData.setValue(item, data.getValue(item));
                    break;
            }
        }
        return copiedData;
    }

    private static int parseWeight(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 400;
        }
    }

    private static int alignGravity(String value) {
        switch (value) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
