/*
 * Opens NewCreateScheduleActivity from the page's host activity when the page asks for it. The
 * request data is not read and the page gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class CreateScheduleBridgeHandler extends BaseJsHandler {


	public CreateScheduleBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		// With no host activity there is no context to start the screen from, so the request is
		// dropped.
		if( pageContext.getHostActivity() == null ){
			return ;
		}

        Intent intent = new Intent(pageContext.getHostActivity(), NewCreateScheduleActivity.class);
        pageContext.getHostActivity().startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {

	}
}
