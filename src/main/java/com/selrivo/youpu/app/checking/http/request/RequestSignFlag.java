package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 搜索附近的签到地点
 */
public class RequestSignFlag extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private final String service = "SignFlag";

	private String uid;
	private String latitude;
	private String longitude;
	private String skey;

	@Override
	public String getParam() {
		String result = "";
		try {
			JSONObject jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("skey", skey);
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}
}
