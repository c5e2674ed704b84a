package com.galnovex.uap.um.base;

import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The arguments of one UM service call (name to value) and the activity it runs against. Values
 * put from JSON keep their JSON types; getString and friends convert as needed.
 */
public class UMEventArgs {
    private UMActivity umActivity;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public UMEventArgs(UMActivity umActivity) {
        this.umActivity = umActivity;
    }

    public static UMEventArgs obtain(UMActivity umActivity) {
        return new UMEventArgs(umActivity);
    }

    public UMActivity getUMActivity() {
        return umActivity;
    }

    public void setUMActivity(UMActivity umActivity) {
        this.umActivity = umActivity;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public boolean containkey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    /**
     * Throws IllegalArgumentException when the required argument is missing or empty.
     */
    public void check(String key) {
        Object value = values.get(key);
        if (value == null || value.toString().length() == 0) {
            throw new IllegalArgumentException("missing parameter - " + key);
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value == null || value == JSONObject.NULL ? defValue : value.toString();
    }

    /**
     * Returns the value and removes it.
     */
    public String popString(String key, String defValue) {
        String value = getString(key, defValue);
        values.remove(key);
        return value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public double getDouble(String key, double defValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The value as a JSON object (parsed when it is text), or null.
     */
    public JSONObject getJSONObject(String key) {
        Object value = values.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? null : new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value as a JSON array (parsed when it is text), or null.
     */
    public JSONArray getJSONArray(String key) {
        Object value = values.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return value == null ? null : new JSONArray(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Puts every member of json as an argument.
     */
    public void loadParameterFromJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.opt(key));
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
