/*
 * Reads a superior's uid and name from a reply, taking only the first element of response.list
 * after flag and message are stored on the Data base class. Both fields stay null when response is
 * absent, list is empty or parsing throws. A list element that lacks a key yields an empty string
 * instead.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetLeader extends Data {

	private static final long serialVersionUID = 1L;
	
	//上级ID
	private String leaderuid;
	/**
	 * 上级姓名
	 */
	private String name;
	
	public String getLeaderuid() {
		return leaderuid;
	}

	public String getName() {
		return name;
	}

	public ResponseGetLeader(JSONObject message) {
		super(message);
		
		try {
			JSONObject who = new JSONObject(mMessage);
			// A missing flag counts as 0, so no error message lookup happens.
			int flag = who.optInt("flag", 0);
			String messages = who.optString("message", "");
			setFlag(flag);
			setResMessage(messages);
			if (flag != 0) {
				JSONObject errorjson = who.optJSONObject("error");
				if (errorjson != null) {
					setResMessage(errorjson.optString("errormsg"));
				}
			}

			JSONObject response = who.optJSONObject("response");
			if (response == null) {
				return;
			}
			
			JSONArray array = response.getJSONArray("list");
			if(array != null 
					&& array.length() >= 1){
				JSONObject jsonObject = array.getJSONObject(0);
				leaderuid = jsonObject.optString("leaderuid", "");
				name = jsonObject.optString("name", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
