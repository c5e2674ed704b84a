/*
 * Opens a URL in a new WebBrowserActivity, started for result from the host fragment. handle needs
 * the host fragment, the host activity and a "parameters" object, and otherwise returns silently.
 * It reads the orientation, nav visibility, long-press and cookie flags and copies them into
 * intent extras. No response is sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 打开一个新网页
 *
 */
public class WebPageBridge extends BaseJsHandler {

	public WebPageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}
	
	@Override
	public void handle(WebBrowserView view, JSONObject json) {
		if(view.getHostFragment() == null || view.getHostActivity() == null){
			return;
		}
		JSONObject parameters = json.optJSONObject("parameters");
		if(parameters == null){
			return;
		}
		String supportHorizontal = parameters.optString("orientation");
		String navShow = parameters.optString("navShow");// 2为不显示
		boolean longPressDisabled = parameters.optBoolean("longPressDisabled");
		boolean isClearCookie = parameters.optBoolean("isClearCookie");
		// A missing or empty orientation becomes "0", so the extra is never empty.
		if(TextUtils.isEmpty(supportHorizontal)){
			supportHorizontal = "0";
		}
		String url = parameters.optString("url");
		Intent intent = new Intent(view.getHostActivity(), WebBrowserActivity.class);
		// Only the exact string "2" hides the navigation bar. Any other value leaves the extra
		// unset, so the activity's own default applies.
		if(navShow.equals("2")){
			intent.putExtra("extra_nav_hidden", true);
		}
		intent.putExtra("url", url);
		intent.putExtra("supportHorizontal", supportHorizontal);
		// navLeftMode is read from the static field at launch time, so the new page gets whatever
		// value it holds now.
		intent.putExtra("nav_left_mode", WebBrowserFragment.navLeftMode);
		intent.putExtra("extra_longclick_disabled", longPressDisabled);
		intent.putExtra("extra_is_clear_cookie", isClearCookie);
		// Starting from the fragment sends the result back to that fragment with this fixed
		// request code. This handler's onActivityResult does nothing with it.
		view.getHostFragment().startActivityForResult(intent, 258);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void release() {
	}

}
