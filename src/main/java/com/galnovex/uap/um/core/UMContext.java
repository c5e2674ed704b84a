package com.galnovex.uap.um.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面的数据（绑定字段 -> 值）；服务把结果写到调用方给出的 bindfield 里，随后 dataBinding 刷新控件
 */
public class UMContext {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setValue(String field, Object value) {
        if (field == null) {
            return;
        }
        values.put(field, value);
    }

    public Object getValue(String field) {
        return values.get(field);
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : value.toString();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                // 非有限数值之类的值不放进去
            }
        }
        return json;
    }
}
