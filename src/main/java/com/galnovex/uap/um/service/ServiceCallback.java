package com.galnovex.uap.um.service;

import com.galnovex.uap.um.log.Log;

import org.json.JSONObject;

/**
 * Result of an asynchronous UM service (download, upload, upgrade): the JSON result or an error.
 */
public interface ServiceCallback {
    void execute(JSONObject result);

    default void error(String code, String message) {
        Log.e("ServiceCallback", code + " " + message);
    }
}
