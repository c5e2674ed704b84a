package com.dorrobex.view.component;

import com.dorrobex.view.AttributeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-view component state kept in a view tag: type, attributes, named properties and scope.
 */
public class ViewIdentity {
    private String type;
    private String id;
    private String pageId;
    private String name;
    private AttributeReader elements;
    private final Map<String, Object> data = new HashMap<>();
    private AttributeReader attributes;
    private final Map<String, Object> properties = new HashMap<>();
    private ComponentScope scope;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAttributes(AttributeReader attributes) {
        this.attributes = attributes;
    }

    public AttributeReader getAttributes() {
        return attributes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttributeReader getElements() {
        return elements;
    }

    public void setElements(AttributeReader elements) {
        this.elements = elements;
    }

    /**
     * Values of "data-*" attributes, by name without the prefix.
     */
    public void setData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public ComponentScope getScope() {
        return scope;
    }

    public void setScope(ComponentScope scope) {
        this.scope = scope;
    }
}
