/*
 * Parses one day's attendance reply into a single MyAttendanceBean holding uid, today, type,
 * timeBucket and a combined sign list. After flag and message are stored on the Data base class,
 * the constructor reads the four header fields. It then appends every fillAttendanceList entry,
 * followed by every signInList entry, to one list. These entries are tagged with dataType 2 and 1
 * so that readers can tell which set of fields is filled. The list is attached to the bean only at
 * the end.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.MyAttendanceBean;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetMyAttendance extends Data {

	private static final long serialVersionUID = 1L;
	private MyAttendanceBean myAttendanceBean;

	public ResponseGetMyAttendance(JSONObject message) {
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
				return;
			}

			String uid = response.getString("uid");
			String today = response.getString("today");
			// type is read as a number and turned into text, so a JSON value 3 is stored as "3"; a
			// non-numeric type throws.
			String type = response.getInt("type") + "";
			String timeBucket = response.getString("timeBucket");
			// The bean is created after the four header keys are read, so if any of them is
			// missing, getMyAttendanceBean returns null. A failure after this point leaves a bean
			// whose sign list was never set.
			myAttendanceBean = new MyAttendanceBean();
			myAttendanceBean.setUid(uid);
			myAttendanceBean.setToday(today);
			myAttendanceBean.setType(type);
			myAttendanceBean.setTimeBucket(timeBucket);
			List<MyAttendanceBean.SignData> signList = new ArrayList<MyAttendanceBean.SignData>();
			// 线上
			JSONArray offLineJsonArray = response.getJSONArray("fillAttendanceList");
			if (offLineJsonArray != null && offLineJsonArray.length() > 0) {
				for (int i = 0; i < offLineJsonArray.length(); i++) {
					JSONObject index = offLineJsonArray.getJSONObject(i);
					String passind = index.getString("passind");
					String gap = index.getString("gap");
					String reason = index.getString("reason");
					String cause = index.getString("cause");
					String step = index.getString("step");
					// Entries from fillAttendanceList fill only passind, gap, reason, cause and
					// step; signInList entries below fill only ID, Time, Type and address.
					MyAttendanceBean.SignData signData = new MyAttendanceBean.SignData();
					signData.setPassind(passind);
					signData.setGap(gap);
					signData.setReason(reason);
					signData.setCause(cause);
					signData.setStep(step);
					signData.setDataType(2);// 线上
					signList.add(signData);

				}
			}

			// 线下
			JSONArray onlineJsonArray = response.getJSONArray("signInList");
			if (onlineJsonArray != null && onlineJsonArray.length() > 0) {
				for (int i = 0; i < onlineJsonArray.length(); i++) {
					JSONObject index = onlineJsonArray.getJSONObject(i);
					String id = index.getString("ID");
					String time = index.getString("Time");
					String signType = index.getString("Type");
					String addres = index.getString("address");
					MyAttendanceBean.SignData signData = new MyAttendanceBean.SignData();
					signData.setID(id);
					signData.setTime(time);
					signData.setType(signType);
					signData.setAddress(addres);
					signData.setDataType(1);// 线下
					signList.add(signData);

				}
			}
			myAttendanceBean.setSignList(signList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MyAttendanceBean getMyAttendanceBean() {
		return myAttendanceBean;
	}

}
