/*
 * Opens a native chat screen chosen by the page. handle reads chat_mode, send_id and qzid from
 * parameters, refuses a chat with the signed-in user, and dispatches to the
 * ContactsClickListenerUtil entry for that mode.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.util.JUMPHelper;

import org.json.JSONObject;

/**
 *	打开聊天
 */
public class OpenChatHandler extends BaseJsHandler {

	public OpenChatHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		if (view.getHostActivity() == null)
			return;

		JSONObject parameters = data.optJSONObject("parameters");
		int chatMode = parameters.optInt("chat_mode");
		String sendId = parameters.optString("send_id");
		int qzId = parameters.optInt("qzid");
		// A missing or non-positive qzid falls back to the current user's qz id; only the group
		// chat branch uses it.
		if (qzId <= 0) {
			qzId = UserInfoManager.getInstance().getQzId();
		}
		// The self check runs before the switch, so it applies to every mode. On a match it shows
		// a toast and stops.
		if (JUMPHelper.safeParseInt(sendId) == UserInfoManager.getInstance().getMuserId()) {
			ToastUtil.showToast(view.getHostActivity(),
					YouPuApplication.getContext().getString(R.string.cannot_chat_self));
			return;
		}

		// Modes 0 and 1 take send_id as an int, while modes 2 and 3 pass it on as a string; any
		// other mode does nothing.
		switch (chatMode) {
			case 0:	// 单聊
				ContactsClickListenerUtil.chatUser(view.getHostActivity(), JUMPHelper.safeParseInt(sendId));
				break;
			case 1: // 群聊
				ContactsClickListenerUtil.goQunzuChatWithQz(view.getHostActivity(), JUMPHelper.safeParseInt(sendId), qzId);
				break;
			case 2: // 讨论组
				ContactsClickListenerUtil.goIMDiscussionChat(view.getHostActivity(), sendId);
				break;
			case 3: // 公众号会话
				ContactsClickListenerUtil.goIMPubaccountChat(view.getHostActivity(), sendId);
				break;
			default:
				break;
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
