/*
 * Records only the status flag and message of a share reply. When flag is non-zero, the errormsg
 * of an error object replaces the message.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignShare extends Data {
	private static final long serialVersionUID = 1L;
	public ResponseSignShare(JSONObject json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(mMessage);
			int flag = obj.optInt("flag", 0);
			String message = obj.optString("message", "");

			setFlag(flag);
			setResMessage(message);

			if (flag != 0) {
				JSONObject error = obj.optJSONObject("error");
				if (error != null)
					setResMessage(error.optString("errormsg"));
			}
			// Flag and message are already set when a missing response returns early, so callers
			// read the outcome from Data either way.
			JSONObject response = obj.optJSONObject("response");
			if (response == null)
				return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
