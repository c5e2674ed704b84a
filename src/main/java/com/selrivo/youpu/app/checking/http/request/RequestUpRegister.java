package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 上传外勤签到
 */
public class RequestUpRegister extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private final String service = "UpRegister";

	private String uid;
	private String mac;
	private String type;
	private String cause;
	private String address;
	private String officeID;
	private String subject;
	private String remark;
	private String latitude;
	private String longitude;
	private String leaderuid;
	private String regpoto;
	private String pmpCustomer;
	private String pmpOrg;
	private String pmpSignInType;
	private String pmpProjectCode;
	private String pmpSectionId;
	private String date;
	private String stime;
	private String etime;
	private String reason;

	@Override
	public String getParam() {
		String result = "";
		try {
			JSONObject jsonObjectInfo = new JSONObject();
			jsonObjectInfo.put("method", service);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("mac", mac);
			jsonObject.put("type", type);
			jsonObject.put("cause", cause);
			jsonObject.put("address", address);
			jsonObject.put("officeID", officeID);
			jsonObject.put("subject", subject);
			jsonObject.put("remark", remark);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("leaderuid", leaderuid);
			jsonObject.put("regpoto", regpoto);
			jsonObject.put("pmpCustomer", pmpCustomer);
			jsonObject.put("pmpOrg", pmpOrg);
			jsonObject.put("pmpSignInType", pmpSignInType);
			jsonObject.put("pmpProjectCode", pmpProjectCode);
			jsonObject.put("pmpSectionId", pmpSectionId);
			jsonObject.put("date", date);
			jsonObject.put("stime", stime);
			jsonObject.put("etime", etime);
			jsonObject.put("reason", reason);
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

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOfficeID() {
		return officeID;
	}

	public void setOfficeID(String officeID) {
		this.officeID = officeID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getLeaderuid() {
		return leaderuid;
	}

	public void setLeaderuid(String leaderuid) {
		this.leaderuid = leaderuid;
	}

	public String getRegpoto() {
		return regpoto;
	}

	public void setRegpoto(String regpoto) {
		this.regpoto = regpoto;
	}

	public String getPmpCustomer() {
		return pmpCustomer;
	}

	public void setPmpCustomer(String pmpCustomer) {
		this.pmpCustomer = pmpCustomer;
	}

	public String getPmpOrg() {
		return pmpOrg;
	}

	public void setPmpOrg(String pmpOrg) {
		this.pmpOrg = pmpOrg;
	}

	public String getPmpSignInType() {
		return pmpSignInType;
	}

	public void setPmpSignInType(String pmpSignInType) {
		this.pmpSignInType = pmpSignInType;
	}

	public String getPmpProjectCode() {
		return pmpProjectCode;
	}

	public void setPmpProjectCode(String pmpProjectCode) {
		this.pmpProjectCode = pmpProjectCode;
	}

	public String getPmpSectionId() {
		return pmpSectionId;
	}

	public void setPmpSectionId(String pmpSectionId) {
		this.pmpSectionId = pmpSectionId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
