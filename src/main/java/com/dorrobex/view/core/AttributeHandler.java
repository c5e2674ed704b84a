package com.dorrobex.view.core;

import com.dorrobex.view.AttributeReader;

/**
 * ProHandler base whose set and get do nothing until subclasses add properties.
 */
public abstract class AttributeHandler<T> implements ProHandler<T> {

    @Override
    public void set(T target, AttributeReader attributes) {
    }

    @Override
    public Object get(T target, String key) {
        return null;
    }
}
