/*
 * Gathers device, subscriber, app and network details into string-keyed maps. The constructor
 * stores the context and TelephonyManager in static fields. getUserData, getAppData and
 * getAppConfigData read those fields, so an instance must be built before any of them is called.
 * getDeviceData takes its own context and caches its result statically.
 */
package com.galnovex.uap.um.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galnovex.uap.um.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

class DeviceRuntime{
	private static Context mContext = null;
	private static Map<String,Object> deviceData = null;
	private static TelephonyManager tm = null;
	/**
	 * Each new instance overwrites the shared static context and TelephonyManager used by the
	 * static getters.
	 */
	public DeviceRuntime(Context ctx){
		mContext = ctx;
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getDeviceId() {
		return DeviceUtils.getDeviceId(mContext);
	}
	
	/**
	 * 返回static数据区中所有的手机设置信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static Map<String,Object> getDeviceData(Context ctx) {
		// The map is built on the first call only. Later calls return that same map even when they
		// pass a different context.
		if (deviceData == null) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceData = new HashMap<String,Object>();
			String model = Build.MODEL;
			deviceData.put("Model", model);
			String version = Build.VERSION.RELEASE;
			deviceData.put("Version", version);
			String deviceID = DeviceUtils.getDeviceId(ctx);
			deviceData.put("Device", deviceID);
			// The phone type is stored as an Integer, while Model, Version and Device hold
			// strings.
			int phoneType = tm.getPhoneType();
			deviceData.put("PhoneType", phoneType);
		}
		return deviceData; 
	}
	/**
	 * 获取登录用户信息
	 */
	public static Map<String, Object>  getUserData(){
		// Unlike getDeviceData, this builds a fresh map on every call.
		Map<String,Object> userData = new HashMap<String, Object>();
		String userinfo = tm.getSubscriberId();
		userData.put("usercode", userinfo);
		return userData;
	}
	/**
	 * 获取手机应用信息
	 */
  public static Map<String, Object>  getAppData(){
	  	Map<String,Object> appInfo = new HashMap<String, Object>();
		// Entries are added only after both package lookups succeed, so a missing package yields
		// an empty map.
		try {
			String packageName = mContext.getPackageName();
			String appName = mContext.getPackageManager().getPackageInfo(packageName,
					0).versionName;
			int appVersion = mContext.getPackageManager().getPackageInfo(packageName,
					0).versionCode;
			appInfo.put("PackageName", packageName);
			appInfo.put("AppName", appName);
			appInfo.put("AppVersion", appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
  /**
   * 获取网络、SIM卡和SDK信息
   */
  public static Map<String, Object> getAppConfigData(){
	  // Values are read from the telephony manager on every call; NetworkType is stored as an int
	  // code.
	  Map<String,Object> appConfigInfo = new HashMap<String, Object>();
	  //获取网络运营商国家
	  appConfigInfo.put("NetWorkCountryIso", tm.getNetworkCountryIso());
	  //获取国家移动运营商名
	  appConfigInfo.put("NetworkOperatorName", tm.getNetworkOperatorName());
	  //获取网络类型
	  appConfigInfo.put("NetworkType", tm.getNetworkType());
	  //获取SIM卡国家运营商名ISO标准
	  appConfigInfo.put("SIMCountryIso", tm.getSimCountryIso());
	  //获取SIM运营商名
	  appConfigInfo.put("SIMOperatorName", tm.getSimOperatorName());
	  //获取SDK版本
	  appConfigInfo.put("SDK", android.os.Build.VERSION.SDK);
	  return appConfigInfo;
  }
	
}
