/*
 * Handler for the "view" type. createView returns a new PlainView for the scope and ignores the
 * attributes, and event listening is passed to CompositeHandler unchanged.
 */
package com.dorrobex.view.plain;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.ui.composite.CompositeHandler;

public class PlainViewModule extends CompositeHandler {

    public PlainViewModule(FrameContext frameContext) {
        super(frameContext);
    }

    @Override
    public View createView(AttributeReader attributes) {
        return new PlainView(getScope());
    }

    @Override
    public String getType() {
        return "view";
    }

    /**
     * Only delegates to the superclass, so event handling is the same as CompositeHandler's.
     */
    @Override
    public void listen(String id, View view, String eventName, boolean status) {
        super.listen(id, view, eventName, status);
    }
}
