/*
 * Builds the JSON body of an "UpdateRocal" call that submits an approval value for attendance
 * records of one month. Callers set uid, month, isAll, approval, rocalids and random, then call
 * getParam, which puts the method name under "serverid" and these fields under "param" and returns
 * the text, or "" if building throws.
 */
package com.selrivo.youpu.app.checking.http.request;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUpdateRocal extends BaseRequest{

	private static final long serialVersionUID = 1L;
	
	private final String service = "UpdateRocal";
	
	private String uid; 
	
	private boolean isAll; 
	
	private String month;
	
	private int approval;
	
	private Vector<String> rocalids;
	
	/**
	 * Backs the overridden getRandom and setRandom, so the random value sent is the one stored on
	 * this request.
	 */
	private String random;
	
	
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
			// A null rocalids vector yields an empty list; otherwise each id becomes one object
			// keyed "rocalid", in vector order.
			if (rocalids != null) {
				for (int i = 0; i < rocalids.size(); i++) {
					String absentID = rocalids.get(i);
					JSONObject rocalInfo = new JSONObject();
					rocalInfo.put("rocalid", absentID);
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
		return result;
	
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getApproval() {
		return approval;
	}

	public void setApproval(int approval) {
		this.approval = approval;
	}

	public Vector<String> getRocalids() {
		return rocalids;
	}

	public void setRocalids(Vector<String> rocalids) {
		this.rocalids = rocalids;
	}

	@Override
	public String getRandom() {
		return random;
	}

	@Override
	public void setRandom(String random) {
		this.random = random;
	}

	public String getService() {
		return service;
	}
	
}
