/*
 * Opens a native group picker for a web page and returns the groups picked. openSelectQunzu turns
 * the page's select_list into QunzuData entries. It asks ContactsInjectManager for the picker
 * activity class and starts it with request code 101, passing the mode, the preselection and
 * group_type. onActivityResult reads the picked list from the data2 extra and converts each
 * QunzuData into an InsideGroupInfo with gid and group_name. It sends them in a Jmodel; an empty
 * or missing list still sends an empty array.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.InsideGroupInfo;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群组
 *
 */
public class SelectQunzuHandler extends BaseJsHandler {

	public SelectQunzuHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		if (null != data) {
			openSelectQunzu(webView, data);
		}
	}

	/**
	 * 打开选择群组界面
	 * @param webView
	 * @param data
	 */
	public void openSelectQunzu(WebBrowserView webView, JSONObject data) {
		JSONObject jp = data.optJSONObject("parameters");
		int multi = jp.optInt("multi"); // 1-多选
		String navTitle = jp.optString("nav_title");
		String navColor = jp.optString("nav_color");
		JSONArray jarray = jp.optJSONArray("select_list"); // 当前已选择的群
		String groupType = jp.optString("group_type");
		List<QunzuData> selectedList = new ArrayList<QunzuData>();
		// Entries with an empty or literal "null" gid or name are skipped; for example
		// {"gid":"12","group_name":"Team"} becomes QunzuData 12, while {"gid":"null"} is dropped.
		if (null != jarray && 0 < jarray.length()) {
			for (int i = 0; i < jarray.length(); i++) {
				try {
					JSONObject jo = (JSONObject) jarray.get(i);
					String id = jo.optString("gid");
					String name = jo.optString("group_name");
					if (TextUtils.isEmpty(id) || "null".equals(id)
							|| TextUtils.isEmpty(name) || "null".equals(name)) {
						continue;
					}
					QunzuData qunzu = QunzuData.newInstance(Integer.parseInt(id), name);
					selectedList.add(qunzu);
				} catch (JSONException e) {
					continue;
				}
			}
		}
		// 打开选择群组ui
		Class<?> targetClazz = ContactsInjectManager.getInstance().getContactsSelectQunzuUIClass();
		// If no picker class is registered nothing opens and the page gets no reply.
		if (null == targetClazz) {
 			return;
		}
		Intent intent = new Intent(webView.getHostActivity(), targetClazz);
		// Only multi equal to 1 selects multiple mode; a missing value, 0 or any other number
		// gives 0.
		intent.putExtra("model_select", multi == 1 ? 1 : 0);
		// The ArrayList is passed as Serializable so the picker receives the current selection.
		intent.putExtra("select_list", (Serializable) selectedList);
		intent.putExtra("group_type", groupType);
		webView.getHostFragment().startActivityForResult(intent, 101);
	}
	
	/**
	 * 处理回调信息
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; a cancelled picker that returns no data still answers
		// the page with an empty list.
		if (101 == requestCode) { // 选择群组
			Jmodel jmodel = new Jmodel();
			List<QunzuData> selectList = null == data ? null : (List<QunzuData>) data.getSerializableExtra("data2");
			if (selectList == null || selectList.size() == 0) {
				jmodel.setData(new ArrayList<InsideGroupInfo>());
				if(callback != null) {
					callback.callback(GsonUtils.toJson(jmodel));
				}
				return;
			}
			List<InsideGroupInfo> groupInfoList = new ArrayList<InsideGroupInfo>();
			for(QunzuData qunzu : selectList) {
				InsideGroupInfo groupInfo = new InsideGroupInfo();
				// Ids go back to the page as strings, reversing the integer parsing done in
				// openSelectQunzu.
				groupInfo.setGid(String.valueOf(qunzu.getId()));
				groupInfo.setGroup_name(qunzu.getName());
				groupInfoList.add(groupInfo);
			}
			jmodel.setData(groupInfoList);
			if(callback != null) {
				callback.callback(GsonUtils.toJson(jmodel));
			}
			
		}
	}
	
	@Override
	public void release() {
		
	}

}
