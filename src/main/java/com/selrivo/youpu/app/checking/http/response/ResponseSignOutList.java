/*
 * Parses a paged sign-out list reply, recording flag and message first. maxsize is stored for
 * getMaxSize. The nested response.list is then walked: each date entry has an actlist whose items
 * carry id, name, subuid, adjunct, subject, time, address and remark.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignOutList extends Data {

	public ResponseSignOutList(JSONObject json) {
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
			// maxsize is read before list, so it is kept even when a getJSONArray call below
			// throws; it stays 0 when response or the key is missing.
			maxSize = res.optInt("maxsize", 0);
			JSONArray list = res.getJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject l_obj = list.getJSONObject(i);
					String date = l_obj.optString("date", "");
					// A date entry without an actlist array throws and ends the walk at that
					// entry.
					JSONArray actlist = l_obj.getJSONArray("actlist");
					if (actlist != null) {
						for (int j = 0; j < actlist.length(); j++) {
							JSONObject final_obj = actlist.getJSONObject(j);
							String actID = final_obj.optString("actID", "");
							String name = final_obj.optString("name", "");
							String subUid = final_obj.optString("subuid", "");
							int adjunct = final_obj.optInt("adjunct", 0);
							String subject = final_obj.optString("subject", "");
							String time = final_obj.optString("time", "");
							String address = final_obj.optString("address", "");
							String remark = final_obj.optString("remark", "");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = 1L;

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Declared after the constructor, but as an int field it is already 0 before the constructor
	 * body runs, which is what getMaxSize returns after an early exit.
	 */
	private int maxSize;

}
