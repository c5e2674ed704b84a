/*
 * Handles a page request to phone the first of a set of selected contacts. The "parameters" string
 * is parsed with Gson into a DuduSelectContacts. A mobile number triggers a CALL_PHONE permission
 * request on the host activity, and the call is placed from the permission callback. Failures
 * answer through respond with a status code.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;

import com.selrivo.dudu.bean.DuduSelectContacts;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;

import org.json.JSONObject;

public class CallContactHandler extends BaseJsHandler {

	public CallContactHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webView, JSONObject data) {
		if (webView == null || data == null || webView.getHostActivity() == null) {
			return;
		}
		String contacts = data.optString("parameters");
		DuduSelectContacts duduSelectContacts = GsonUtils.toObject(contacts, DuduSelectContacts.class);
		// A payload that cannot be parsed, or an empty selection, ends the request with no reply.
		if (duduSelectContacts != null) {
			if (duduSelectContacts.getSelectList() != null && duduSelectContacts.getSelectList().size() > 0) {
				// Appending "" turns a null name into the text "null".
				final String name = duduSelectContacts.getSelectList().get(0).getName() + "";
				final String phone = duduSelectContacts.getSelectList().get(0).getNumber();
				// 跳转拨打电话
				if (Util.isMobileNum(phone)) {
					((MFragmentActivity) webView.getHostActivity()).requestPermission(19, new String[]{ Manifest.permission.CALL_PHONE }, new PermissionCallBack() {
						@Override
						public void permissionResult(String[] permissions, String[] deniedPermissions) {
							// The call goes ahead only when the callback's permissions array is
							// non-empty; otherwise the reply is code 405.
							if (permissions != null && permissions.length > 0) {
								ContactsClickListenerUtil.callUser(webView.getHostActivity(), name, phone);
							} else {
								respond("405", null, null);
							}
						}
					});
				} else {
					respond("400", null, null);
				}
			}
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
