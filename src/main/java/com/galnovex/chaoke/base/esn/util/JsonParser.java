package com.galnovex.chaoke.base.esn.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json 解析：Bean 转换与讯飞听写结果拼接
 */
public class JsonParser {

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return GsonUtils.toObject(json, clazz);
    }

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}]} 拼成文字，取每段第一个候选词
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            MLog.e("JsonParser", "parseIatResult error: " + e.getMessage());
        }
        return ret.toString();
    }
}
