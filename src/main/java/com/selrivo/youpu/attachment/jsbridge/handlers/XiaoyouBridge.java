/*
 * Opens the Xiaoyou chat from a web page. handle first turns intelligent mode on through
 * YYIMChatManager. Only when that succeeds does it check the JSON and "parameters", copy
 * "xiaoyou_params" into a Bundle, start the chat with request code 1 and record a click event.
 * When request 1 returns RESULT_OK, onActivityResult turns intelligent mode off again and sets the
 * message state of "xiaoyou_ai_bot_pre" to 2.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.XYManager;

import org.json.JSONObject;

/**
 * 打开小友
 *
 */
public class XiaoyouBridge extends BaseJsHandler {

	public XiaoyouBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel, leaves intelligent mode switched
		// on.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case 1:
				YYIMChatManager.getInstance().setIntelligentAble(false, new YYIMSimpleCallBack());
				YYIMChatManager.getInstance().batchUpdateMessageState("xiaoyou_ai_bot_pre", 2);
				break;
		}
	}

	@Override
	public void handle(final WebBrowserView view, final JSONObject json) {
		// Checks on the JSON happen inside onSuccess, so a failed mode switch sends no reply and
		// opens nothing.
		YYIMChatManager.getInstance().setIntelligentAble(true, new YYIMSimpleCallBack() {
			@Override
			public void onSuccess(Object data) {
				if (json == null) {
					if (callback != null) {
						// The error reply here is the bare string "4", not a Jmodel JSON like the
						// other bridges send.
						callback.callback(String.valueOf(4));
					}
					return;
				}
				JSONObject parameters = json.optJSONObject("parameters");
				if (parameters == null) {
					if (callback != null) {
						callback.callback(String.valueOf(4));
					}
					return;
				}
				String xiaoyouParams = parameters.optString("xiaoyou_params");
				Bundle bundle = new Bundle();
				bundle.putString("xiaoyou_params", xiaoyouParams);
				// Request code 1 matches the case in onActivityResult, which is what switches
				// intelligent mode back off after the chat.
				XYManager.startXiaoyouChat(view.getHostActivity(),
						bundle,
						1,
						false, true);
				AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "light_app", "-112");
			}
		});


	}

	@Override
	public void release() {
	}

}
