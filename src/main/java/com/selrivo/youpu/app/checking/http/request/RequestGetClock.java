/*
 * Builds the JSON body of a "GetClock" call that fetches the user's clock-in records between two
 * dates, one page at a time. Callers fill the fields through the setters and then call getParam,
 * which puts the method name under "serverid" and the query fields under "param" and returns the
 * serialized text.
 */
package com.selrivo.youpu.app.checking.http.request;

import org.json.JSONObject;

/**
 * 
 * @ClassName: RequestGetClock
 * @Description: 获取我的打卡记录
 *
 */
public class RequestGetClock extends BaseRequest{

	private static final long serialVersionUID = 1L;

	private String uid; 

	private String begindate ; 

	private String enddate;

	private boolean isOnlyCheck;
	
	/**
	 * Offset sent as "cursize"; together with maxSize, which is sent as "requestsize", it selects
	 * one page of records.
	 */
	private int cursize;

	private int maxSize = 50;
	
	@Override
	public String getParam() {
		JSONObject jsonObj = null;
		JSONObject jsonObjRoot = null;
		String result = "";
		try {
			jsonObj = new JSONObject();
			jsonObj.put("method", "GetClock");
			jsonObjRoot = new JSONObject();
			jsonObjRoot.put("uid", uid);
			jsonObjRoot.put("begindate", begindate);
			jsonObjRoot.put("enddate", enddate);
			// The boolean is sent as a number: true becomes 1 and false becomes 0.
			jsonObjRoot.put("type", isOnlyCheck? 1: 0);
			jsonObjRoot.put("cursize", cursize);
			jsonObjRoot.put("requestsize", maxSize);
			jsonObjRoot.put("random", getRandom());
			jsonObjRoot.put("port", 1);
			jsonObjRoot.put("apiversion", getVersion());
			
			JSONObject json = new JSONObject();
			json.put("serverid", jsonObj);
			json.put("param", jsonObjRoot);
			// Any exception while building leaves result as the empty string, so callers get ""
			// instead of a payload.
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

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public boolean isAll() {
		return isOnlyCheck;
	}

	public void setOnlyCheck(boolean isOnlyCheck) {
		this.isOnlyCheck = isOnlyCheck;
	}

	public int getCursize() {
		return cursize;
	}

	public void setCursize(int cursize) {
		this.cursize = cursize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	

}
