/*
 * Fetches a default QR code through AppHttpManager and returns a single "code" value to the page's
 * callback. handle only starts the request. onPostExecute decodes the reply into a Jmodel whose
 * data is a string map, and every branch in it ends in sendCode. sendCode wraps the code in a map
 * and marks an empty code with error code "-1000".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAppCodeBridge extends BaseJsHandler {

	public GetAppCodeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		AppHttpManager.getInstance().getDefaultQrCode(new MAsyncTask.OnTaskListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onPreExecute(MAsyncTask.TaskMessage message,
					ESNConstants.RequestInterface itemPosition) {}


			@Override
			public void onPostExecute(MAsyncTask.TaskMessage message,
					ESNConstants.RequestInterface itemPosition, String result) {
				
				// The TypeToken makes Gson decode "data" as a Map<String,String>, which is what
				// the cast below relies on.
				Jmodel model = GsonUtils.getJmodel(result,new TypeToken<Map<String,String>>(){}.getType());
				
				// Only error code "0" reads the payload. Any other code is logged with its
				// description and answered with an empty code, so the page still gets a reply.
				if (model.getError_code().equals("0")) {
					Map<String, String> data = (Map<String, String>) model.getData();

					if (data != null) {
						String code = data.get("code");
						// A missing "code" key yields null, which sendCode handles the same way as
						// "".
						sendCode(code);
					} else {
						sendCode("");
					}
				} else {
					if (model != null) {
						MLog.e("GetAppCodeBridge", "get code error error_code: "+model.getError_code()
								+" error_des: "+model.getError_description());
					}
					sendCode("");
				}

			}
		});
		
	}
	
	public void sendCode(String code){
		Jmodel model = new Jmodel();
		// TextUtils.isEmpty is true for both null and "", so either gives error code "-1000". A
		// non-empty code keeps the error code a new Jmodel starts with.
		if (TextUtils.isEmpty(code)) {
			model.setError_code("-1000");
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("code", code);
		model.setData(map);
		// With no callback, the reply that was built is dropped.
		if (callback != null) {
			callback.callback(GsonUtils.toJson(model));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void release() {
	}

}
