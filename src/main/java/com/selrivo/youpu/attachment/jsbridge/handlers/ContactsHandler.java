/*
 * Lets the web page pick contacts through a separate selection activity. handle parses the
 * "parameters" JSON into SelectContacts. openContactsSelect turns its options into extras and
 * starts the selector from the host fragment with request code 1. onActivityResult converts the
 * returned contact strings into TalkMember objects and replies through the callback. When the
 * request's type is 1, the reply waits until syncThirdIds has fetched each member's third-party ID
 * from the server. selectType carries the type from the request to the result, so both calls must
 * reach the same handler instance, in that order.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.selrivo.youpu.app.http.ChanganHttpAsyncTask;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.h5.SelectContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsHandler extends BaseJsHandler {

	public ContactsHandler(WVJBWebViewClient.WVJBResponseCallback cb) {
		super(cb);
	}

	/**
	 * Keeps the type of the last request that had parameters. It is left unchanged when the
	 * parameters are missing.
	 */
	private int selectType = 0;//为1时先从后台获取第三方系统 ID 再返回

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		// Every option below checks contacts for null, so a request without usable parameters
		// opens the selector with default extras.
		SelectContacts contacts = (SelectContacts) GsonUtils.toObject(data.optString("parameters"), SelectContacts.class);
		openContactsSelect(view, contacts);
	}

	/**
	 * 打开通讯录
	 *
	 * @param view
	 * @param contacts
	 */
	private void openContactsSelect(WebBrowserView view, SelectContacts contacts) {
		Class<?> clazz = ContactsInjectManager.getInstance()
				.getContactsSelectUIClass();
		// Without a registered selection UI class the call ends here, and the page never gets a
		// reply.
		if (clazz == null) {
			return;
		}

		Intent intent = new Intent(view.getHostActivity(), clazz);
		if (contacts != null) {
			selectType = contacts.getType();
		}
		// Only the string "0" for multi gives 65536; any other value, a missing value or null
		// contacts gives 1.
		int model = (contacts != null && "0".equals(contacts.getMulti())) ? 65536 : 1;
		intent.putExtra("model", model);

		if (contacts != null && !TextUtils.isEmpty(contacts.getNav_color())) {
			try {
				// An unparsable colour string throws IllegalArgumentException, which is caught, so
				// the selector still opens without a nav colour.
				int navCorlor = Color.parseColor(contacts.getNav_color());
				intent.putExtra("nav_bg", navCorlor);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (contacts != null && !TextUtils.isEmpty(contacts.getNav_title())) {
			intent.putExtra("nav_title",
					contacts.getNav_title());
		}

		// Zero means unset, so no extra is added.
		if (contacts != null && contacts.getSelect_num() != 0) {
			intent.putExtra("selected_num",
					contacts.getSelect_num());
		}

		if (contacts != null && contacts.getMax_num() != 0) {
			intent.putExtra("max_num",
					contacts.getMax_num());
		}

		if (contacts != null && contacts.getSelect_list() != null) {
			ArrayList<String> selectedList = new ArrayList<>();
			for (TalkMember member : contacts.getSelect_list()) {
				selectedList.add(GsonUtils.toJson(member));
			}
			intent.putStringArrayListExtra("extra_selected_list",
					selectedList);
			intent.putExtra("extra_selected_del", contacts.isCanDel());
			// A preselected list overwrites any selected_num set above with its own size; for
			// example, select_num 5 with 3 members sends 3.
			intent.putExtra("selected_num", contacts.getSelect_list().size());
		}

		// A nonzero qzid from the page wins; otherwise the current user's space ID is used.
		if (contacts != null && contacts.getQzid() != 0) {
			intent.putExtra("extra_space_id", contacts.getQzid());
		} else {
			intent.putExtra("extra_space_id", UserInfoManager
					.getInstance().getQzId());
		}
		intent.putExtra("extra_scope", 0);
		view.getHostFragment().startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode) {
			Jmodel jmodel = new Jmodel();
			// A null Intent and an empty list both answer with an empty data array, so the page is
			// not left waiting.
			List<String> list = data != null ? data.getStringArrayListExtra("data2") : null;
			if (list == null || list.size() == 0) {
				jmodel.setData(new ArrayList<Integer>());
				if (callback != null) {
					callback.callback(GsonUtils.toJson(jmodel));
				}
				return;
			}

			try {
				ArrayList<TalkMember> memers = new ArrayList<>();

				for (String listItem : list) {
					TalkMember member = new TalkMember();
					// Each returned string is parsed into UserData. A JSONException on any item
					// ends the loop and is only logged, and no callback follows.
					UserData selectContact = UserData.newInstance(listItem);
					member.setId(selectContact.getId());
					member.setMemberId(selectContact.getId());
					member.setName(selectContact.getName());
					// Uses the first avatar, if the contact has one.
					if (selectContact.getAvatars() != null && selectContact.getAvatars().length > 0) {
						member.setAvatar(selectContact.getAvatars()[0]);
					}
					member.setPhone(selectContact.getMobilePhone());
					// Any nonzero member type becomes 1, so the page only sees 0 or 1.
					if (selectContact.getMemberType() == 0) {
						member.setMemberType(0);
					} else {
						member.setMemberType(1);
					}
					memers.add(member);
				}
				if (selectType == 1) {  // 类型为1时再请求后台接口获取第三方Id后得到数据集合
					syncThirdIds(memers);
				} else {
					jmodel.setData(memers);
					if (callback != null) {
						callback.callback(GsonUtils.toJson(jmodel));
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * 同步第三方系统ID
	 *
	 * @param contacts
	 */
	private void syncThirdIds(final ArrayList<TalkMember> contacts) {
		Map<String, String> map = new HashMap<>();
		map.put("token", "YOUR_API_TOKEN");
		// Keeps the first ten digits of the millisecond time, which gives seconds; for example,
		// 1234567890123 becomes 1234567890.
		long nowTimestamp = Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0, 10));
		map.put("timestamp", nowTimestamp + "");
		map.put("v", "1.0");
		map.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
		// Only member IDs are sent, and the reply is matched back to the contacts by memberId.
		JSONArray array = new JSONArray();
		for (int i = 0; i < contacts.size(); i++) {
			array.put(contacts.get(i).getMemberId());
		}
		new ChanganHttpAsyncTask(ChanganHttpAsyncTask.RequestInterface.ESN_INTEGRATE,
				ChanganHttpAsyncTask.RequestMethod.GET_THIRD_ID, map, array, new ChanganHttpAsyncTask.OnResultListener() {
			@Override
			public void onResult(ChanganHttpAsyncTask.RequestMethod method, String result) {
				JSONArray jsonArr = null;
				try {
					jsonArr = new JSONArray(result);
					// Each contact takes the thirdId of the first response entry with a matching
					// memberId; contacts with no match get no thirdId. An empty array replies with
					// the contacts unchanged.
					if (jsonArr.length() > 0) {
						for (int i = 0; i < contacts.size(); i++) {
							TalkMember contact = contacts.get(i);
							for (int j = 0; j < jsonArr.length(); j++) {
								JSONObject jsonObj = jsonArr.getJSONObject(j);
								int memberId = Integer.parseInt(jsonObj.optString("memberId"));
								if (contact.getMemberId() == memberId) {
									contact.setThirdId(jsonObj.optString("thirdId"));
									break;
								}
							}
						}
					}
					Jmodel jmodel = new Jmodel();
					// The success code and description are set only on this path; the
					// parse-failure reply below sends the data alone.
					jmodel.setError_code("0");
					jmodel.setError_description("成功");
					jmodel.setData(contacts);
					if (callback != null) {
						callback.callback(GsonUtils.toJson(jmodel));
					}

				} catch (JSONException e) {
					// An unparsable response answers with the contacts, without third IDs.
					e.printStackTrace();
					Jmodel jmodel = new Jmodel();
					jmodel.setData(contacts);
					if (callback != null) {
						callback.callback(GsonUtils.toJson(jmodel));
					}
				}
			}
		},"POST").execute();
	}


	@Override
	public void release() {

	}

}
