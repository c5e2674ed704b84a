/*
 * Parses a server reply into a result object: the constructor reparses the inherited mMessage as
 * JSON, stores flag and message through the Data setters, then keeps the msg string of the nested
 * response object for getMsg.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUpdateAdsense extends Data {

	private static final long serialVersionUID = 1L;

	private String msg;

	public ResponseUpdateAdsense(JSONObject body) {
		super(body);
		try {
			JSONObject response = null;

			body = new JSONObject(mMessage);
			

			int flag = body.optInt("flag", 0);
			String message = body.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			// A nonzero flag means failure, and an error object's errormsg then replaces the
			// top-level message.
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
			// getString throws when msg is absent, so the catch leaves msg null, as does a missing
			// response object.
			msg = response.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getMsg() {
		return msg;
	}
	
}
