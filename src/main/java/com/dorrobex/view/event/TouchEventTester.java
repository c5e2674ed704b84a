package com.dorrobex.view.event;

import com.dorrobex.view.script.JsHolder;

/**
 * Decides when a component needs its touch listener: attached on the first enabled touch event,
 * detached once the script listens to none of them.
 */
public class TouchEventTester {
    private final String[] events;

    public TouchEventTester(String[] events) {
        this.events = events;
    }

    public boolean isTouchEvent(String type) {
        for (String each : events) {
            if (each.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldAttach(String type, boolean enable) {
        return enable && isTouchEvent(type);
    }

    public boolean shouldDetach(String type, boolean enable, JsHolder holder) {
        if (enable || !isTouchEvent(type)) {
            return false;
        }
        if (holder != null) {
            for (String each : events) {
                if (!each.equals(type) && holder.hasListener(each)) {
                    return false;
                }
            }
        }
        return true;
    }
}
