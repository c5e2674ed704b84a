/*
 * Looks up one contact matching a key sent by the page and replies with it. handle reads
 * parameters.data and runs the query on the shared CommonThreadPoolExecutor. The reply is sent
 * from that worker thread. An empty key or no match replies with an empty string.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.dudu.bean.CallUser;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsLookupHandler extends BaseJsHandler {
	public ContactsLookupHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		try {
			// getJSONObject throws when parameters is missing. The JSONException is only printed
			// and no reply is sent.
			final String key = data.getJSONObject("parameters").optString("data");
			if (!TextUtils.isEmpty(key)) {
				// The database query runs off the calling thread. Any exception inside it is
				// printed, and the page gets no reply.
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							queryContactAndReply(key);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				callback.callback("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the first row queryByKey returns for the key and copies its id, name, avatar and
	 * mobile into a CallUser.
	 */
	public void queryContactAndReply(String linkman) {
		List<ContactsMember> fromDB = ContactsInjectManager.getInstance().queryByKey(linkman, 1, 1, 0, 1);
		ContactsMember contactsMember = null;
		if (fromDB != null && fromDB.size() > 0) {
			contactsMember = fromDB.get(0);
		}
		Jmodel result = new Jmodel();
		CallUser callUser = new CallUser();
		if (contactsMember != null) {
			callUser.setMemberId(contactsMember.getMemberId());
			callUser.setName(contactsMember.getName());
			callUser.setAvatar(contactsMember.getAvatar());
			callUser.setNumber(contactsMember.getMobile());
			// data is set to the CallUser already serialized as a JSON string, so the page
			// receives a string nested inside the Jmodel JSON. No error code is set on this
			// Jmodel.
			result.setData(GsonUtils.toJson(callUser));
			callback.callback(result.toJson());
		} else {
			callback.callback("");
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
