package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 获取签到记录
 */
public class RequestSignRegisterRank extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private final String service = "SignRegisterRank";

	private String uid;
	private int cursize;
	private int requestsize;

	@Override
	public String getParam() {
		String result = "";
		try {
			JSONObject jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("cursize", cursize);
			jsonObject.put("requestsize", requestsize);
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

	public int getCurSize() {
		return cursize;
	}

	public void setCurSize(int cursize) {
		this.cursize = cursize;
	}

	public int getRequestSize() {
		return requestsize;
	}

	public void setRequestSize(int requestsize) {
		this.requestsize = requestsize;
	}
}
