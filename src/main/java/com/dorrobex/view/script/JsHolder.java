package com.dorrobex.view.script;

import com.dorrobex.view.AttributeReader;

/**
 * Script-side object of a native component: its id, the events the script listens to, and event
 * delivery.
 */
public interface JsHolder {

    String getId();

    boolean hasListener(String type);

    void fireEvent(String type, AttributeReader data);
}
