package com.galnovex.emm.data;

import org.json.JSONObject;

/**
 * Answer of a data accessor request: the parsed JSON, or an error message.
 */
public interface YYUDACallback {
    void onResult(JSONObject result);

    void onError(String msg);
}
