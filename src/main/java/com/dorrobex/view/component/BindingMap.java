package com.dorrobex.view.component;

import java.util.LinkedHashMap;

/**
 * Data bindings of a view: attribute name to data path, for a component type.
 */
public class BindingMap extends LinkedHashMap<String, String> {
    private final String type;

    public BindingMap(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void addBinding(String attribute, String path) {
        put(attribute, path);
    }
}
