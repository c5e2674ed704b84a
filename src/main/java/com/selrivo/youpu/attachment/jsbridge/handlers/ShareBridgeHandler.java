/*
 * Opens ShareActivity from the host fragment with share mark 12 and request code 4, then turns its
 * result into a reply for the page. A successful result with data is answered with code 0 and a
 * map holding the type plus either userId or groupId.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.sns.im.activity.ShareActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享文案给同事或群
 */
public class ShareBridgeHandler extends BaseJsHandler {

	public ShareBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		if (pageContext != null && dataJson != null) {
			if (pageContext.getHostFragment() != null && pageContext.getHostActivity() != null) {
				Intent intent = new Intent(pageContext.getHostActivity(), ShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SHARE_MARK", 12);//分享到单聊群聊
				intent.putExtras(bundle);
				pageContext.getHostFragment().startActivityForResult(intent, 4);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, other request codes and missing data send no reply.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
			// type = 0 someone
			// type = 1 group
			Map<String,Object> map = new HashMap<>();
			// A missing type extra defaults to 0, so the target is treated as a person and userId
			// is read; any nonzero type reads groupId instead.
			int type = data.getIntExtra("type", 0);
			map.put("type", type);
			if (type == 0) {
				map.put("userId", data.getStringExtra("userId"));
			}else{
				map.put("groupId", data.getStringExtra("groupId"));
			}
			respond("0", null, map);
		}
	}

	@Override
	public void release() {
	}
}
