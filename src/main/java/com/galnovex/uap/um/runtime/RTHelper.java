package com.galnovex.uap.um.runtime;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 运行时服务的公共步骤：进入 / 退出服务的跟踪，和把服务结果交给调用方的回调对象
 * （参数里的 "callback_object"，一个 ServiceCallback）
 */
public class RTHelper {
    private static final String TAG = "RTHelper";
    public static final String CALLBACK_OBJECT = "callback_object";

    public static void enterService(Class<?> service, String method, UMEventArgs args) {
        Log.d(TAG, "enter " + service.getSimpleName() + "." + method);
    }

    public static void exitService(Class<?> service, String method, UMEventArgs args) {
        Log.d(TAG, "exit " + service.getSimpleName() + "." + method);
    }

    /**
     * 参数里可转成 JSON 的值组成结果交给回调对象；没有回调对象时什么也不做
     */
    public static void execCallBack(UMEventArgs args) {
        Object callback = args.get(CALLBACK_OBJECT);
        if (!(callback instanceof ServiceCallback)) {
            Log.d(TAG, "no callback object for " + args);
            return;
        }
        ((ServiceCallback) callback).execute(toResult(args));
    }

    /** 去掉回调对象和 Context 之类不能转成 JSON 的值 */
    public static JSONObject toResult(UMEventArgs args) {
        JSONObject result = new JSONObject();
        for (String key : args.keySet()) {
            if (CALLBACK_OBJECT.equals(key)) {
                continue;
            }
            Object value = args.get(key);
            try {
                if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                        || value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
                    result.put(key, value);
                } else if (value instanceof Map) {
                    result.put(key, new JSONObject((Map<?, ?>) value));
                } else if (value instanceof Collection) {
                    result.put(key, new JSONArray((Collection<?>) value));
                }
            } catch (JSONException e) {
                Log.w(TAG, "skip " + key);
            }
        }
        return result;
    }
}
