/*
 * Extracts feedback and a sign id from a confirmation reply, after recording flag and message. The
 * id comes from the regidterID key and is exposed as signId.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignSure extends Data {
	private static final long serialVersionUID = 1L;
	private String feedback;
	private String signId;
	public ResponseSignSure(JSONObject json) {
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
			JSONObject response = obj.optJSONObject("response");
			if (response == null)
				return;
			// Both become empty strings when their keys are absent, but stay null when response
			// itself is missing, so callers may see either null or empty.
			feedback = response.optString("feedback", "");
			signId = response.optString("regidterID", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getSignId() {
		return signId;
	}
	/**
	 * Setters let a caller overwrite the parsed values.
	 */
	public void setSignId(String signId) {
		this.signId = signId;
	}
	
}
