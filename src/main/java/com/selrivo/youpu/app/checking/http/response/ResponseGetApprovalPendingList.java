/*
 * Parses the reply that lists people with exceptional attendance awaiting the user's approval in a
 * month into SignUser objects. The constructor reads flag and message and swaps in error.errormsg
 * on a nonzero flag. When a response object exists, it stores month and turns each crew entry into
 * a SignUser with rocalid, name, check name and pending count.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ResponseGetApprovalPendingList
 * @Description: 获取待我审批的异常考勤人员列表
 *
 */
public class ResponseGetApprovalPendingList extends Data {

	private static final long serialVersionUID = 1L;
	
	private String month;
	
	//用户列表
	private ArrayList<SignUser> signList = new ArrayList<SignUser>();

	public ResponseGetApprovalPendingList(JSONObject json) {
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
			
			// Defaults to "" when absent, so month is null only when the response object itself is
			// missing.
			this.month = responseObject.optString("month", "");
			
			// getJSONArray throws if "crew" is absent, so month stays set while signList stays
			// empty.
			JSONArray jsonArray2 = responseObject.getJSONArray("crew");
			if (jsonArray2!=null) {
				for (int i = 0; i < jsonArray2.length(); i++) {
				
					JSONObject crewObj = jsonArray2.getJSONObject(i);
					SignUser signUser = new SignUser();
					String rocalid = crewObj.optString("rocalid", "");
					String name = crewObj.optString("name", "");
					
					// An entry without "check" throws here and ends the loop; users added before
					// it remain in the list.
					JSONObject checkObj = crewObj.getJSONObject("check");
					if (null!=checkObj) {
						String checkName = checkObj.optString("name", "");
						// The count is read as a number and defaults to 0.
						int count = checkObj.optInt("count", 0);
						signUser.setCheckName(checkName);
						signUser.setUnCheckCount(count);
					}
					
					signUser.setRocalid(rocalid);
					signUser.setName(name);
					signList.add(signUser);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<SignUser> getSignList() {
		return signList;
	}

	public void setSignList(ArrayList<SignUser> signList) {
		this.signList = signList;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
