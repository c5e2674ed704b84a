/*
 * Base for the style handlers: each one applies the attributes it understands to a view and
 * returns the rest. The default applyStyle returns null, meaning nothing remains, and create
 * always returns a ViewStyleHandler as the entry point of the chain. The static helpers turn CSS
 * lengths into pixels through DisplayUtils.
 */
package com.dorrobex.a.h.style;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.util.DisplayUtils;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;
import com.dorrobex.view.css.layout.ViewStateRegistry;
import com.dorrobex.layout.flex.ViewState;

public abstract class StyleHandler {

    protected FrameContext context;

    StyleHandler(FrameContext ctx) {
        context = ctx;
    }

    public static StyleHandler create(FrameContext context) {
        return new ViewStyleHandler(context);
    }

    public AttributeReader applyStyle(View view, AttributeReader data) {
        return null;
    }

    final FrameContext getContext() {
        return context;
    }

    final String getPageId() {
        return getContext().getPage().getId();
    }
    static Length parseLength(String str) {
        return CssParser.parseLength(str);
    }

    static int toPixels(float value) {
        return DisplayUtils.dpToPx(value);
    }

    /**
     * An unparsable string gives 0 pixels instead of failing; otherwise the length's float is
     * treated as dp and converted.
     */
    static int parsePixels(String str) {
        Length length = parseLength(str);
        if(length == null){
            return 0;
        }
        return toPixels(length.floatValue());
    }

    static ViewState getViewState(View view) {
        return ViewStateRegistry.get(view);
    }

    final boolean isReady() {
        return context.isReady();
    }
}
