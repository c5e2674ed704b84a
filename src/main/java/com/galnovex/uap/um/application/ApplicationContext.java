/*
 * Holds string settings for an Android app: one shared default context plus one context per
 * application id. Each context is a case-insensitive map backed by a soft reference to an Android
 * Context. reset(Context) builds the default from an assets file of name=value lines, display
 * metrics, UMDevice device info and the package version. getCurrent creates the default on first
 * use and refreshes its device fields. Per-id contexts are built by reset(Context, String) and
 * cached by getCurrent(Context, String). Typed getters and setters wrap getValue and setValue, and
 * a missing key reads as an empty string.
 */
package com.galnovex.uap.um.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.runtime.RootManager;
import com.galnovex.uap.um.runtime.UMDevice;
import com.galnovex.uap.um.service.ServiceRuntime;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Application context 应用上下文环境 包含属性信息、系统设备信息、应用信息、交互用户信息等信息和方法
 */
public class ApplicationContext {
	/**
	 * Per-application-id contexts, filled only by getCurrent(Context, String). reset(Context,
	 * String) reuses entries here but never adds them.
	 */
	private static HashMap<String, ApplicationContext> mApplication = new HashMap<String, ApplicationContext>();
	/**
	 * The default context, replaced as a whole by each reset(Context) call.
	 */
	private static ApplicationContext current;
	/**
	 * These display values are static and set only by reset(Context), so they read 0 until it has
	 * run once.
	 */
	private static float density;
	private static float scaledDensity;
	private static float screenWidth;
	private static boolean ishttps = false;
	private static boolean isRoot = false;
	/**
	 * Makes RootManager.isRooted run once; after that, getRooted returns the cached result.
	 */
	private static boolean isGetRootInfo = false;
	/**
	 * Held softly, so the Context can be reclaimed; methods that use it check for null and return
	 * an empty string instead.
	 */
	private SoftReference<Context> mCtx = null;
	/**
	 * 属性值Hash
	 */
	private HashMap<String, String> mCache = new HashMap<String, String>();
	private static final String CONFIGURE_FILE = "configure/application.configure";
	private static final String PLATFORM = "platform";
	private static final String PASSWD = "password";
	private static final String TOKEN = "token";
	private static final String USER = "user";
	private static final String HOST = "host";
	private static final String PORT = "port";
	private static final String APPLICATION_ID = "applicationid";
	private static final String FUNCID = "funcid";
	private static final String TABID = "tabid";

	/**
	 * 构建对象
	 * 
	 * @param context
	 */
	public ApplicationContext(Context context) {
		mCtx = new SoftReference<Context>(context);
	}

	/**
	 * 设置属性值
	 * 
	 * @param name
	 *            属性名称
	 * @param value
	 *            属性值
	 */
	public void setValue(String name, String value) {
		// Keys are lowercased on write and getValue lowercases on read, so names are
		// case-insensitive. A later write to the same name replaces the earlier value.
		mCache.put(name.toLowerCase(), value);
	}

	/**
	 * 获取属性值
	 * 
	 * @param name
	 *            属性名称
	 * @return 属性值
	 */
	public String getValue(String name) {
		// Two names bypass the map: maserver is read from ServiceRuntime on every call, and
		// platform always returns android, so setValue on either has no visible effect.
		if (name.equalsIgnoreCase("maserver")) {
			if (mCtx.get() == null)
				return "";
			return ServiceRuntime.getHostEx(mCtx.get());
		}
		if (name.equalsIgnoreCase(PLATFORM)) {
			return "android";
		} else {
			// A missing key returns an empty string, not null, which is why getCurrent tests the
			// device id with TextUtils.isEmpty.
			if (mCache.containsKey(name.toLowerCase()))
				return mCache.get(name.toLowerCase());
			else
				return "";
		}
	}

	/**
	 * 获取是否https
	 * 
	 * @return 属性值
	 */
	public static boolean getHttps() {
		return ishttps;
	}

	/**
	 * 设置是否https
	 * 
	 * @param https
	 *            是否https
	 */
	public static void setHttps(boolean https) {
		ishttps = https;
	}

	/**
	 * 获取手机是否root
	 * 
	 * @return 属性值
	 */
	public static boolean getRooted(Context context) {
		if (isGetRootInfo) {
			return isRoot;
		} else {
			isGetRootInfo = true;
			isRoot = RootManager.isRooted();
			return isRoot;
		}
	}

	/**
	 * 设置AppToken
	 * 
	 * @param massotoken
	 *            AppToken
	 */
	public void setMASsotoken(String massotoken) {
		setValue("massotoken", massotoken);
	}

	/**
	 * 获取AppToken
	 * 
	 * @return 属性值
	 */
	public String getMASsotoken() {
		return getValue("massotoken");
	}

	/**
	 * 获取当前应用上下文信息
	 * 
	 * @param context
	 * @return
	 */
	static public synchronized ApplicationContext getCurrent(Context context) {
		// Creates current on first use. With a non-null context, an empty device id triggers one
		// more read of the device fields only. The given context then replaces the stored one.
		if (current == null)
			ApplicationContext.reset(context);
		if (context != null) {
			if (TextUtils.isEmpty(current.getDeviceID())) {
				try {
					JSONObject jsonDevice = UMDevice.getDeviceInfo(context);
					current.setValue("deviceid", jsonDevice.optString("deviceid"));
					current.setValue("wfaddress", jsonDevice.optString("wfaddress"));
					current.setValue("ssid", jsonDevice.optString("ssid"));
					current.setValue("imei", jsonDevice.optString("imei"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (TextUtils.isEmpty(current.getDeviceID())) {
				}
			}
			// 设置最新的context
			current.setContext(context);
		}
		return current;
	}

	/**
	 * 获取当前一个应用的上下文信息
	 * 
	 * @param context
	 * @return
	 */
	static public ApplicationContext getCurrent(Context context,
			String applicationid) {
		// An empty or null id falls back to the default context. Otherwise a context is built on
		// the first request for that id and served from the map afterwards; it gets device and
		// package values but not the config-file values the default loads.
		if (TextUtils.isEmpty(applicationid))
			return ApplicationContext.getCurrent(context);
		else {
			ApplicationContext app = mApplication.get(applicationid);
			if (app == null) {
				app = reset(context, applicationid);
				mApplication.put(applicationid, app);
			}
			return app;
		}
	}

	/**
	 * 设置上下文应用
	 * 
	 * @param context
	 */
	private void setContext(Context context) {
		mCtx = new SoftReference<Context>(context);
	}

	/**
	 * 初始化应用上下文
	 * 
	 * @param context
	 */
	static public synchronized void reset(Context context) {
		// current is replaced before the config file is read, so a failure to open or read it
		// leaves a context holding only the device and package values set below.
		current = new ApplicationContext(context);
		// 从配置文件加载
		try {
			InputStream stream = context.getAssets().open(CONFIGURE_FILE);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Only lines with '=' after the first character count. The name is lowercased and
				// the value is everything after the first '=': Port=8080 stores port as 8080, and
				// a=b=c stores a as b=c. A later line with the same name overrides an earlier one.
				int idx = line.indexOf("=");
				if (idx > 0) {
					String name = line.substring(0, idx).toLowerCase();
					String value = line.substring(idx + 1);
					current.setValue(name, value);
				}
			}
			reader.close();
			stream.close();
		} catch (Exception ex) {
			Log.d("umcore", "加载application.configure失败 - " + ex.getMessage());
		}
		// 获取显示器基础参数
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// Device and package values are written after the config file, so they overwrite any
		// matching keys from it. An exception stops the remaining setValue calls but keeps those
		// already made.
		try {
			// 获取设备信息
			JSONObject jsonDevice = UMDevice.getDeviceInfo(context);
			// 保存下来
			current.setValue("deviceid", jsonDevice.optString("deviceid"));
			current.setValue("wfaddress", jsonDevice.optString("wfaddress"));
			current.setValue("ssid", jsonDevice.optString("ssid"));
			current.setValue("imei", jsonDevice.optString("imei"));
			current.setValue("package", context.getPackageName());
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			current.setValue("versioncode", "" + pi.versionCode);
			current.setValue("versionname", pi.versionName);
			// 应用
			JSONObject jsonApp = new JSONObject();
			jsonApp.put("appid", current.getApplicationID());
			jsonApp.put("appname", current.getApplicationName());
			jsonApp.put("package", current.getPackageName());
			// 扩展
			JSONObject jsonExtend = new JSONObject();
			// 合并JSON
			JSONObject json = new JSONObject();
			json.put("devinfo", jsonDevice);
			json.put("appinfo", jsonApp);
			json.put("extendinfo", jsonExtend);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 初始化应用上下文
	 * 
	 * @param context
	 */
	static public synchronized ApplicationContext reset(Context context,
			String applicationid) {
		// With no id, this resets the default context and returns null instead of a per-id
		// context.
		if (TextUtils.isEmpty(applicationid)) {
			ApplicationContext.reset(context);
			return null;
		} else {
			ApplicationContext app = mApplication.get(applicationid);
			// An existing per-id context is refreshed in place, so values set on it earlier
			// survive except the device and package keys.
			if (app == null) {
				app = new ApplicationContext(context);
			}
			try {
				// 获取设备信息
				JSONObject jsonDevice = UMDevice.getDeviceInfo(context);
				// 保存下来
				app.setValue("deviceid", jsonDevice.optString("deviceid"));
				app.setValue("wfaddress", jsonDevice.optString("wfaddress"));
				app.setValue("ssid", jsonDevice.optString("ssid"));
				app.setValue("imei", jsonDevice.optString("imei"));
				app.setValue("package", context.getPackageName());
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app.setValue("versioncode", "" + pi.versionCode);
				app.setValue("versionname", pi.versionName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return app;
		}
	}

	/**
	 * 获取设备ID
	 * 
	 * @return 设备ID
	 */
	public String getDeviceID() {
		return getValue("deviceid");
	}

	/**
	 * 获取Wif地址
	 * 
	 * @return WIFI地址
	 */
	public String getWfAddress() {
		return getValue("wfaddress");
	}

	/**
	 * 获取当前应用的语言
	 * 
	 * @return 当前应用的语言
	 */
	public String getLanguage() {
		// Returns an empty string once the Context has been reclaimed.
		if (mCtx.get() != null)
			return mCtx.get().getResources().getConfiguration().locale
					.getLanguage();
		else
			return "";
	}

	/**
	 * 获取应用ID
	 */
	public String getApplicationID() {
		// Reads from the default context, not this instance, so a per-id context still returns the
		// default's application id; setApplicationID, getFuncID and getTABID also go through
		// current.
		return current.getValue(APPLICATION_ID);
	}

	/**
	 * 设置应用ID
	 */
	public void setApplicationID(String value) {
		current.setValue(APPLICATION_ID, value);
	}

	/**
	 * 获取功能ID
	 * 
	 * @return 功能ID
	 */
	public String getFuncID() {
		return current.getValue(FUNCID);
	}

	/**
	 * 获取TABID 请注意：此属性无法设置
	 * 
	 * @return TABID
	 */
	public String getTABID() {
		return current.getValue(TABID);
	}

	/**
	 * 获取环境主机参数
	 * 
	 * @return 环境主机
	 */
	public String getHost() {
		return getValue(HOST);
	}

	/**
	 * 设置环境主机参数
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		setValue(HOST, host);
	}

	/**
	 * 获取服务端口
	 * 
	 * @return 服务端口
	 */
	public String getPort() {
		return getValue(PORT);
	}

	/**
	 * 设置服务端口
	 * 
	 * @param port
	 */
	public void setPort(String port) {
		setValue(PORT, port);
	}

	/**
	 * 获取桌面用户
	 * 
	 * @return 本地化用户
	 */
	public String getUserId() {
		return getValue("userid");
	}

	/**
	 * 设置桌面用户
	 * 
	 * @param userid
	 */
	public void setUserId(String userid) {
		setValue("userid", userid);
	}

	/**
	 * 获取桌面用户密码
	 * 
	 * @return 用户密码
	 */
	public String getPasswd() {
		return getValue(PASSWD);
	}

	/**
	 * 设置桌面用户密码
	 * 
	 * @param password
	 */
	public void setPasswd(String password) {
		setValue(PASSWD, password);
	}

	/**
	 * 获取应用包名
	 * 
	 * @return 应用包名
	 */
	public String getPackageName() {
		// 获取应用包名称
		String pkg = getValue("package");
		// Falls back to the live Context's package name and stores it under package, so later
		// calls don't need the Context.
		if (TextUtils.isEmpty(pkg)) {
			if (mCtx.get() == null)
				// 应用未初始化完毕
				return "";
			pkg = mCtx.get().getPackageName();
			setValue("package", pkg);
		}
		return pkg;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getApplicationName() {
		return getValue("application");
	}

	/**
	 * 设置应用名称
	 * 
	 * @param name
	 */
	public void setApplicationName(String name) {
		setValue("application", name);
	}

	/**
	 * 获取应用版本号
	 * 
	 * @return 版本号
	 */
	public String getVersionCode() {
		return getValue("versioncode");
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 版本名称
	 */
	public String getVersionName() {
		return getValue("versionname");
	}

	/**
	 * 获取桌面当前用户
	 * 
	 * @return
	 */
	public String getUser() {
		return getValue(USER);
	}

	/**
	 * 设置桌面当前用户
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		setValue(USER, user);
	}

	/**
	 * 设置Token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		setValue(TOKEN, token);
	}

	/**
	 * 获取Token
	 * 
	 * @return
	 */
	public String getToken() {
		return getValue(TOKEN);
	}

	/**
	 * 设置会话ID
	 * 
	 * @param sessionid
	 */
	public void setSessionID(String sessionid) {
		setValue("sessionid", sessionid);
	}

	/**
	 * 获取会话ID
	 * 
	 * @return
	 */
	public String getSessionID() {
		return getValue("sessionid");
	}

	/**
	 * 设置组ID
	 * 
	 * @param groupid
	 */
	public void setGroupId(String groupid) {
		setValue("groupid", groupid);
	}

	/**
	 * 获取组ID
	 * 
	 * @return
	 */
	public String getGroupId() {
		return getValue("groupid");
	}

	/**
	 * 获取显示密度
	 * 
	 * @return
	 */
	static public float getDensity() {
		return density;
	}

	/**
	 * 获取硬件字体密度
	 * 
	 * @return
	 */
	static public float getScaledDensity() {
		return scaledDensity;
	}

	/**
	 * 屏幕宽度
	 * 
	 * @return
	 */
	static public float getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Wifi SSID
	 * 
	 * @return
	 */
	public String getSSID() {
		return getValue("ssid");
	}

	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public String getImei() {
		return getValue("imei");
	}

}
