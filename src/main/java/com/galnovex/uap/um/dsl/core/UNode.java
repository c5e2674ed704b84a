package com.galnovex.uap.um.dsl.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a template: name, attributes, text and child elements.
 */
public class UNode {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<UNode> childs = new ArrayList<>();
    private String text = "";

    public UNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getAttributeValue(String key, String defValue) {
        String value = attributes.get(key);
        return value == null ? defValue : value;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void addChild(UNode child) {
        childs.add(child);
    }

    public List<UNode> getChilds() {
        return childs;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
