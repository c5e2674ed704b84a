/*
 * Builds a list of SignAddressBean from response.actlist, taking name and officeID from each
 * element, with empty strings for missing keys. Flag and message are set first; a non-zero flag
 * only swaps in error.errormsg, and parsing continues. If response is absent the list stays empty.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignAddressBean;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignAddress extends Data {
	public ResponseSignAddress(JSONObject json) {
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
			JSONObject response = obj.optJSONObject("response");
			if (response == null)
				return;
			// getJSONArray throws when actlist is missing or not an array, and beans added before
			// a failing element remain in the list.
			JSONArray actlist = response.getJSONArray("actlist");
			if (actlist != null) {
				for (int i = 0; i < actlist.length(); i++) {
					JSONObject final_obj = actlist.getJSONObject(i);
					String name = final_obj.optString("name", "");
					String officeID = final_obj.optString("officeID", "");
					SignAddressBean bean = new SignAddressBean();
					bean.setName(name);
					bean.setOfficeId(officeID);
					// dataList is declared below the constructor, but its initializer runs right
					// after super returns and before this body, so it is already a list here.
					dataList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = 1L;
	private ArrayList<SignAddressBean> dataList = new ArrayList<SignAddressBean>();

	public ArrayList<SignAddressBean> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list outright; the beans parsed by the constructor are kept only if the caller
	 * still holds the earlier reference.
	 */
	public void setDataList(ArrayList<SignAddressBean> dataList) {
		this.dataList = dataList;
	}

}
