/*
 * Parses the reply to a delete-leave-record call: it reads flag and message from the inherited
 * mMessage, replaces the message with error.errormsg when the flag is nonzero, and keeps
 * response.msg for getMsg.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDeleteLeaveRecord extends Data {

	private static final long serialVersionUID = 1L;

	private String msg;

	public ResponseDeleteLeaveRecord(JSONObject json) {
		super(json);
		try {

			JSONObject object = new JSONObject(mMessage);

			int flag = object.optInt("flag", 0);
			String message = object.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			if (flag != 0) {
				JSONObject errorObject = object.optJSONObject("error");
				if (null != errorObject) {
					setResMessage(errorObject.optString("errormsg"));
				}
			}

			JSONObject responseObject = object.optJSONObject("response");
			if (null == responseObject) {
				return;
			}

			// getString throws when msg is absent; the catch then leaves msg null.
			msg = responseObject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
