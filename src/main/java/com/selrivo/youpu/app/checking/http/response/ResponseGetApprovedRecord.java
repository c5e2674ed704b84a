/*
 * Parses a page of absence records into SignUser objects, along with the maxsize value. The
 * constructor reads flag and message and takes error.errormsg on a nonzero flag. When a response
 * object exists, it reads maxsize and maps each entry of "list" to a SignUser in array order, with
 * every string falling back to "" when missing.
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
 * @ClassName: ResponseGetApprovedRecord
 * @Description: 缺勤记录
 *
 */
public class ResponseGetApprovedRecord extends Data{

	private static final long serialVersionUID = 1L;

	//用户列表
	private ArrayList<SignUser> signUsers = new ArrayList<SignUser>();
	
	// 列表中最大数量 用于分页
	private int maxsize;
	
	public ResponseGetApprovedRecord(JSONObject json) {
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
			
			// Stays 0 when the reply has no maxsize.
			this.maxsize = responseObject.optInt("maxsize",0);
			
			JSONArray list = responseObject.optJSONArray("list");
			// A missing list leaves signUsers empty.
			if (list!=null) {
				for (int i = 0; i < list.length(); i++) {
				
					// getJSONObject throws if an element is not an object; the catch keeps the
					// users added before it.
					JSONObject listObj = list.getJSONObject(i);
					SignUser signUser = new SignUser();
					
					String date = listObj.optString("data","");
					String gap = listObj.optString("gap","");
					String reasonCode = listObj.optString("reasonCode","");
					String resonName = listObj.optString("resonName","");
					String step = listObj.optString("step","");
					String cstate = listObj.optString("cstate","");
					String cause = listObj.optString("cause","");
					String passind = listObj.optString("passind","");
					String reason = listObj.optString("reasonCode","");
					
					signUser.setDate(date);
					signUser.setGap(gap);
					signUser.setReasonCode(reasonCode);
					// The bean's check name is filled from resonName.
					signUser.setCheckName(resonName);
					// Only a non-blank step is parsed, so "" leaves the bean's default step, and "
					// 2 " trims to 2. A non-numeric step throws NumberFormatException, which the
					// JSONException catch does not handle, so the exception leaves the
					// constructor.
					if (step.trim().length() > 0) {
						signUser.setStep(Integer.parseInt(step.trim()));
					}
					signUser.setCstate(cstate);
					signUser.setCause(cause);
					signUser.setPassind(passind);
					signUser.setReason(reason);
					
					signUsers.add(signUser);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}

	public ArrayList<SignUser> getSignUsers() {
		return signUsers;
	}

	public void setSignUsers(ArrayList<SignUser> signUsers) {
		this.signUsers = signUsers;
	}
}
