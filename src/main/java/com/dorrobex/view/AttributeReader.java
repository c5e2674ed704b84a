package com.dorrobex.view;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ordered key/value node of a component description (type, id, attributes, children, events) and
 * of style attribute sets. Nested maps and JSON objects read back as AttributeReaders.
 */
public class AttributeReader {
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * Page whose style sheet these attributes came from; carried over to copies.
     */
    private String pageId;

    public AttributeReader() {
    }

    public static AttributeReader of(String key, Object value) {
        AttributeReader reader = new AttributeReader();
        reader.put(key, value);
        return reader;
    }

    /**
     * Readers pass through; maps and JSON objects are copied into a new reader; anything else
     * gives null.
     */
    @SuppressWarnings("unchecked")
    public static AttributeReader wrap(Object value) {
        if (value instanceof AttributeReader) {
            return (AttributeReader) value;
        }
        if (value instanceof Map) {
            AttributeReader reader = new AttributeReader();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                reader.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return reader;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            AttributeReader reader = new AttributeReader();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                reader.put(key, json.opt(key));
            }
            return reader;
        }
        return null;
    }

    /**
     * Like wrap, but nodes of a reader subclass are copied into a new instance of it.
     */
    private static Object wrapAs(Class<?> type, Object value) {
        AttributeReader reader = wrap(value);
        if (reader == null || type.isInstance(reader)) {
            return reader;
        }
        try {
            AttributeReader copy = (AttributeReader) type.getDeclaredConstructor().newInstance();
            copy.putAll(reader);
            copy.pageId = reader.pageId;
            return copy;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Plain maps and lists in place of nested readers, for code outside the engine.
     */
    public static Object unwrap(AttributeReader reader) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : reader.values.entrySet()) {
            map.put(entry.getKey(), unwrapValue(entry.getValue()));
        }
        return map;
    }

    private static Object unwrapValue(Object value) {
        if (value instanceof AttributeReader) {
            return unwrap((AttributeReader) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object each : (Collection<?>) value) {
                list.add(unwrapValue(each));
            }
            return list;
        }
        return value;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putAll(AttributeReader other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object value = values.get(key);
        return value == null || value == JSONObject.NULL ? fallback : value.toString();
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public boolean optBool(String key) {
        return Boolean.TRUE.equals(getBooleanValue(key));
    }

    public Boolean optBoolean(String key) {
        return getBooleanValue(key);
    }

    public Boolean optBooleanValue(String key) {
        return getBooleanValue(key);
    }

    public boolean getBoolean(String key, boolean fallback) {
        Boolean value = getBooleanValue(key);
        return value != null ? value : fallback;
    }

    public boolean hasAttribute(String key) {
        return values.containsKey(key);
    }

    public Set<String> attributeNames() {
        return values.keySet();
    }

    public Integer optIntegerValue(String key) {
        return optInteger(key);
    }

    public Integer getIntegerOrDefault(String key, int fallback) {
        return getInteger(key, fallback);
    }

    /**
     * The list under key (see getList), or fallback when the key holds no list.
     */
    public List<?> optList(String key, List<?> fallback) {
        List<Object> list = getList(key, Object.class);
        return list != null ? list : fallback;
    }

    /**
     * Numbers and numeric strings as Integer; null otherwise.
     */
    public Integer optInteger(String key) {
        Float value = getFloatValue(key);
        return value != null ? Integer.valueOf(value.intValue()) : null;
    }

    public AttributeReader getReader(String key) {
        return wrap(values.get(key));
    }

    /**
     * Lists and JSON arrays; AttributeReader (and subclass) elements are made from maps or JSON objects and
     * elements of other types are skipped. Null when the key holds no list.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> getList(String key, Class<E> type) {
        Object value = values.get(key);
        List<Object> raw;
        if (value instanceof List) {
            raw = (List<Object>) value;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            raw = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                raw.add(array.opt(i));
            }
        } else {
            return null;
        }
        List<E> result = new ArrayList<>();
        for (Object each : raw) {
            Object item = AttributeReader.class.isAssignableFrom(type) ? wrapAs(type, each) : each;
            if (type.isInstance(item)) {
                result.add((E) item);
            }
        }
        return result;
    }

    /**
     * Follows a dot-separated path ("user.name") through nested nodes; null when a step is missing.
     */
    public Object query(String path) {
        Object current = this;
        for (String step : path.split("\\.")) {
            AttributeReader node = wrap(current);
            if (node == null) {
                return null;
            }
            current = node.get(step);
        }
        return current;
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    /**
     * A reader with no keys and the same page id.
     */
    public AttributeReader emptyCopy() {
        AttributeReader copy = new AttributeReader();
        copy.pageId = pageId;
        return copy;
    }

    /**
     * Copies every key of other over this reader's.
     */
    public void merge(AttributeReader other) {
        putAll(other);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    /**
     * Nested maps and JSON objects come back as readers.
     */
    public Object getValue(String key) {
        Object value = values.get(key);
        if (value instanceof Map || value instanceof JSONObject) {
            return wrap(value);
        }
        return value;
    }

    public AttributeReader getChild(String key) {
        return getReader(key);
    }

    /**
     * Booleans and "true"/"false" strings; null otherwise.
     */
    public Boolean getBooleanValue(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf((String) value);
        }
        return null;
    }

    /**
     * Numbers and numeric strings; null otherwise.
     */
    public Float getFloatValue(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getInteger(String key, int fallback) {
        Float value = getFloatValue(key);
        return value != null ? Integer.valueOf(value.intValue()) : Integer.valueOf(fallback);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
