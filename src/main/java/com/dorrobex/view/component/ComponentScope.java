package com.dorrobex.view.component;

/**
 * A "scope..." attribute recorded on a view; only the attribute name is kept.
 */
public class ComponentScope {
    private final String name;

    public ComponentScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
