/*
 * Parses the detail of one field check-in into an OutCheckinBean. The constructor stores flag and
 * message on the Data base class, then copies each key of the response object straight into the
 * bean without reading any nested list. getBean returns null when response is absent or the JSON
 * could not be parsed.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.OutCheckinBean;
import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetLegwork extends Data {

	private static final long serialVersionUID = 1L;

	private OutCheckinBean bean;

	public ResponseGetLegwork(JSONObject message) {
		super(message);
		
		try {
			JSONObject who = new JSONObject(mMessage);
			
			int flag = who.optInt("flag", 0);
			String messages = who.optString("message", "");
			setFlag(flag);
			setResMessage(messages);
			
			if (flag != 0) {
				JSONObject errorjson = who.optJSONObject("error");
				if (errorjson != null) {
					setResMessage(errorjson.optString("errormsg"));
				}
			}

			JSONObject response = who.optJSONObject("response");
			if (response == null) {
				return ;
			}
			// The bean is created only once a response object exists. Every key is read with
			// optString, so a missing key becomes an empty string rather than an exception.
			bean = new OutCheckinBean();
			bean.setName(response.optString("name"));
			bean.setSubuid(response.optString("subuid"));
			bean.setTime(response.optString("time"));
			bean.setAddress(response.optString("address"));
			// Keys are case-sensitive: Longitude and Latitude are looked up with a capital first
			// letter, unlike the other keys.
			bean.setLongitude(response.optString("Longitude"));
			bean.setLatitude(response.optString("Latitude"));
			bean.setSubject(response.optString("subject"));
			bean.setRemark(response.optString("remark"));
			bean.setAdjunct(response.optString("adjunct"));
			bean.setLegworkurl(response.optString("legworkurl"));
			bean.setPmpCustomer(response.optString("pmpCustomer"));
			bean.setPmpOrg(response.optString("pmpOrg"));
			bean.setGap(response.optString("gap"));
			bean.setCause(response.optString("cause"));
			bean.setSignInType(response.optString("signInType"));
			bean.setReason(response.optString("reason"));
			bean.setPassind(response.optString("passind"));
			bean.setPmpName(response.optString("pmpName"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public OutCheckinBean getBean() {
		return bean;
	}
	
}
