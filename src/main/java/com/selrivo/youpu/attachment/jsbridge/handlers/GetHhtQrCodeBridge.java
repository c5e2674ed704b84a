/*
 * Finds the QR code entry for a requested cardType and replies with the first matching bean. The
 * work runs on a shared pool thread. Each call parses the list again with Gson from the JSON
 * string that HhtQrCodeManager holds, then scans it in order. There are three failure replies:
 * missing "parameters" gives "400", while an unparsed list or no match both give "1".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.HhtQrCodeManager;
import com.selrivo.youpu.vo.HhtQrCodeBean;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据 cardType 获取对应的二维码
 */
public class GetHhtQrCodeBridge extends BaseJsHandler {

	public GetHhtQrCodeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, final JSONObject data) {
		// Without a callback, no work is queued.
		if (callback == null)
			return;

		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Input is read inside the worker, so every respond call here runs on the pool
				// thread.
				JSONObject parameters = data.optJSONObject("parameters");
				if (parameters == null) {
					respond("400", "parameters is null", null);
					EsnLogger.i("GetHhtQrBridge", String.format("excuteFunction param invalid, parameters is null"));
					return;
				}

				// optInt returns 0 when cardType is missing or not numeric, so such a request
				// matches a bean whose cardType is 0.
				int cardType = parameters.optInt("cardType");

				// The cast relies on the TypeToken. A null result means the stored string produced
				// no list.
				List<HhtQrCodeBean> hhtQrCodeBeans = (List<HhtQrCodeBean>) GsonUtils.toObject(HhtQrCodeManager.getInstance().getQrCodeList(), new TypeToken<List<HhtQrCodeBean>>() {
				}.getType());
				if (hhtQrCodeBeans == null) {
					respond("1", "no data", null);
					EsnLogger.i("GetHhtQrBridge", String.format("excuteFunction failed, list is null"));
					return;
				}

				HhtQrCodeBean result = null;
				// Null entries are skipped and the first match wins. For example, with cardTypes
				// [2, 3, 3] and a request for 3, the second element is returned and the third is
				// ignored.
				for (HhtQrCodeBean t : hhtQrCodeBeans) {
					if (t != null && t.getCardType() == cardType) {
						result = t;
						break;
					}
				}
				if (result == null) {
					respond("1", "no data", null);
					EsnLogger.i("GetHhtQrBridge", String.format("excuteFunction failed, result is null"));
					return;
				}

				// On success the matching bean itself is sent as the data.
				respond("0", "success", result);
				EsnLogger.i("GetHhtQrBridge", String.format("excuteFunction success, result=%s", EsnLogger.getLogContent(GsonUtils.toJson(result))));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {
	}
}
