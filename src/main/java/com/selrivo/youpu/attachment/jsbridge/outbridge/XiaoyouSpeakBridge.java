/*
 * Speaks page-supplied text through the SpeechManager singleton. handle answers "1" for a null
 * browser or when speech is already in progress; otherwise it calls speakNow with the "text" field
 * and answers "0" right away, without waiting for the speech to finish.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 小友合成
 */

public class XiaoyouSpeakBridge extends BaseJsHandler {

	public XiaoyouSpeakBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView browser, JSONObject data) {

		if (browser == null) {
			respond("1", "\u4e0a\u4e0b\u6587\u4e3a\u7a7a", null);
			return;
		}

		if (SpeechManager.getInstance().isSpeaking()) {
			respond("1", "\u6b63\u5728\u5408\u6210", null);
			return;
		}

		// An absent "text" key yields an empty string, which is passed to speakNow as is.
		String text = data.optString("text");
		SpeechManager.getInstance().speakNow(YouPuApplication.getContext(), text);
		respond("0", "success", null);
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
