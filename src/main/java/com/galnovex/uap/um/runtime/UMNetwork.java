/*
 * Reports network state for a caller holding an activity context. isAvailable asks
 * ConnectivityManager for the active network. getNetworkInfo returns the string false when no
 * network is available; otherwise it returns a JSON object naming the mobile or Wi-Fi connection,
 * with SSID and IP for Wi-Fi.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galnovex.uap.um.base.UMEventArgs;

import org.json.JSONException;
import org.json.JSONObject;

public class UMNetwork {

	public static boolean isAvailable(UMEventArgs args) {
		Context context = args.getUMActivity();

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		try {
			info = cm.getActiveNetworkInfo();// 获取当前活动的网络连接信息
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed or empty lookup leaves info null, and the result is false.
		if (info != null) {
			return info.isAvailable();
		}

		return false;
	}

	public static String getNetworkInfo(UMEventArgs args) {
		// 没有可用网络时直接返回
		if (!isAvailable(args)) {
			return "false";
		}

		Context context = args.getUMActivity();

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		State mobile = null;
		try {
			// Any failure here, including a null NetworkInfo, leaves mobile null, so it counts as
			// not connected.
			mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Exception e) {
		}

		NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiNetInfo != null ? wifiNetInfo.getState() : null;

		JSONObject json = new JSONObject();

		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			try {
				json.put("Type", "Mobile");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Wi-Fi is checked last, so when both networks are up its Type overwrites Mobile; with
		// neither connected the result is {}.
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			WifiManager wifiManage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManage.getConnectionInfo();
			String ssid = info.getSSID();
			String ip = intToIp(info.getIpAddress());

			try {
				json.put("Type", "Wifi");
				json.put("name", ssid);
				json.put("ip", ip);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json.toString();
	}

	private static String intToIp(int i) {

		// Prints the lowest byte first, so 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);

	}
}
