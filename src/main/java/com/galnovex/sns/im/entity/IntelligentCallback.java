package com.galnovex.sns.im.entity;

import com.galnovex.xy.im.callback.ResultCallback2;
import org.json.JSONObject;

/**
 * 智能消息中点击操作后，等待聊天页返回结果的回调与其请求数据
 */
public class IntelligentCallback {

    private final ResultCallback2 listener;
    private final JSONObject jsonObject;

    public IntelligentCallback(ResultCallback2 listener, JSONObject jsonObject) {
        this.listener = listener;
        this.jsonObject = jsonObject;
    }

    public ResultCallback2 getListener() {
        return listener;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
