package com.dorrobex.a.h.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;

import java.util.Set;

/**
 * Consumes "width", "height" and "display" and applies them to the view's layout params. "auto"
 * wraps the content and "100%" fills the parent. All other keys are copied through unchanged.
 */
class LayoutStyleHandler extends StyleHandler {

    public LayoutStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            switch (item) {
                case "width":
                case "height":
                    applySize(view, item, data.optString(item));
                    break;
                case "display":
                    view.setVisibility("none".equals(data.optString(item)) ? View.GONE : View.VISIBLE);
                    break;
                default:
                    copiedData.setValue(item, data.getValue(item));
                    break;
            }
        }
        return copiedData;
    }

    private void applySize(View view, String key, String value) {
        int size;
        if ("auto".equals(value)) {
            size = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if ("100%".equals(value)) {
            size = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            size = parsePixels(value);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if ("width".equals(key)) {
            params.width = size;
        } else {
            params.height = size;
        }
        view.setLayoutParams(params);
    }
}
