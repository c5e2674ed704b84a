/*
 * Handles pass-through requests through the IM manager: it builds the request envelope and
 * forwards the asynchronous result, and it unpacks a response envelope into its data object.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import com.galnovex.ai.xiaoyoulibrary.callback.TypedCallback;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 透传消息
 */
public class PassThroughUtils {

    /**
     * For example, {"status":200,"msg":"success","data":{...}} returns the inner data object; any
     * other status or msg, a missing data field, or text that is not JSON gives null.
     */
    public static JSONObject parseData(String message){
        try {
            JSONObject jsonObject = new JSONObject(message);
            String msg=jsonObject.optString("msg");
          int status=jsonObject.optInt("status");
            if (status == HttpURLConnection.HTTP_OK && msg.equals("success")) {
                return jsonObject.optJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 发送透传消息接口
     * */
    public static void sendPassThrough(String appcode, String tenantId, JSONObject params, final TypedCallback callback){
        JSONObject passThroughInfo = new JSONObject();
        try {
            passThroughInfo.put("appcode", appcode);
            passThroughInfo.put("tenantId", tenantId);
            // params travels as a JSON string inside the envelope, not as a nested object.
            passThroughInfo.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback may be null, in which case the result is dropped.
        YYIMChatManager.getInstance().sendIntelligentPassThroughInfo(passThroughInfo, new YYIMSimpleCallBack(){
            @Override
            public void onSuccess(Object o) {
                if (null!=callback){
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null!=callback){
                    callback.onError(i,s);
                }
            }
        });
    }

}
