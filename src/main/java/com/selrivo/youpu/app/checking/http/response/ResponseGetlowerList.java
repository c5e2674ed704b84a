/*
 * Reads the list of subordinates from a reply into SignUser entries that hold only rocalid and
 * name. After flag and message go to the Data base class, the constructor walks response.list. A
 * missing rocalid or name becomes an empty string, and a JSONException ends the walk while keeping
 * the users added so far.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 获取下属人员列表
 */
public class ResponseGetlowerList extends Data {

	private static final long serialVersionUID = 1L;

	/**
	 * 下属人员列表
	 */
	private ArrayList<SignUser> userList = new ArrayList<SignUser>();

	public ResponseGetlowerList(JSONObject message) {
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
			if(response == null){
				return;
			}
			 // getJSONArray throws when list is absent, so a reply without it leaves userList
			 // empty.
			 JSONArray jsonArray = response.getJSONArray("list");
			 if (jsonArray != null) {
				  for(int i = 0; i < jsonArray.length(); i++){
					  JSONObject jsonObject = jsonArray.getJSONObject(i);
					  String rocalid = jsonObject.optString("rocalid", "");
					  String name = jsonObject.optString("name", "");
					  SignUser user = new SignUser();
					  user.setName(name);
					  user.setRocalid(rocalid);
					  
					  userList.add(user);
				  }
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<SignUser> getUserList() {
		return userList;
	}

	/**
	 * Stores the given list as the field itself; getUserList then returns that same object.
	 */
	public void setUserList(ArrayList<SignUser> userList) {
		this.userList = userList;
	}

}
