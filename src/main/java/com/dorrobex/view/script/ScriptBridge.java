package com.dorrobex.view.script;

/**
 * The frame's script runtime: makes the script-side holder of a native object.
 */
public interface ScriptBridge {

    JsHolder createHolder(Object object);
}
