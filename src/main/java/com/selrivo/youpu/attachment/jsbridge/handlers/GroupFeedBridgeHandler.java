/*
 * Starts FeedOperateActivity in view mode 1 from the host fragment, passing the page's parameters
 * value as the group_info string. Nothing is sent back to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class GroupFeedBridgeHandler extends BaseJsHandler {

	public GroupFeedBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		if (pageContext.getHostActivity() == null || pageContext.getHostFragment() == null) {
			return;
		}
		// parameters is read as a plain string; optString gives "" when it is absent and the
		// activity still opens.
		String groupId = dataJson.optString("parameters");
		Intent intent = new Intent(pageContext.getHostActivity(), FeedOperateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_VIEW_MODE", 1);
		bundle.putString("group_info",groupId);
		intent.putExtras(bundle);
		pageContext.getHostFragment().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
	}
}
