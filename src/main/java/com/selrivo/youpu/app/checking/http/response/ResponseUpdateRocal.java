/*
 * Reads a server reply: mMessage from Data is reparsed as JSON, its flag and message are stored
 * through the inherited setters, and the meg string under response is kept, which callers may read
 * or replace through the getter and setter.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUpdateRocal extends Data {

	private static final long serialVersionUID = 1L;

	private String meg;

	public ResponseUpdateRocal(JSONObject body) {
		super(body);
		try {
			JSONObject response = null;

			body = new JSONObject(mMessage);
			

			int flag = body.optInt("flag", 0);
			String message = body.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			// Only a nonzero flag lets error.errormsg replace the message, and only when the error
			// object exists.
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
			// Missing meg gives an empty string here; meg is null only when the response object
			// itself is absent.
			meg = response.optString("meg","");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getMeg() {
		return meg;
	}

	public void setMeg(String meg) {
		this.meg = meg;
	}

	
}
