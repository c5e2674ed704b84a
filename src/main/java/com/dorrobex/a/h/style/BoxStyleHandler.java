package com.dorrobex.a.h.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.css.CssParser;

import java.util.Set;

/**
 * Consumes padding and margin, both the shorthands ("6px 20px", one to four values in CSS order)
 * and the single sides. All other keys are copied through unchanged.
 */
class BoxStyleHandler extends StyleHandler {

    public BoxStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            if (item.startsWith("padding")) {
                int[] box = {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
                applyBox(box, item.substring("padding".length()), data.optString(item));
                view.setPadding(box[0], box[1], box[2], box[3]);
            } else if (item.startsWith("margin") && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int[] box = {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
                applyBox(box, item.substring("margin".length()), data.optString(item));
                params.setMargins(box[0], box[1], box[2], box[3]);
                view.setLayoutParams(params);
            } else {
                copiedData.setValue(item, data.getValue(item));
            }
        }
        return copiedData;
    }

    /**
     * box is left, top, right, bottom; side is "", "Left", "Top", "Right" or "Bottom".
     */
    private void applyBox(int[] box, String side, String value) {
        switch (side) {
            case "Left":
                box[0] = parsePixels(value);
                break;
            case "Top":
                box[1] = parsePixels(value);
                break;
            case "Right":
                box[2] = parsePixels(value);
                break;
            case "Bottom":
                box[3] = parsePixels(value);
                break;
            default:
                String[] parts = CssParser.splitValues(value);
                if (parts.length == 0) {
                    return;
                }
                int top = parsePixels(parts[0]);
                int right = parts.length > 1 ? parsePixels(parts[1]) : top;
                int bottom = parts.length > 2 ? parsePixels(parts[2]) : top;
                int left = parts.length > 3 ? parsePixels(parts[3]) : right;
                box[0] = left;
                box[1] = top;
                box[2] = right;
                box[3] = bottom;
                break;
        }
    }
}
