/*
 * Sends one request through CheckingHttpUtil, choosing the transport by mode, and turns the
 * returned map into an object of the requested type. The map's errno and result entries become a
 * JSON object with status and message keys. That object is passed to the type's public JSONObject
 * constructor through reflection, and RequestTask runs the whole call off the main thread.
 */
package com.selrivo.youpu.app.checking.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * Api解析类
 */
public class ApiResponseParser {
    private static final String TAG = "b";

    /**
     * Mode 0 sends GET, 3 multipart, 4 a file upload, and any other value POST. For example,
     * CheckingApi passes 1, which falls to the last branch and reaches httpPost with UTF-8.
     */
    public static <ClassType> ClassType request(String param,
                                                Class<ClassType> type, int mode, String url) {
        Map<String, String> result = null;
        // 按请求方式选择发送方法
        if (mode == 0) {
            result = CheckingHttpUtil.httpGet(url, param, "UTF-8");

        } else if (mode == 3) {

            result = CheckingHttpUtil.postMultipart(url, param, "UTF-8");
        } else if (mode == 4) {
            result = CheckingHttpUtil.uploadFile(url,param);
        } else {
            result = CheckingHttpUtil.httpPost(url, param, "UTF-8");
        }


        Object object = null;
        // An errno of "1" is copied as status "1", which Data.isResponseOK reads as success; any
        // other errno becomes status "0" with the same message text.
        if (result.get("errno").equals("1")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", result.get("errno"));
                String str = result.get("result");
                jsonObject.put("message", str);
                // The type needs a public constructor taking a JSONObject; if that constructor is
                // absent or throws, the trace is printed and null is returned.
                object = type.getConstructor(JSONObject.class).newInstance(
                        jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String str = result.get("result");
            // When errno is not "1" and there is no result text, no object is built and the method
            // returns null.
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "0");
                    jsonObject.put("message", str);
                    object = type.getConstructor(JSONObject.class).newInstance(
                            jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return (ClassType) object;
    }
}
