/*
 * Builds a month's list of SignUser day entries from a reply. After flag and message go to the
 * Data base class, the constructor reads response.month and walks response.list, turning each day
 * into a SignUser. For days marked as having a record, it also copies the approval fields from one
 * profile. A missing required key throws JSONException, which stops the walk but keeps the days
 * already added.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 获取个人已处理签到列表
 */
public class ResponseGetMyAbsenceList extends Data {

	private static final long serialVersionUID = 1L;
	
	private String month = "";
	private List<SignUser> absenceList = new ArrayList<SignUser>();

	public ResponseGetMyAbsenceList(JSONObject message) {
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
			
			// 解析月份
			month = response.getString("month");
			// 解析签到列表
			JSONArray jsonArray = response.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				
				String status = object.getString("status");
				String date = object.getString("date");
				String gap = object.getString("gap");
				String isRecord = object.getString("isRecord"); // 该天是否有申请记录，1表示有
				
				SignUser signUser = new SignUser();
				// status, and step below, must be decimal integer strings because they go through
				// Integer.parseInt.
				signUser.setStatus(Integer.parseInt(status));
				signUser.setDate(date);
				signUser.setGap(gap);
				signUser.setIsRecord(isRecord);
				// Only the exact string "1" triggers reading profiles; any other value leaves
				// passind, step and reason unset.
				if (isRecord.equals("1")) { // 该天存在记录
					// 取最新的记录为最后一个
					JSONArray profiles = object.getJSONArray("profiles");
					if (profiles != null && profiles.length() > 0) {
						JSONObject index = profiles.getJSONObject(profiles.length() - 1);
						String passind = index.getString("passind");
						String reason = index.getString("reason");
						String step = index.getString("step");
						signUser.setPassind(passind);
						signUser.setStep(Integer.parseInt(step));
						signUser.setReason(reason);
					}
				}
				absenceList.add(signUser);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMonth() {
		return month;
	}

	public List<SignUser> getAbsenceList() {
		return absenceList;
	}

}
