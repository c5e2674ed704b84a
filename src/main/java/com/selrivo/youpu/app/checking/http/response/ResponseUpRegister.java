/*
 * Reads regidterID and feedback from a register-upload reply, after setting flag and message. It
 * uses optString, so missing keys give empty strings instead of an exception.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUpRegister extends Data {
	private static final long serialVersionUID = 1L;
	private String regidterID;
	private String feedback;

	public ResponseUpRegister(JSONObject json) {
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
			// Both fields stay null when response is absent or mMessage cannot be built into a
			// JSONObject, and become empty strings when only the keys are missing.
			regidterID = response.optString("regidterID", "");
			feedback = response.optString("feedback", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRegidterID() {
		return regidterID;
	}

	public String getFeedback() {
		return feedback;
	}

}
