/*
 * Parses a sign-register reply into SignBean records. All of them go into dataList, and those
 * dated today also go into curDataList. The whole response object is kept as text through
 * setReasonlist. The reasonlist entries are read as ReasonBean name and type pairs, and then
 * maxsize and registerlist are read. Each register entry's date string is split into a date part
 * and a time part before the today check through DateUtil. Flag and message are set first, and a
 * JSONException stops parsing while keeping the entries added before it.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.ReasonBean;
import com.selrivo.youpu.app.checking.bean.SignBean;
import com.selrivo.youpu.app.checking.http.Data;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignRegisterRank extends Data {
	private static final long serialVersionUID = 1L;
	private int maxSize;
	private ArrayList<SignBean> dataList = new ArrayList<SignBean>();
	/**
	 * Holds the same bean objects as dataList, for entries dated today only; it has no setter, and
	 * setDataList does not touch it.
	 */
	private ArrayList<SignBean> curDataList = new ArrayList<SignBean>();
	private String reasonlist;
	public ResponseSignRegisterRank(JSONObject json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(mMessage);
			int flag = obj.optInt("flag", 0);
			String message = obj.optString("message", "");

			setFlag(flag);
			setResMessage(message);

			if (flag != 0) {
				JSONObject error = obj.optJSONObject("error");
				if (error != null)
					setResMessage(error.optString("errormsg"));
			}
			JSONObject response_obj = obj.optJSONObject("response");
			// reasonlist holds the JSON text of the whole response object, not just its reasonlist
			// array, and is null when response is missing; it is set before the early return, so
			// it is null exactly in that case.
			setReasonlist(response_obj != null ? response_obj.toString() : null);
			if (response_obj == null)
				return;
			
			// optJSONArray returns null when reasonlist is absent, so maxsize and registerlist
			// are still parsed.
			JSONArray reason_list =  response_obj.optJSONArray("reasonlist");
			List<ReasonBean>  list_reasons = new ArrayList<ReasonBean>();
			if(list_reasons.size() > 1) {
				list_reasons = null;
			}
		
			if (reason_list != null) {
				for(int i = 0; i < reason_list.length(); i++){
					JSONObject obj1 = reason_list.getJSONObject(i);
					ReasonBean bean = new ReasonBean();
					String name = obj1.optString("name", "");
					// name falls back to an empty string and reason to 0 when absent.
					int reason = obj1.optInt("reason", 0);
					bean.setName(name);
					bean.setType(reason);
					if(null != list_reasons) {
						list_reasons.add(bean);
					}
				}
				
			}
			
			
			
			maxSize = response_obj.optInt("maxsize", 0);
			// getJSONArray throws when registerlist is missing, after maxsize is already stored.
			JSONArray list = response_obj.getJSONArray("registerlist");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject l_obj = list.getJSONObject(i);
					String date = l_obj.optString("date", "");
					String regidterID = l_obj.optString("regidterID", "");
					int ispass = l_obj.optInt("ispass", 0);
					int type = l_obj.optInt("type", 0);
					String subject = l_obj.optString("subject", "");
					String address = l_obj.optString("address", "");
					String remark = l_obj.optString("remark", "");
					
					String photourl = l_obj.optString("photourl", "");
					
					SignBean bean = new SignBean();
					bean.setOutPhoto(photourl);
					bean.setSignId(regidterID);
					// A value longer than 10 characters is split at index 10: for a 16-character
					// value the first 10 become the date and the last 6, starting with the
					// character at index 10, become the time. A value of 10 characters or fewer,
					// empty included, is used as both date and time.
					if(date.length() > 10) {
						bean.setSignDate(date.substring(0, 10));
						bean.setSignTime(date.substring(10));
					} else {
						bean.setSignDate(date);
						bean.setSignTime(date);
					}
					bean.setIspass(ispass);
					bean.setSignType(type);
					bean.setSignSubject(subject);
					bean.setSignContent(remark);
					bean.setSignAddress(address);
					
					String signDate = bean.getSignDate();
					// Today's date is formatted by DateUtil.getDateFormat2 and parsed back, then
					// compared with the entry's date part; a compareDate result of 0 also puts the
					// bean in curDataList.
					if(0 == DateUtil.compareDate(DateUtil.parseCurDate(DateUtil.getDateFormat2(new Date().getTime())), DateUtil.parseCurDate(signDate))) {
						curDataList.add(bean);
					}
					dataList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public ArrayList<SignBean> getDataList() {
		return dataList;
	}

	/**
	 * Replaces dataList only; curDataList keeps the beans from parsing.
	 */
	public void setDataList(ArrayList<SignBean> dataList) {
		this.dataList = dataList;
	}

	public void setReasonlist(String reasonlist) {
		this.reasonlist = reasonlist;
	}

	public String getReasonlist() {
		return reasonlist;
	}

	public ArrayList<SignBean> getCurDataList() {
		return curDataList;
	}

}
