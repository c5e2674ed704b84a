package com.galnovex.chaoke.base.esn.util;

import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson 工具：对象与 json 互转，接口返回解析为 Jmodel。
 */
public class GsonUtils {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJson(Object obj, Type type) {
        return gson.toJson(obj, type);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            MLog.e("GsonUtils", "toObject error: " + e.getMessage());
            return null;
        }
    }

    /** 网页桥等传来的 JSONObject 转为对象 */
    public static <T> T toObject(org.json.JSONObject json, Class<T> clazz) {
        return json == null ? null : toObject(json.toString(), clazz);
    }

    public static <T> T toObject(org.json.JSONObject json, Type type) {
        return json == null ? null : toObject(json.toString(), type);
    }

    public static <T> T toObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            MLog.e("GsonUtils", "toObject error: " + e.getMessage());
            return null;
        }
    }

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return toObject(json, clazz);
    }

    public static <T> T json2Bean(String json, Type type) {
        return toObject(json, type);
    }

    /**
     * 解析接口返回 {error_code, error_description, data ...}，type 为 data 的类型，null 时 data 按通用对象解析
     */
    public static <T> Jmodel<T> getJmodel(String json, Type type) {
        Type jType = type == null ? Jmodel.class : TypeToken.getParameterized(Jmodel.class, type).getType();
        try {
            return gson.fromJson(json, jType);
        } catch (Exception e) {
            MLog.e("GsonUtils", "getJmodel error: " + e.getMessage());
            return null;
        }
    }

    /** 同上，data 的类型为 clazz（Kotlin 调用方据此推断 T） */
    public static <T> Jmodel<T> getJmodel(String json, Class<T> clazz) {
        return getJmodel(json, (Type) clazz);
    }

    public static Map<String, Object> getMapForJson(String json) {
        return toObject(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** 网页桥传来的 JSONObject（请求头、表单等）转为字符串表 */
    public static Map<String, String> getMapForJson(org.json.JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new java.util.LinkedHashMap<>();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static List<Map<String, Object>> getlistForJson(String json) {
        return toObject(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }
}
