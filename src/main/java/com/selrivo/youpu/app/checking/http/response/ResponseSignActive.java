/*
 * Records a reply's status flag and message, using error.errormsg as the message when flag is
 * non-zero. It then walks response.list and, inside each day entry, that entry's actlist array,
 * reading each activity's name, id, time, address and remark as strings with empty defaults.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignActive extends Data {
	private static final long serialVersionUID = 1L;

	public ResponseSignActive(JSONObject json) {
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
			JSONObject time = obj.optJSONObject("response");
			if (time == null)
				return;
			// getJSONArray throws JSONException when list is missing or not an array; the catch
			// prints it, and the flag and message set above stay in place.
			JSONArray list = time.getJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject l_obj = list.getJSONObject(i);
					String date = l_obj.optString("date", "");
					// Each day entry must carry an actlist array, otherwise the exception ends the
					// walk at that entry.
					JSONArray actlist = l_obj.getJSONArray("actlist");
					if (actlist != null) {
						for (int j = 0; j < actlist.length(); j++) {
							JSONObject final_obj = actlist.getJSONObject(j);
							String name = final_obj.optString("name", "");
							String actID = final_obj.optString("actID", "");
							String time2 = final_obj.optString("time", "");
							String address = final_obj.optString("address", "");
							String remark = final_obj.optString("remark ", "");
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
