/*
 * Parses a server reply by reparsing the inherited mMessage, storing flag and message through the
 * Data setters, and keeping the response object's meg string, which the getter returns and the
 * setter may overwrite afterwards.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUpdatePerRocal extends Data {

	private static final long serialVersionUID = 1L;

	private String meg;

	public ResponseUpdatePerRocal(JSONObject body){
		super(body);
		try {
			JSONObject response = null;

			body = new JSONObject(mMessage);
			

			int flag = body.optInt("flag", 0);
			String message = body.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			// Failure is signalled by a nonzero flag; the error object's errormsg, when present,
			// takes over as the message.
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
			// optString yields an empty string for a missing meg, while a missing response object
			// leaves meg null.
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
