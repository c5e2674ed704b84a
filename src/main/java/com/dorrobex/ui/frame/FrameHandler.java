/*
 * Drives the "frame" component. createView asks the scope's host for a Frame, and falls back to a
 * FrameView built on the host context when the host returns null. Attribute reads and writes for
 * every frame go to one shared FrameAttributes. call handles no methods and returns null, and no
 * bridge object is offered to scripts.
 */
package com.dorrobex.ui.frame;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.script.CallContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ViewComponent;

public class FrameHandler extends ViewComponent {

    private final FrameAttributes<View> attrs;

    public FrameHandler(FrameContext scope) {
        super(scope);
        this.attrs = new FrameAttributes<>(scope);
    }


    public Object call(View view, String method, AttributeReader attrs, CallContext callback) {
        switch (method) {
            default:
                break;

        }
        return null;
    }

    @Override
    public Object call(Object view, String method, AttributeReader attrs, CallContext callback) {
        return call((View) view, method, attrs, callback);
    }

    @Override
    public View createView(AttributeReader attrs) {
        Frame frame = getScope().getHost().callCreateFrame(attrs);
        if (frame == null) {
            // This fallback uses the scope's host context, whereas FrameGroupHandler's fallback
            // uses getContext().
            frame = new FrameView(getScope().getHostContext());
        }
        return (View) frame;
    }

    @Override
    public void destroy(View view) {
        super.destroy(view);
    }

    @Override
    public Object getBridgeObject() {
        return null;
    }

    public ProHandler<View> getViewHandler(View view) {
        return this.attrs;
    }

    @Override
    public ProHandler getProHandler(Object view) {
        return this.getViewHandler((View) view);
    }


    @Override
    public String getType() {
        return "frame";
    }



}
