/*
 * Parses strings into org.json objects and arrays and reads single fields from JSON text, turning
 * empty input and parse errors into null or a caller-given default instead of exceptions. The
 * object overload serializes through GsonUtils and then uses the same string parser.
 * mergeJSONArray appends one array's object elements onto another in place.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 */

public class JsonUtil {
    /**
     * Returns null both for empty content and for text that is not a JSON object, so callers must
     * null-check; the parse error is only printed.
     */
    public static JSONObject getJsonObject(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject getJsonObject(Object obj) {
        if (obj == null) {
            return null;
        }

        // Only values that Gson renders as a JSON object survive this step; a collection
        // serializes to array text, which the string overload fails to parse and turns into null.
        String string = GsonUtils.toJson(obj);
        return getJsonObject(string);
    }

    public static String getFieldStringValue(String content, String fieldName) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        String value = null;
        try {
            JSONObject json = new JSONObject(content);
            // optString yields an empty string, not null, when the field is absent, so null here
            // means only empty arguments or unparsable content; for {"a":1} and field "b" the
            // result is "".
            value = json.optString(fieldName);
        } catch (JSONException e) {
            return null;
        }

        return value;
    }

    public static int getFieldIntValue(String content, String fieldName,
                                       int defValue) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fieldName)) {
            return defValue;
        }

        int value = 0;
        try {
            JSONObject json = new JSONObject(content);
            // optInt coerces numbers and numeric strings, so {"n":"7"} gives 7, while a missing or
            // non-numeric field gives defValue.
            value = json.optInt(fieldName, defValue);
        } catch (JSONException e) {
            return defValue;
        }

        return value;
    }

    public static long getFieldLongValue(String content, String fieldName,
                                         long defValue) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fieldName)) {
            return defValue;
        }

        long value = 0;
        try {
            JSONObject json = new JSONObject(content);
            value = json.optLong(fieldName, defValue);
        } catch (JSONException e) {
            return defValue;
        }

        return value;
    }

    public static JSONArray getJsonArray(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }


    public static JSONArray mergeJSONArray(JSONArray sourceJSONArray, JSONArray targetJSONArray) {
        if (sourceJSONArray == null) {
            return targetJSONArray;
        }

        if (targetJSONArray == null) {
            return sourceJSONArray;
        }

        // Appends into sourceJSONArray itself, so the caller's source array is modified; target
        // elements that are not objects are skipped, so merging [{a}] with [{b}, 3] leaves source
        // as [{a},{b}].
        for (int i = 0; i < targetJSONArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = targetJSONArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                sourceJSONArray.put(jsonObject);
            }
        }

        return sourceJSONArray;

    }
}
