/*
 * Turns a reply listing staff into SignUser entries, each with a rocalid, a name and, when
 * present, a check name and count. The constructor stores flag and message on the Data base class,
 * then reads response.month and walks response.crew. A JSONException stops the walk but keeps the
 * users already added. getUserList returns the list field itself.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetProcessedList extends Data {

	private static final long serialVersionUID = 1L;
	
	private String month;
	/**
	 * Not read from the reply; it holds only what setMaxsize stores, 0 otherwise.
	 */
	private int maxsize;
	private List<SignUser> signList = new ArrayList<SignUser>();
	public ResponseGetProcessedList(JSONObject message) {
		super(message);
		
		try {
			JSONObject who = new JSONObject(mMessage);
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
				return ;
			}
			
			month = response.optString("month", "");
			JSONArray array = response.getJSONArray("crew");
			if(array == null){
				return ;
			}
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				SignUser user = new SignUser();
				String rocalid = jsonObject.optString("rocalid", "");
				String name = jsonObject.optString("name", "");
				
				// getJSONObject throws when check is missing, so every crew entry must carry one.
				// Within it, missing name and count fall back to "" and 0.
				JSONObject check = jsonObject.getJSONObject("check");
				if(check != null){
					String checkName = check.optString("name", "");
					int count = check.optInt("count", 0);
					user.setCheckName(checkName);
					user.setUnCheckCount(count);
				}
				
				user.setRocalid(rocalid);
				user.setName(name);
				signList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}
	
	public List<SignUser> getUserList() {
		return signList;
	}
}
