/*
 * Contract for handling a JSON object and reporting the outcome through an ObjectCallback.
 */
package com.galnovex.ai.xiaoyoulibrary.label.listener;

import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;

import org.json.JSONObject;

public interface JsonResultListener {

    public void handle(JSONObject json, ObjectCallback callback);

}
