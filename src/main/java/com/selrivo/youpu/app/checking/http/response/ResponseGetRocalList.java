/*
 * Builds a month's crew list of SignUser entries, each with a rocalid, a name, and the name and
 * count from its check object. The constructor records flag and message on the Data base class,
 * stores response.month, then walks response.crew. A JSONException stops the walk but keeps the
 * entries already added and the month as read.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetRocalList extends Data {

	private static final long serialVersionUID = 1L;
	private ArrayList<SignUser> signList = new ArrayList<SignUser>();
	private String month;
	public ResponseGetRocalList(JSONObject message) {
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
			// A missing crew throws JSONException rather than returning null, so month is set but
			// signList stays empty.
			JSONArray array = response.getJSONArray("crew");
			if(array == null){
				return ;
			}
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				SignUser user = new SignUser();
				String rocalid = jsonObject.optString("rocalid", "");
				String name = jsonObject.optString("name", "");
				
				// Each crew entry must hold a check object; an absent one throws and ends the loop
				// before that user is added.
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
	public ArrayList<SignUser> getSignList() {
		return signList;
	}
	/**
	 * Replaces the list reference; getSignList then returns the new list itself.
	 */
	public void setSignList(ArrayList<SignUser> signList) {
		this.signList = signList;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	
}
