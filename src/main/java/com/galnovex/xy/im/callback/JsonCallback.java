/*
 * Callback that receives a JSON object along with a ResultCallback2 through which the
 * implementation can report its result.
 */
package com.galnovex.xy.im.callback;

import org.json.JSONObject;

public interface JsonCallback {
	void onCallback(JSONObject obj,ResultCallback2 resultCallback2);
}
