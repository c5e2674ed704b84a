/*
 * Opens the new-schedule screen at a time chosen by the page. handle falls back to empty
 * parameters, so "time" defaults to the current time in seconds and "member_id" to the current
 * user's id. Both are passed to NewScheduleActivity.startForTime. onActivityResult answers the
 * callback with an empty Jmodel whatever the request or result code is.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 打开日程
 *
 */
public class ScheduleBridge extends BaseJsHandler {

	public ScheduleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject json) {
		if (view.getHostActivity() == null) {
			return;
		}
		JSONObject parameters = json.optJSONObject("parameters");
		if (parameters == null) {
			parameters = new JSONObject();
		}
		// The default divides milliseconds by 1000, so a page-supplied "time" is passed on
		// unchanged and is expected in the same seconds unit.
		long time = parameters.optLong("time",System.currentTimeMillis()/1000);
		int member_id = parameters.optInt("member_id", UserInfoManager.getInstance().getMuserId());
		NewScheduleActivity.startForTime(view.getHostActivity(),time, member_id);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page only gets a reply when the host forwards an activity result here. Cancelled or
		// unrelated results send the same empty Jmodel.
		Jmodel jmodel = new Jmodel();
		callback.callback(GsonUtils.toJson(jmodel));
	}

	@Override
	public void release() {
	}

}
