package com.dorrobex.view.core;

import com.dorrobex.view.AttributeReader;

/**
 * Reads and writes the native properties of a target.
 */
public interface ProHandler<T> {

    void set(T target, AttributeReader attributes);

    Object get(T target, String key);
}
