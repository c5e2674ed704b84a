/*
 * Parses the reply to an image upload: the inherited mMessage is reparsed as JSON, flag and
 * message are stored through the Data setters, and the link string inside response is kept as
 * linkurl for the getter.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUploadImage extends Data {
	
	private static final long serialVersionUID = 1L;
	private String linkurl;

	public ResponseUploadImage(JSONObject body) {
		super(body);
		try {
			JSONObject response = null;

			body = new JSONObject(mMessage);
			

			int flag = body.optInt("flag", 0);
			String message = body.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			// A nonzero flag marks failure, so the error object's errormsg, if present, replaces
			// the message.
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
			// The JSON key is link, not linkurl; a missing key gives an empty string, and a
			// missing response object leaves linkurl null.
			linkurl = response.optString("link","");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	
}
