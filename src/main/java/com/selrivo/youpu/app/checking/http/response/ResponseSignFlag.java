/*
 * Turns response.list into CheckingSelectLocationBean entries, each holding a name, an address and
 * numeric coordinates. Flag and message are recorded first, with error.errormsg used when flag is
 * non-zero. Latitude and Longitude arrive as strings and are converted to double only when
 * StringUtils.isNullOrEmpty reports them non-empty.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;
import com.selrivo.youpu.app.checking.http.Data;
import com.galnovex.email.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSignFlag extends Data {
	private static final long serialVersionUID = 1L;
	/**
	 * Initialized so getDataList returns an empty list when the method exits early at a missing
	 * response.
	 */
	private ArrayList<CheckingSelectLocationBean> dataList = new ArrayList<CheckingSelectLocationBean>();

	public ResponseSignFlag(JSONObject json) {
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
			// getJSONArray throws JSONException when list is absent; entries already added stay in
			// dataList.
			JSONArray list = response.getJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject final_obj = list.getJSONObject(i);
					String name = final_obj.optString("name", "");
					String longitude = final_obj.optString("Longitude", "");
					String latitude = final_obj.optString("Latitude", "");
					String address = final_obj.optString("address", "");
					// 0 is the fallback for each coordinate separately, e.g. Latitude "31.2" with
					// an empty Longitude gives latitude 31.2 and longitude 0.0.
					double latitudeDouble = 0;
					double longitudeDouble = 0;
					if (!StringUtils.isNullOrEmpty(latitude)) {
						// Double.parseDouble throws NumberFormatException for text such as "abc";
						// that is not a JSONException, so the catch below does not take it and it
						// leaves the constructor.
						latitudeDouble = Double.parseDouble(latitude);
					}
					if (!StringUtils.isNullOrEmpty(longitude)) {
						longitudeDouble = Double.parseDouble(longitude);
					}
					
					CheckingSelectLocationBean bean = new CheckingSelectLocationBean();
					bean.setName(name);
					bean.setLatitude(latitudeDouble);
					bean.setLongitude(longitudeDouble);
					bean.setAddress(address);
					dataList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<CheckingSelectLocationBean> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the parsed list as a whole.
	 */
	public void setDataList(ArrayList<CheckingSelectLocationBean> dataList) {
		this.dataList = dataList;
	}
}
