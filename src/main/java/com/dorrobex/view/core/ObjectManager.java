package com.dorrobex.view.core;

import com.dorrobex.view.script.JsHolder;

import java.util.Collection;

/**
 * The frame's objects by script id, with the script holder and component type of each. The host
 * frame implements it.
 */
public interface ObjectManager {

    <T> T find(String id, Class<T> type);

    <T> Collection<T> findAll(Class<T> type);

    String getType(String id);

    JsHolder getJsHolder(String id);

    JsHolder getJsHolderOf(Object object);

    void remove(String id);
}
