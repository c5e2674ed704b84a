/*
 * Extracts regidterID and feedback from a sign-in reply, after recording flag and message and
 * swapping in error.errormsg when flag is non-zero.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignIn extends Data {
	private static final long serialVersionUID = 1L;
	private String regidterID;
	private String feedback;

	public ResponseSignIn(JSONObject json) {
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
			// getString throws JSONException when regidterID is missing, and the catch then skips
			// feedback too, so both fields stay null; a missing feedback alone leaves only
			// feedback null.
			regidterID = response.getString("regidterID");
			feedback = response.getString("feedback");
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
