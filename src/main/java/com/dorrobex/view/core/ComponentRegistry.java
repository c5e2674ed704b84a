package com.dorrobex.view.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Component creators of a frame by type name.
 */
public class ComponentRegistry {
    private final Map<String, ComponentCreator> creators = new HashMap<>();

    public void register(ComponentCreator creator) {
        creators.put(creator.getType(), creator);
    }

    public ComponentCreator getCreator(String type) {
        return creators.get(type);
    }
}
