/*
 * Answers the page with the source qzId taken from the hosting applet page. handle responds only
 * when the host fragment is an AppletFragment, sending {"fromQzId": value} built from the return
 * of openShareMenu; on any other host no response is sent.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面来源的qzId
 */

public class PageQzIdBridge extends BaseJsHandler {

	public PageQzIdBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView browser, JSONObject data) {
		// instanceof is already false for null, so both a null host and a non-applet host get no
		// reply.
		if (browser.getHostFragment() != null && browser.getHostFragment() instanceof AppletFragment) {
			String fromQzId = ((AppletFragment) browser.getHostFragment()).openShareMenu();
			Map result = new HashMap(1);
			result.put("fromQzId", fromQzId);
			respond("0", "", result);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
