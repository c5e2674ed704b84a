package com.galnovex.chaoke.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 应用的新消息数: 返回体 data 中 应用id -> 数量。
 */
public class AppPushData implements Serializable {

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public AppPushData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            counts.put(key, data.optInt(key));
        }
    }

    public int getCount(String appId) {
        Integer count = counts.get(appId);
        return count == null ? 0 : count;
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }
}
