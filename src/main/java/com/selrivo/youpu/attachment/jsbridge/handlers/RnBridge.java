/*
 * Starts RnActivity from a URL supplied by the page. handle answers error 4 "参数错误" when
 * "parameters" or its "url" is missing. Otherwise openRnActivity splits the URL's query string:
 * bundleName, moduleName and appid are taken out, and every other parameter is packed into a JSON
 * string under "extendInfo". It then starts RnActivity with the stored view's context.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.rn.RnActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.Set;

import org.json.JSONObject;

/**
 * 跳转 RN
 *
 */
public class RnBridge extends BaseJsHandler {

	private WebBrowserView browserView;
	public RnBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}
	
	@Override
	public void handle(WebBrowserView view, JSONObject json) {
		browserView = view;
		JSONObject parameters = json.optJSONObject("parameters");
		// A missing "parameters" object is treated as an empty url, so both cases share the error
		// reply below.
		String url = parameters == null ? "" : parameters.optString("url");
		if (TextUtils.isEmpty(url)) {
			Jmodel jmodel = new Jmodel();
			jmodel.setError_code(String.valueOf(4));
			jmodel.setError_description("参数错误");
			callback.callback(jmodel.toJson());
			return;
		}
		openRnActivity(url);
	}


	public void openRnActivity(String url){
		Uri uri = Uri.parse(url);
		String bundleName = "";
		String moduleName="";
		String appid="";
		Bundle bundle = new Bundle();
		try{
			// getQueryParameterNames throws for non-hierarchical URIs such as "mailto:a". The
			// catch turns that into the same error-4 reply, and no activity starts.
			Set<String> params = uri.getQueryParameterNames();
			JSONObject jsonObject = new JSONObject();
			for (String key : params) {
				String value = uri.getQueryParameter(key);
				if(key.equals("bundleName")){
					bundleName = value;
				}else if(key.equals("moduleName")){
					moduleName = value;
				}else if(key.equals("appid")){
					appid = value;
				}else {
					jsonObject.put(key,value);
				}
			}
			bundle.putString("extendInfo",jsonObject.toString());
			bundle.putString("appid",appid);
		}catch (Exception e){
			Jmodel jmodel = new Jmodel();
			jmodel.setError_code(String.valueOf(4));
			jmodel.setError_description("参数错误");
			callback.callback(jmodel.toJson());
			return;
		}
		// browserView is set by handle, so this public method relies on handle having run first.
		RnActivity.start(browserView.getContext(),bundleName,moduleName,bundle,false,"");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void release() {
	}

}
