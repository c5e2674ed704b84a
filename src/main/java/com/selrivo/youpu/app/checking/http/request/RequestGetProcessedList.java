/*
 * Builds the JSON body of a "GetProcessedList" call for one record id. getParam puts the method
 * name under "serverid" and uid, random, port 1, a fixed apiversion "63" and a list under "param",
 * then returns the text, or "" if building throws.
 */
package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestGetProcessedList extends BaseRequest{

	private static final long serialVersionUID = 1L;
	
	private final String service = "GetProcessedList";
	
	private String uid;
	
	/**
	 * Stored here because getRandom and setRandom are overridden, so getParam sends whatever
	 * setRandom last stored.
	 */
	private String random;
	
	private String month;
	
	private String rocalid;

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
			// The list always has exactly one entry, which holds rocalid; month is not part of the
			// payload.
			JSONArray array = new JSONArray();
			JSONObject rocalInfo = new JSONObject();
			rocalInfo.put("rocalid", rocalid);
			array.put(rocalInfo);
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

	@Override
	public String getRandom() {
		return random;
	}

	@Override
	public void setRandom(String random) {
		this.random = random;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getRocalid() {
		return rocalid;
	}

	public void setRocalid(String rocalid) {
		this.rocalid = rocalid;
	}

	public String getService() {
		return service;
	}

}
