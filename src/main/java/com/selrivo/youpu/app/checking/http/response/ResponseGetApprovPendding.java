/*
 * Parses the reply listing people whose attendance awaits approval for a month. The constructor
 * reads flag and message and takes error.errormsg on a nonzero flag. If a response object exists,
 * it stores its month and turns each "crew" entry into an ApprovlePenddingBean with rocalid, name,
 * check count and check name, appended in array order.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.ApprovlePenddingBean;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetApprovPendding extends Data {

	private static final long serialVersionUID = 1L;

	private String month;

	/**
	 * Starts empty, so getAppBeanList returns null only if setAppBeanList was given null.
	 */
	private ArrayList<ApprovlePenddingBean> appBeanList = new ArrayList<ApprovlePenddingBean>();

	public ResponseGetApprovPendding(JSONObject json) {
		super(json);

		try {
			JSONObject jsonObjectInfo = new JSONObject(mMessage);
			int flag = jsonObjectInfo.optInt("flag", 0);

			String message = jsonObjectInfo.optString("message", "");

			this.setFlag(flag);
			this.setResMessage(message);

			if (flag != 0) {
				JSONObject errorObject = jsonObjectInfo.optJSONObject("error");// "error"
																				// 对象
				if (null != errorObject) {
					setResMessage(errorObject.optString("errormsg"));
				}
			}

			JSONObject responseObject = jsonObjectInfo
					.optJSONObject("response");// "response" 对象
			if (null == responseObject) {
				return;
			}

			this.month = responseObject.optString("month");
			// 根据名字获取JSONArray
			JSONArray jsonArray1 = responseObject.optJSONArray("crew");
			// A missing crew array leaves the list empty.
			if (jsonArray1 != null) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject = jsonArray1.getJSONObject(i);
					ApprovlePenddingBean bean = new ApprovlePenddingBean();
					String rocalid = jsonObject.optString("rocalid");
					String arrPsnName = jsonObject.optString("name");
					// 审核
					JSONObject checkobject = jsonObject.getJSONObject("check");
					if (null != checkobject) {
						// The count is kept as text, so 3 in the reply is stored as "3".
						bean.setCheckCount(checkobject.optString("count"));
						bean.setCheckName(checkobject.optString("name"));
					}
					bean.setRocalid(rocalid);
					bean.setName(arrPsnName);
					appBeanList.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<ApprovlePenddingBean> getAppBeanList() {
		return appBeanList;
	}

	public void setAppBeanList(ArrayList<ApprovlePenddingBean> appBeanList) {
		this.appBeanList = appBeanList;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

}
