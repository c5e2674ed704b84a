/*
 * Parses a sign-type reply into PmpSignType beans, taking code and name from info_code and
 * info_name. Unlike the section parser, a non-zero flag returns right after the error message is
 * set, so a failed reply leaves the list empty. A missing response or signTypeList also leaves it
 * empty.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.PmpSignType;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePMPGetSignTypeList extends Data {
	private static final long serialVersionUID = 1L;
	private ArrayList<PmpSignType> signTypesList = new ArrayList<PmpSignType>();
	public ResponsePMPGetSignTypeList(JSONObject json) {
		super(json);
		try {
			JSONObject object = new JSONObject(mMessage);
			int flag = object.optInt("flag", 0);
			String message = object.optString("message", "");
			setFlag(flag);
			setResMessage(message);

			if (flag != 0) {
				JSONObject jsonObject = object.optJSONObject("error");
				if (jsonObject != null) {
					setResMessage(jsonObject.optString("errormsg"));
				}
				return;
			}
			JSONObject json01 = object.optJSONObject("response");
			JSONArray array = json01 != null ? json01.optJSONArray("signTypeList") : null;
			if (array != null) {
				// A new list replaces the initial one only when the array exists; a non-object
				// element makes getJSONObject throw, keeping the entries added before it.
				signTypesList = new ArrayList<PmpSignType>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json2 = array.getJSONObject(i);
					String code = json2.optString("info_code");
					String name = json2.optString("info_name");
					PmpSignType bean= new PmpSignType();
					bean.setCode(code);
					bean.setName(name);
					signTypesList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<PmpSignType> getSignTypesList() {
		return signTypesList;
	}

}
