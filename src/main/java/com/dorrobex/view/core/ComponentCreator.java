package com.dorrobex.view.core;

import com.dorrobex.view.AttributeReader;

/**
 * Builds and drives the native objects of one component type ("text", "button", ...).
 */
public interface ComponentCreator<T> {

    T create(String id, AttributeReader attributes);

    void postCreate(String id, T target);

    void set(T target, AttributeReader attributes);

    Object get(T target, String key);

    void listen(String id, T target, String type, boolean enable);

    void destroy(T target);

    String getType();
}
