package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 获取待审批的人员
 */
public class RequestApprovlePendding extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private final String service = "GetApprovPendding";

	private String uid;

	@Override
	public String getParam() {
		String result = "";
		try {
			JSONObject jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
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
}
