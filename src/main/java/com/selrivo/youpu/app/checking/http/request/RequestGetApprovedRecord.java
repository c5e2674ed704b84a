package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 获取已审批记录
 */
public class RequestGetApprovedRecord extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private final String service = "GetApprovedRecord";

	private String uid;
	private String rocalid;

	@Override
	public String getParam() {
		String result = "";
		try {
			JSONObject jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("rocalid", rocalid);
			jsonObject.put("random", getRandom());
			jsonObject.put("port", 1);
			jsonObject.put("apiversion", getVersion());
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

	public String getRocalid() {
		return rocalid;
	}

	public void setRocalid(String rocalid) {
		this.rocalid = rocalid;
	}
}
