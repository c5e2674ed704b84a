package com.dorrobex.view.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listeners registered per object id, so they can be found again by type and dropped with the
 * object.
 */
public class ListenerManager {
    private final Map<String, List<Object>> listeners = new HashMap<>();

    public void add(String id, Object listener) {
        List<Object> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        list.add(listener);
    }

    /**
     * First listener of the given type under the id, or null.
     */
    public <T> T get(String id, Class<T> type) {
        List<Object> list = listeners.get(id);
        if (list != null) {
            for (Object each : list) {
                if (type.isInstance(each)) {
                    return type.cast(each);
                }
            }
        }
        return null;
    }

    /**
     * Removes and returns the first listener of the given type under the id, or null.
     */
    public <T> T remove(String id, Class<T> type) {
        List<Object> list = listeners.get(id);
        if (list != null) {
            Iterator<Object> it = list.iterator();
            while (it.hasNext()) {
                Object each = it.next();
                if (type.isInstance(each)) {
                    it.remove();
                    return type.cast(each);
                }
            }
        }
        return null;
    }

    public void removeAll(String id) {
        listeners.remove(id);
    }
}
