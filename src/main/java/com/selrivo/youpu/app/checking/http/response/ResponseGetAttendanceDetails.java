/*
 * Parses the attendance-detail reply into a CheckinDetaiBean holding date, gap, status and a list
 * of profiles. After the usual flag, message and error handling, it reads the response object,
 * converts the "profiles" array with Gson into CheckinDetaiBean.Profile objects, and only then
 * builds the bean.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.checking.bean.CheckinDetaiBean;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ResponseGetAttendanceDetails
 * @Description: 获取考勤详情
 *
 */
public class ResponseGetAttendanceDetails  extends Data {

	private static final long serialVersionUID = 1L;
	
	private String leaderuid;
	
	private String name;
	
	private CheckinDetaiBean detaiBean;
	
	private List<CheckinDetaiBean.Profile> profiles;

	public ResponseGetAttendanceDetails(JSONObject json) {
		super(json);
		
		try {
			JSONObject object = new JSONObject(mMessage);
			int flag = object.optInt("flag", 0);
			String message = object.optString("message", "");
			
			this.setFlag(flag);
			this.setResMessage(message);
			
			if (flag != 0) {
				JSONObject errorObject = object.optJSONObject("error");
				if (null!= errorObject) {
					setResMessage(errorObject.optString("errormsg"));
				}
			}
				
			JSONObject responseObject = object.optJSONObject("response");
			if (null ==responseObject) {
				return;
			}
			
			// These getString and getJSONArray calls throw on a missing key. Because detaiBean is
			// created afterwards, any missing field leaves detaiBean null.
			String date = responseObject.getString("date");
			String gap = responseObject.getString("gap");
			String status = responseObject.getString("status");
			JSONArray profilesArray = responseObject.getJSONArray("profiles");
			// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
			// build Profile objects instead of untyped maps.
			TypeToken<List<CheckinDetaiBean.Profile>> typeToken = new TypeToken<List<CheckinDetaiBean.Profile>>() {};
			profiles = new Gson().fromJson(profilesArray.toString(), typeToken.getType());
			
			detaiBean = new CheckinDetaiBean();
			detaiBean.setDate(date);
			detaiBean.setGap(gap);
			detaiBean.setStatus(status);
			detaiBean.setProfiles(profiles);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLeaderuid() {
		return leaderuid;
	}

	public String getName() {
		return name;
	}

	public CheckinDetaiBean getDetaiBean() {
		return detaiBean;
	}
	
	
}
