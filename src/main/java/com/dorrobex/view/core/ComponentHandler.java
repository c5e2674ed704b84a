package com.dorrobex.view.core;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.script.CallContext;

/**
 * Base of the component creators: property access goes through the ProHandler of each target,
 * script calls through call.
 */
public abstract class ComponentHandler<T> implements ComponentCreator<T> {

    public abstract ProHandler<T> getProHandler(T target);

    /**
     * Typed targets are handled as views; see the View overload.
     */
    @Override
    public void listen(String id, T target, String type, boolean enable) {
        listen(id, (View) target, type, enable);
    }

    public void listen(String id, View target, String type, boolean enable) {
    }

    @Override
    public void postCreate(String id, T target) {
    }

    @Override
    public void destroy(T target) {
    }

    /**
     * Script method calls on a target; unknown methods give null.
     */
    public Object call(T target, String method, AttributeReader args, CallContext callback) {
        return null;
    }

    /**
     * Object handed to scripts for this component type, or null when it exposes none.
     */
    public Object getBridgeObject() {
        return null;
    }
}
