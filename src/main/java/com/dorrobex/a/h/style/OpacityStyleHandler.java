/*
 * Consumes the "opacity" key by setting the view's alpha, and returns a copy holding every other
 * key unchanged so the next handler in the chain can use it.
 */
package com.dorrobex.a.h.style;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;

import java.util.Set;

class OpacityStyleHandler extends StyleHandler {

    public OpacityStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        return filterOpacity(view, data);
    }

    private AttributeReader filterOpacity(View view, AttributeReader data) {
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            switch (item) {
                case "opacity":
                    applyOpacity(view, data);
                    break;
                default:
                    copiedData.setValue(item, data.getValue(item));
                    break;
            }
        }
        return copiedData;
    }

    private void applyOpacity(View view, AttributeReader data) {
        // A null from getFloatValue leaves the current alpha as is; otherwise the float goes
        // straight to setAlpha with no clamping here.
        final Float opacity = data.getFloatValue("opacity");
        if (opacity != null) {
            view.setAlpha(opacity);
        }
    }
}
