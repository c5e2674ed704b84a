/*
 * Drives the "frame-group" component. createView first asks the scope's host to build a
 * FrameGroup, and falls back to a FrameGroupView when the host returns null. Attributes go through
 * one shared FrameGroupAttrs. The script-facing methods "load" and "setIndex" are handled by call
 * and are listed in the bridge object. Listening for "change" installs or reuses a
 * FrameGroupPageListener on the group and switches it on or off.
 */
package com.dorrobex.ui.frame;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.script.CallContext;
import com.dorrobex.view.script.JsHolder;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.FrameContext;
import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.ViewComponent;

import java.util.List;

public class FrameGroupHandler<T extends View> extends ViewComponent {

    private final FrameGroupAttrs<View> attrs;


    public FrameGroupHandler(FrameContext scope) {
        super(scope);
        this.attrs = new FrameGroupAttrs<>(scope);


    }

    @Override
    public View createView(AttributeReader attrs) {
        // The host's result is cast to View before it is returned, so it must be a View as well as
        // a FrameGroup.
        FrameGroup group = getScope().getHost().callCreateFrameGroup(attrs);
        if (group == null) {
            group = new FrameGroupView(getContext());
        }
        return (View) group;
    }


    private void applyFrames(FrameGroup view, AttributeReader attrs) {
        // "frames" is read as a list of APIParams, and a missing list skips loading.
        List<APIParams> frames = attrs.getList("frames", APIParams.class);
        if (frames != null) {
            view.loadFrames(frames);
        }
    }


    private void bindPageListener(String selfId, FrameGroup view, String action, boolean enable) {
        // An existing listener is reused, so repeated listen calls only flip its enabled flag. The
        // cast below relies on the group's listener having been installed here.
        PageListener listener = view.getPageListener();
        if (listener == null) {

            // The new listener fires through this group's JS holder, under the action name passed
            // to listen.
            JsHolder holder = this.getJsHolderOfObject(view);
            FrameGroupPageListener holderListener = new FrameGroupPageListener(holder, action);
            view.setPageListener(holderListener);
            listener = holderListener;
        }

        ((FrameGroupPageListener) listener).setEnabled(enable);



    }

    private void applyIndex(FrameGroup view, AttributeReader attrs) {
        Integer index = attrs.optInteger("index");
        if (index == null) {
            return;
        }

        // Both flags default to false. For example, {index: 2} moves to index 2 without animation
        // or reload, while {index: 2, scroll: true} animates.
        boolean animated = attrs.getBoolean("scroll", false);
        boolean reload = attrs.getBoolean("reload", false);

        view.setIndex(index, animated, reload);

    }

    public ProHandler<View> getViewHandler(View view) {
        return this.attrs;
    }


    public Object call(View view, String method, AttributeReader attrs, CallContext callback) {
        // Unknown methods do nothing, and every method returns null to the caller.
        switch (method) {
            case "load":
                applyFrames((FrameGroup) view, attrs);
                break;
            case "setIndex":
                applyIndex((FrameGroup) view, attrs);
                break;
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
    public String getType() {
        return "frame-group";
    }


    @Override
    public void listen(String selfId, View view, String action, boolean enable) {


        if ("change".equals(action)) {

            this.bindPageListener(selfId, (FrameGroup) view, action, enable);

        } else {
            super.listen(selfId, view, action, enable);
        }


    }

    @Override
    public Object getBridgeObject() {
        return ComponentHelper.buildEventScript(bridgeMethods);
    }

    /**
     * Lists the method names offered to scripts through the bridge object; they match the cases
     * handled in call.
     */
    private static String[] bridgeMethods = new String[]{"load", "setIndex"};


    @Override
    public void destroy(View view) {
        super.destroy(view);
    }

    @Override
    public ProHandler getProHandler(Object view) {
        return this.getViewHandler((View) view);
    }
}
