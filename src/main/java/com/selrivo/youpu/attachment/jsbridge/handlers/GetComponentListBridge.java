/*
 * Requests the component list and passes the parsed components, together with the raw "data"
 * array, to AppManager.buildComponentJson to build one JSON string for the page. On a valid
 * response it caches both the raw JSON and the parsed model. When the response is missing or
 * invalid, it reads a per-qzId cached copy instead. If anything throws, the catch block rebuilds
 * the list from the two entries written on success. Results marked as coming from cache go to the
 * callback, while fresh ones are pushed to the web view as "pushComponentList". Errors that carry
 * an exception reply with code "1".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.vo.AppComponent;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get component list
 */
public class GetComponentListBridge extends BaseJsHandler {

	private static final String TAG = GetComponentListBridge.class.getSimpleName();

	public GetComponentListBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webView, JSONObject data) {

		// No request starts without a callback, even though fresh results are delivered through
		// the web view.
		if (callback == null) {
			return;
		}

		AppHttpManager.getInstance().fetchComponentsList(new HttpRequestCallback() {

			@Override
			public void onStartRequest() {

			}

			@Override
			public void onSuccess(HttpResult result) {

				// requestSucess starts as true, and each check below can only set it to false. A
				// null result or body goes straight to the cache branch.
				boolean requestSucess = true;
				if (result == null || result.getResult() == null) {
					requestSucess = false;
				}

				String appJson;
				try {
					JSONObject jsonObject;
					List<AppComponent> componentList;
					JSONArray dockerArray;
					Jmodel jmodel;
					String oldComponenetJsonKey ;

						if (requestSucess) {
							jsonObject = new JSONObject(result.getResult());
							dockerArray = jsonObject.optJSONArray("data");
							// jmodelNull is a trial parse. A null model, an error code other than
							// "0", or null data all route the flow to the cache fallback.
							Jmodel jmodelNull = GsonUtils.getJmodel(result.getResult(), new TypeToken<List<AppComponent>>() {
							}.getType());
							if (jmodelNull == null) {
								requestSucess = false;
							}
							if (jmodelNull != null && !jmodelNull.getError_code().equals("0")) {
								requestSucess = false;
							}
							if (jmodelNull != null && jmodelNull.getData() == null) {
								requestSucess = false;
							}
							

							if (requestSucess) {
								jmodel = GsonUtils.getJmodel(result.getResult(), new TypeToken<List<AppComponent>>() {
								}.getType());
								componentList = (List<AppComponent>) jmodel.getData();
							} else {
								// The fallback key is the list URL plus "_" plus the qzId, for
								// example URL + "_42". The "data" array still comes from the fresh
								// response here, while the component list comes from the cache.
								oldComponenetJsonKey = UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_" + UserInfoManager.getInstance().getQzId();
								String componentJson = CacheUtil.newInstance(YouPuApplication.getContext()).get(oldComponenetJsonKey);
								jmodel = GsonUtils.getJmodel(componentJson, new TypeToken<List<AppComponent>>() {
								}.getType());
								componentList = (List<AppComponent>) jmodel.getData();
							}
							// Only a valid response is cached: the raw JSON under URL + "_json_" +
							// qzId, and the parsed model under the bare URL. The catch block below
							// reads exactly these two keys.
							if (requestSucess) {
								oldComponenetJsonKey = UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_json" + "_" + UserInfoManager.getInstance().getQzId();
								CacheUtil.newInstance(YouPuApplication.getContext()).put(oldComponenetJsonKey, jsonObject.toString());
								CacheUtil.newInstance(YouPuApplication.getContext()).put(UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST, jmodel.toJson());
							}
							// buildComponentJson combines the typed component list with the raw
							// "data" array taken from the same JSON.
							appJson = AppManager.getInstance().buildComponentJson(componentList, dockerArray);
						} else {
							// With no usable result, both the array and the list come from the
							// per-qzId copy. If that text does not parse, the JSONObject
							// constructor throws and control moves to the catch block.
							oldComponenetJsonKey = UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_" + UserInfoManager.getInstance().getQzId();

							String componentJson = CacheUtil.newInstance(YouPuApplication.getContext()).get(oldComponenetJsonKey);
							jsonObject = new JSONObject(componentJson);

							dockerArray = jsonObject.optJSONArray("data");
							jmodel = GsonUtils.getJmodel(componentJson, new TypeToken<List<AppComponent>>() {
							}.getType());
							componentList = (List<AppComponent>) jmodel.getData();
							appJson = AppManager.getInstance().buildComponentJson(componentList, dockerArray);
						}

						// The delivery target depends on isFromCache: cached results answer the
						// callback, and fresh ones are stored on the web view.
						if (result.isFromCache()) {
							callback.callback(appJson);
						} else if (webView != null) {
							webView.putParam("pushComponentList", appJson);
						}
					} catch (Exception e) {
						// Recovery reads the raw JSON for the "data" array and the bare-URL entry
						// for the component list, which are the two values written after a valid
						// response.
						String oldComponenetJsonKey = UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_json" + "_" + UserInfoManager.getInstance().getQzId();

						String componentJson = CacheUtil.newInstance(YouPuApplication.getContext()).get(oldComponenetJsonKey);
						String oldComponenetJson = CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(componentJson);
							JSONArray dockerArray = jsonObject.optJSONArray("data");
							Jmodel jmodel = GsonUtils.getJmodel(oldComponenetJson, new TypeToken<List<AppComponent>>() {
							}.getType());
							List<AppComponent> componentList = (List<AppComponent>) jmodel.getData();
							appJson = AppManager.getInstance().buildComponentJson(componentList, dockerArray);
							if (result.isFromCache()) {
								callback.callback(appJson);
							} else if (webView != null) {
								webView.putParam("pushComponentList", appJson);
							}
						} catch (Exception e1) {
							// If recovery also fails, the reply carries the original exception's
							// message, not the second one.
							respond("1", "出现异常" + e.getMessage(), "");
							e.printStackTrace();
						}
					}
		}

		@Override
		public void onError(HttpExceptionResult result) {
			// An error without an exception object produces no reply.
			if (result != null && result.getException() != null) {
				EsnLogger.i(TAG, "error code is " + result.getException().getErrorCode());
				respond("1", "出现异常" + result.getException(), "");
			}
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
