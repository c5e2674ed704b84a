package com.dorrobex.view.core;

/**
 * Views of a frame by script id.
 */
public interface ViewRegistry {

    <T> T findById(String id, Class<T> type);
}
