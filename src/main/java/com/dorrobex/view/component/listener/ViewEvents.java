package com.dorrobex.view.component.listener;

/**
 * Events that views deliver through their own click listeners.
 */
public class ViewEvents {

    public static boolean isViewEvent(String type) {
        return "click".equals(type) || "longclick".equals(type);
    }
}
