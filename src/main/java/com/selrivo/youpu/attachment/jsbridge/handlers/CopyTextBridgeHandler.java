/*
 * Copies the page's parameters.content string to the system clipboard as plain text. It then shows
 * a success dialog on the host activity for 1000 ms and answers the page with an empty Jmodel
 * serialized as JSON.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class CopyTextBridgeHandler extends BaseJsHandler {

	public CopyTextBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		// Without a host activity there is no clipboard service or dialog to use, so the call ends
		// without a reply.
		if (pageContext.getHostActivity() == null) {
			return;
		}

		JSONObject parameters=dataJson.optJSONObject("parameters");
		String feedContent = parameters.optString("content");
		// This ClipboardManager and ClipData exist only from API 11; on older devices nothing is
		// copied and no reply is sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) pageContext.getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", feedContent);
			clipboard.setPrimaryClip(clip);
			((MFragmentActivity) pageContext.getHostActivity()).showCustomDialog(pageContext.getHostActivity().getString(R.string.feed_copy_success), 1000l);
			Jmodel jmodel=new Jmodel();
			// The reply carries no data; it only tells the page that the copy ran.
			callback.callback(GsonUtils.toJson(jmodel));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {

	}
}
