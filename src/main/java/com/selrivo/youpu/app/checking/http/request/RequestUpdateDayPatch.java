/*
 * Builds the JSON body of an "UpdateDayPatch" call that submits time intervals with their reasons
 * for one attendance date and gap. Callers set uid, date, gap and intervals, then call getParam,
 * which returns the serialized text, or "" if building fails.
 */
package com.selrivo.youpu.app.checking.http.request;

import com.selrivo.youpu.app.checking.bean.AddCheckinIntervalBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUpdateDayPatch extends BaseRequest{

	private static final long serialVersionUID = 1L;
	
	private final String service = "UpdateDayPatch";
	
	private String uid;
	
	// 考勤日期
    private String date = "";
    //类型
    private String gap = "";
    
	private List<AddCheckinIntervalBean> intervals;

	@Override
	public String getParam() {
		
		JSONObject jsonObjectInfo = null;
		JSONObject jsonObject = null;
		String result = "";
		try {
			jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			jsonObject = new JSONObject();
			// random comes from the inherited getter; port and apiversion are fixed values.
			jsonObject.put("random", getRandom());
			jsonObject.put("port", 1);
			jsonObject.put("apiversion", "63");
			jsonObject.put("uid", uid);
			jsonObject.put("date", date);
			jsonObject.put("gap", gap);
			JSONArray array = new JSONArray();
			// Each interval becomes one object with sTime, eTime, reason and cause, in list order;
			// an empty list sends an empty array. If intervals was never set, the loop throws, the
			// catch swallows it and getParam returns "".
			for (int i = 0; i < intervals.size(); i++) {
				AddCheckinIntervalBean info = intervals.get(i);
				JSONObject rocalInfo = new JSONObject();
				rocalInfo.put("sTime", info.sTime);
				rocalInfo.put("eTime", info.eTime);
				rocalInfo.put("reason", info.reason);
				rocalInfo.put("cause", info.cause);
				array.put(rocalInfo);
			}
			jsonObject.put("list", array);
			JSONObject json = new JSONObject();
			json.put("serverid", jsonObjectInfo);
			json.put("param", jsonObject);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGap() {
		return gap;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

	public List<AddCheckinIntervalBean> getIntervals() {
		return intervals;
	}

	public void setIntervals(List<AddCheckinIntervalBean> intervals) {
		this.intervals = intervals;
	}

}
