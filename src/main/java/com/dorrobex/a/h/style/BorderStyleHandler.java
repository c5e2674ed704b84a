package com.dorrobex.a.h.style;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.drawable.background.BackgroundRenderer;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.support.BackgroundUtils;

import java.util.Set;

/**
 * Consumes "border" ("1px solid #dfdfdf"), "borderWidth", "borderColor" and "borderRadius" and
 * draws them with the view's background renderer. All other keys are copied through unchanged.
 */
class BorderStyleHandler extends StyleHandler {

    public BorderStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            final String value = data.optString(item);
            switch (item) {
                case "border":
                    for (String part : CssParser.splitValues(value)) {
                        if (CssParser.parseLength(part) != null) {
                            getRenderer(view).setBorderWidth(parsePixels(part));
                        } else if (!isStyleKeyword(part)) {
                            applyBorderColor(view, part);
                        }
                    }
                    break;
                case "borderWidth":
                    getRenderer(view).setBorderWidth(parsePixels(value));
                    break;
                case "borderColor":
                    applyBorderColor(view, value);
                    break;
                case "borderRadius":
                    getRenderer(view).setCornerRadius(parsePixels(value));
                    break;
                default:
                    copiedData.setValue(item, data.getValue(item));
                    break;
            }
        }
        if (isReady()) {
            view.invalidate();
        }
        return copiedData;
    }

    private static boolean isStyleKeyword(String part) {
        return "solid".equals(part) || "dashed".equals(part) || "dotted".equals(part) || "none".equals(part);
    }

    private void applyBorderColor(View view, String value) {
        try {
            getRenderer(view).setBorderColor(Color.parseColor(value));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static BackgroundRenderer getRenderer(View view) {
        return BackgroundUtils.getBackground(view, true);
    }
}
