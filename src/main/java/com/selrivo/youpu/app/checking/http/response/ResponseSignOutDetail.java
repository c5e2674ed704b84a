/*
 * Records flag and message, then reads the fields of a single response object with opt defaults.
 * These fields are the activity id, name, subuid, adjunct count, subject, time, address, remark,
 * date, coordinates and legworkurl.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignOutDetail extends Data {
	private static final long serialVersionUID = 1L;

	public ResponseSignOutDetail(JSONObject json) {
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
			JSONObject res = obj.optJSONObject("response");
			if (res == null)
				return;
			// Every read uses an opt method with a default, so a sparse response raises no
			// JSONException here; only a mMessage that cannot be built into a JSONObject reaches
			// the catch.
			String actID = res.optString("actID", "");
			String name = res.optString("name", "");
			String subUid = res.optString("subuid", "");
			int adjunct = res.optInt("adjunct", 0);
			String subject = res.optString("subject", "");
			String time = res.optString("time", "");
			String address = res.optString("address", "");
			String remark = res.optString("remark", "");
			String date = res.optString("date", "");
			// Keys are case-sensitive: Longitude and Latitude are capitalized, while subuid and
			// legworkurl are lower case.
			String longitude = res.optString("Longitude", "");
			String latitude = res.optString("Latitude", "");
			String legworkUrl = res.optString("legworkurl", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
