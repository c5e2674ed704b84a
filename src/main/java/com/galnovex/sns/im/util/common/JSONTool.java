/*
 * Wraps fastjson parsing: a JSON array string becomes a list of its elements, and safeParse maps
 * JSON onto a class, turning parse errors into null.
 */
package com.galnovex.sns.im.util.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JSONTool {

    public static List<Object> transformJSONStr2List(String text) {
        List<Object> list = new ArrayList<>();
        // Null or empty text yields an empty list, not null.
        if (text == null || "".equals(text)) {
            return list;
        }

        JSONArray array = JSONArray.parseArray(text);
        for (Object obj : array) {
            list.add(obj);
        }
        return list;
    }

    public static <T> T safeParse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
