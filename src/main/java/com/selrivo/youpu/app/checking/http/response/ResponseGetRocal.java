/*
 * Parses the current user's own sign records into a list of SignUser along with a total count. The
 * constructor stores flag and message on the Data base class and reads response.maxsize. For each
 * element of response.list it copies date, status, absentID, isout and actID, plus the first entry
 * of that element's profile array. A JSONException stops the walk but keeps the records already
 * added.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>
 * 获取自己的签到数据，
 */
public class ResponseGetRocal extends Data {

	private static final long serialVersionUID = 1L;

	/**
	 * 总数
	 */
	private int maxsize;

	/**
	 * 签到对象
	 */
	private ArrayList<SignUser> signUsers = new ArrayList<SignUser>();

	public ResponseGetRocal(JSONObject message) {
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
			if(response == null){
				return ;
			}
			maxsize = response.optInt("maxsize", 0);
			
			// optJSONArray returns null for a missing list, so that case leaves signUsers empty
			// without an exception.
			JSONArray array = response.optJSONArray("list");
			if (array != null) {
				
				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject = array.getJSONObject(i);
					SignUser signUser = new SignUser();
					
					String date = jsonObject.optString("date", "");
					int status = jsonObject.optInt("status", 0);
					String absentID = jsonObject.optString("absentID", "");
					int isout = jsonObject.optInt("isout", 0);
					String actID = jsonObject.optString("actID", "");

					signUser.setDate(date);
					signUser.setStatus(status);
					signUser.setAbsentID(absentID);
					signUser.setIsout(isout);
					signUser.setActID(actID);
					

					// profile is required for each element: a missing one throws and ends parsing.
					// An empty array still adds the record, with no profile fields.
					JSONArray profiles = jsonObject.getJSONArray("profile");
					if(profiles != null && profiles.length() > 0){
						JSONObject profObject = profiles.getJSONObject(0);
						// Only the first profile is read. Its gap falls back to the fixed default
						// range string when absent, and step defaults to 0.
						String gap = profObject.optString("gap", "8:30-17:00");
						String cause = profObject.optString("cause", "");
						String passind = profObject.optString("passind", "");
						String reason = profObject.optString("reason", "");
						int step = profObject.optInt("step", 0);
						
						signUser.setGap(gap);
						signUser.setCause(cause);
						signUser.setStep(step);
						signUser.setPassind(passind);
						signUser.setReason(reason);
					}
					
					signUsers.add(signUser);
				}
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

	public ArrayList<SignUser> getSignUsers() {
		return signUsers;
	}

	public void setSignUsers(ArrayList<SignUser> signUsers) {
		this.signUsers = signUsers;
	}

}
