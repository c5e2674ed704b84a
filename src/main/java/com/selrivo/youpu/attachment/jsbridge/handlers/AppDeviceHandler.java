/*
 * Answers web-page bridge calls for device and installed-app facts and for launching other apps.
 * The action string fixed at construction picks one branch in handle. Each reply path wraps its
 * payload in a Jmodel with error code "0" for success or "1" for failure, then sends that JSON
 * through the inherited callback. App checks and launches go through the PackageManager of the web
 * view's host activity. Launching first resolves the package's launcher activity, then startApp
 * builds the explicit intent. Several paths return without replying when no host activity or
 * context is available.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDeviceHandler extends BaseJsHandler {
	
	/**
	 * Set when the handler is created. handle compares it with the known action names and does
	 * nothing for any other value.
	 */
	private String action;
	public AppDeviceHandler(WVJBWebViewClient.WVJBResponseCallback callback, String action) {
		super(callback);
		this.action = action;
	}

	public static final String TAG = "u";
	
	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		// May be null. Only checkInstalledApps and launchApp read it.
		JSONObject parameters = data.optJSONObject("parameters");
		if("getWifiInfo".equals(action)) {
			replyWifiInfo(webView.getHostActivity());
		} else if("getUUID".equals(action)) {
			replyUuid(webView.getHostActivity());
		} else if("checkInstalledApps".equals(action)) {
			checkInstalledApps(parameters, webView);
		} else if("launchApp".equals(action)) {
			launchApp(parameters, webView);
		} else if("getNetworkType".equals(action)) {
			replyNetworkType(webView);
		} else if("getDeviceUUID".equals(action)) {
			replyDeviceUuid(webView.getHostActivity());
		} else if("getDeviceInfo".equals(action)) {
			replyDeviceInfo(webView.getContext());
		}
	}
	
	@SuppressWarnings("unused")
	private void replyNetworkType(WebBrowserView webView){
		if(webView.getHostActivity() == null)
			return;
		Map<String, String> result = new HashMap<String, String>();
		String networkType = DeviceInfoUtils.getNetworkType(webView.getHostActivity());
		result.put("result", networkType);
		replySuccess(result);
	}
	
	@SuppressWarnings("unused")
	private void launchApp(JSONObject parameters, WebBrowserView webView){
		Activity activity = webView.getHostActivity();
		if(activity == null)
			return;
		String packageName = parameters.optString("app");
		String activityName = parameters.optString("activity");
		if(!StringUtil.isEmptyOrNull(packageName)){
			if(isAppInstalled(activity, packageName)){
				PackageInfo pi = null;
				try {
					pi = activity.getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(pi == null)
					return;
				// A MAIN/LAUNCHER query limited to one package returns that app's launcher
				// entries. For example, app "com.example.x" with one launcher activity gives a
				// one-item list, and that item's activityInfo.name is passed to startApp.
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        resolveIntent.setPackage(pi.packageName);
		        List<ResolveInfo> apps = null;
				try {
					apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
				} catch (Exception e) {
				}
				if(apps == null || apps.size() == 0){
					return;
				}
				ResolveInfo ri = apps.iterator().next();
				if (ri != null ) {
					String pn = ri.activityInfo.packageName;
					startApp(activity, packageName, ri.activityInfo.name);
				}
			} else {
				replyError("应用不存在");
			}
		} else {
			// Reached only with an empty package name. Both branches of startApp need a package
			// name, so nothing is launched and no reply is sent.
			startApp(activity, packageName, activityName);
		}
	}
	
	/**
	 * With both names it launches that exact component; with only a package it uses the package's
	 * default launch intent. Both intents get FLAG_ACTIVITY_NEW_TASK. Any exception is logged
	 * under TAG instead of reaching the page, and no reply is sent in any case.
	 */
	private void startApp(Activity activity, String packageName, String activityName){
		try {
			if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
				Intent i_Start = new Intent(Intent.ACTION_MAIN);
				i_Start.addCategory(Intent.CATEGORY_LAUNCHER);
				i_Start.setComponent(new ComponentName(packageName, activityName));
				i_Start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i_Start);
			} else if (!TextUtils.isEmpty(packageName)) {
				// 找到包名但找不到ComponentName
				Intent i_Start =activity.getPackageManager().getLaunchIntentForPackage(packageName);
				i_Start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i_Start);
			}
		} catch (Exception exception) {
			EsnLogger.e(TAG, exception.getMessage());
		}
	}
	
	/**
	 * Keeps the requested package names that are installed, in request order. For example, apps
	 * ["a.b","c.d"] with only "c.d" installed replies with installed ["c.d"]. A missing or empty
	 * apps array sends no reply.
	 */
	private void checkInstalledApps(JSONObject parameters, WebBrowserView webView){
		Activity activity = webView.getHostActivity();
		if(activity == null)
			return;
		List<String> installedApps = new ArrayList<String>();
		JSONArray array = parameters.optJSONArray("apps");
		String app;
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				app = array.optString(i);
				if(isAppInstalled(activity, app)){
					installedApps.add(app);
				}
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("installed", installedApps.toArray());
			replySuccess(result);
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package. The exception is printed
	 * and pi stays null, so the method returns false.
	 */
	private boolean isAppInstalled(Context context, String packageName){
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi != null;
	}
	
	/**
	 * Every path answers. It sends code 1 when the context is null or when reading the Wi-Fi name
	 * or MAC throws, and otherwise code 0 with name and mac.
	 */
	private void replyWifiInfo(Context context){
		Jmodel result = new Jmodel();
		if(context == null){
			result.setError_description("未能获取到相关信息");
			result.setError_code("1");
			callback.callback(result.toJson());
			return;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		try {
			result.setError_description("成功");
			result.setError_code("0");
			data.put("name", DeviceInfoUtils.getWifiName(context));
			data.put("mac", DeviceInfoUtils.getWifiMacAddress(context));
			result.setData(data);
			callback.callback(result.toJson());
		} catch (Exception e) {
			e.printStackTrace();
			result.setError_description("未能获取到相关信息");
			result.setError_code("1");
			callback.callback(result.toJson());
		}
	}
	
	/**
	 * Sends the value of DeviceInfoUtils.getMacAddress under key uuid. replyDeviceUuid uses the
	 * same key but takes Util.getDeviceId. A null context sends nothing.
	 */
	private void replyUuid(Context context){
		if(context == null) {
			return;
		}
		Jmodel result = new Jmodel();
		result.setError_description("成功");
		result.setError_code("0");
		Map<String, String> uuid = new HashMap<String, String>();
		uuid.put("uuid", DeviceInfoUtils.getMacAddress(context));
		result.setData(uuid);
		callback.callback(result.toJson());
	}
	
	private void replyDeviceUuid(Context context){
		if(context == null) {
			return;
		}
		Jmodel result = new Jmodel();
		result.setError_description("成功");
		result.setError_code("0");
		Map<String, String> uuid = new HashMap<String, String>();
		uuid.put("uuid", Util.getDeviceId(context));
		result.setData(uuid);
		callback.callback(result.toJson());
	}
	
	/**
	 * There is no null check here, and the context comes from webView.getContext rather than the
	 * host activity. The uuid entry holds the same Util.getDeviceId value that getDeviceUUID
	 * returns.
	 */
	private void replyDeviceInfo(Context context){
		Jmodel result = new Jmodel();
		result.setError_description("成功");
		result.setError_code("0");
		Map<String, String> data = new HashMap<String, String>();
		data.put("osVersion", DeviceInfoUtils.getOSVersion());
		data.put("manufacturer", DeviceInfoUtils.getManufacturer());
		data.put("productName", DeviceInfoUtils.getProductName());
		data.put("uuid", Util.getDeviceId(context));
		result.setData(data);
		callback.callback(result.toJson());
	}
	
	/**
	 * Shared success envelope: code 0, the success description and the given map as data.
	 */
	private void replySuccess(Object data) {
		Jmodel result = new Jmodel();
		result.setError_code("0");
		result.setError_description("成功");
		result.setData(data);
		callback.callback(result.toJson());
	}
	
	/**
	 * Error envelope: code 1 with the given description and no data.
	 */
	private void replyError(String error){
		Jmodel jm = new Jmodel();
		jm.setError_code("1");
		jm.setError_description(error);
		callback.callback(jm.toJson());
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
