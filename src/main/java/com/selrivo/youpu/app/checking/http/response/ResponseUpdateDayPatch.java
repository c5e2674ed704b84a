/*
 * Parses the reply to a make-up check-in request: the inherited mMessage is reparsed as JSON, flag
 * and message go to the Data setters, and the response object's msg string is kept for getMsg.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签时间
 */
public class ResponseUpdateDayPatch extends Data {

	private static final long serialVersionUID = 1L;
	
	private String msg;

	public ResponseUpdateDayPatch(JSONObject body) {
		super(body);
		try {
			JSONObject response = null;

			body = new JSONObject(mMessage);
			

			int flag = body.optInt("flag", 0);
			String message = body.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			// With a nonzero flag, an error object's errormsg overrides the top-level message;
			// with no error object the top-level text stays.
			if (flag != 0) {
				JSONObject error = body.optJSONObject("error");
				if (error != null) {
					message = error.optString("errormsg");
					this.setResMessage(message);
				}
			}

			response = body.optJSONObject("response");

			if (response == null) {
				return;
			}
			// A missing msg key throws into the catch below, leaving msg null.
			msg = response.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getMsg() {
		return msg;
	}
	
}
