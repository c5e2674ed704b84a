/*
 * Builds the JSON body of an "UpdatePerRocal" call that submits an approval value for absence
 * records of one month. getParam puts the method name under "serverid" and uid, month, the
 * all-records flag, the list of absence ids and the approval value under "param", logs the result
 * through EsnLogger and returns it.
 */
package com.selrivo.youpu.app.checking.http.request;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUpdatePerRocal extends BaseRequest{

	private static final long serialVersionUID = 1L;
	
	private final String service = "UpdatePerRocal";
	
	private String uid; 
	
	private String month; 
	
	/**
	 * Set through the overridden setRandom and read directly by getParam.
	 */
	private String random; 
	
	private boolean isAll;
	
	private Vector<String> absents;
	
	private int approval; 
	
	@Override
	public String getParam() {

		JSONObject jsonObjectInfo = null;
		JSONObject jsonObject = null;
		String result = "";
		try {
			jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			jsonObject = new JSONObject();
			jsonObject.put("random", random);
			jsonObject.put("port", 1);
			jsonObject.put("apiversion", "63");
			jsonObject.put("uid", uid);
			jsonObject.put("month", month);
			// true is sent as 0 and false as 1.
			jsonObject.put("isAll", isAll? 0: 1);
			JSONArray array = new JSONArray();
			// A null absents vector sends an empty list instead of failing; each id becomes one
			// object keyed "absentID", in vector order.
			if (absents != null) {
				for (int i = 0; i < absents.size(); i++) {
					String absentID = absents.get(i);
					JSONObject rocalInfo = new JSONObject();
					rocalInfo.put("absentID", absentID);
					array.put(rocalInfo);
				}
			}
			jsonObject.put("list", array);
			jsonObject.put("approval", approval);
			JSONObject json = new JSONObject();
			json.put("serverid", jsonObjectInfo);
			json.put("param", jsonObject);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs after the try block, so the empty string is logged as well when building failed.
		EsnLogger.d("考勤审批", "考勤审批提交：" + result);
		
		return result;
	
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	public Vector<String> getAbsents() {
		return absents;
	}

	public void setAbsents(Vector<String> absents) {
		this.absents = absents;
	}

	public int getApproval() {
		return approval;
	}

	public void setApproval(int approval) {
		this.approval = approval;
	}

	@Override
	public void setRandom(String random) {
		this.random = random;
	}

}
