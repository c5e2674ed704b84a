/*
 * A Cordova plugin that gives JavaScript key-value storage in three places: Cordova's plugin
 * preferences (window context), SharedPreferencesHelper (configure) and the application singleton
 * (application context). Each action reads "key" and, for writes, "value" from the first data
 * element, and optString turns missing fields into "".
 */
package com.draveto.summer.plugin;

import com.draveto.summer.application.YYMYApplication;
import com.draveto.summer.util.SharedPreferencesHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYStorage extends CordovaPlugin {
	
	/**
	 * Writes answer with an empty success once the value is stored; unknown actions return false.
	 */
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		if ("getApplicationContext".equals(action)) {
			callbackContext.success(getApplicationContext(data.getJSONObject(0)));
			return true;
		} else if ("writeApplicationContext".equals(action)) {
			writeApplicationContext(data.getJSONObject(0));
			callbackContext.success();
			return true;
		} else if ("writeConfigure".equals(action)) {
			writeConfigure(data.getJSONObject(0));
			callbackContext.success();
			return true;
		} else if ("getConfigure".equals(action)) {
			callbackContext.success(getConfigure(data.getJSONObject(0)));
			return true;
		} else if ("writeWindowContext".equals(action)) {
			writeWindowContext(data.getJSONObject(0));
			callbackContext.success();
			return true;
		} else if ("getWindowContext".equals(action)) {
			callbackContext.success(getWindowContext(data.getJSONObject(0)));
			return true;
		}
		return false;
	}

	private String getWindowContext(JSONObject data) {
		String key = data.optString("key");
		// Reads from the plugin's Cordova preferences, with "" as the default for a missing key.
		return this.preferences.getString(key, "");
	}

	private void writeWindowContext(JSONObject data) {
		String key = data.optString("key");
		String value = data.optString("value");
		this.preferences.set(key, value);
	}
	
	private String getConfigure(JSONObject data){
		String key = data.optString("key");
		String defaultValues = "";
		// The empty default is passed to the helper, and the result is cast to String.
		return (String)SharedPreferencesHelper.getData(cordova.getActivity(), key, defaultValues);
	}
	
	private void writeConfigure(JSONObject data) {
		String key = data.optString("key");
		String value = data.optString("value");
		SharedPreferencesHelper.saveData(cordova.getActivity(), key, value);
	}

	private void writeApplicationContext(JSONObject data) {
		String key = data.optString("key");
		String value = data.optString("value");
		// Stored in the application singleton.
		YYMYApplication.getInstance().setValue(key, value);
	}

	private String getApplicationContext(JSONObject data) {
		String key = data.optString("key");
		return YYMYApplication.getInstance().getValue(key);
	}
}
