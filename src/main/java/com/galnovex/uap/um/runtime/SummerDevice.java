/*
 * Answers a script-side request for device and window properties by turning each requested key
 * into a string value and returning them all as one JSON object. getSysInfo walks the keys of the
 * event arguments and passes each to getDevice, together with the window id and frame view id
 * taken from those same arguments. getDevice answers the system type and SDK level directly, and
 * resolves the rest through the activity, its window fragment, DensityUtil or SummerRes.
 */
package com.galnovex.uap.um.runtime;

import android.os.Build;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.DensityUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** 系统配置属性访问接口. */
public class SummerDevice {
	
	private static final String SYSTEM_TYPE = "systemType";
	private static final String SYSTEM_VERSION = "systemVersion";
	private static final String STATUS_BAR_APPEARANCE = "statusBarAppearance";
	private static final String STATUS_BAR_HEIGHT = "statusBarHeight";
	private static final String STATUS_BARSTYLE = "statusBarStyle";
	private static final String SCREEN_WIDTH = "screenWidth";
	private static final String SCREEN_HEIGHT = "screenHeight";
	private static final String winId = "winId";
	private static final String FRAME_HEIGHT = "frameHeight";
	private static final String FRAME_WIDTH = "frameWidth";
	private static final String FRAME_ID = "frameId";
	private static final String pageParam = "pageParam";
	private static final String FULL_SCREEN = "fullScreen";
	private static final String WIN_WIDTH = "winWidth";
	private static final String WIN_HEIGHT = "winHeight";
	// 操作系统，固定为android
	private static final String OS = "android";
	
	/**
	 * 获取系统信息
	 * 
	 * @param eventArgs 请求的属性键集合
	 * @return 属性值的JSON字符串
	 */
	public static String getSysInfo(UMEventArgs eventArgs) {
		UMActivity superSummerActivity = eventArgs.getUMActivity();
		Iterator<String> it = eventArgs.keySet().iterator();
		JSONObject jsonObject = new JSONObject();
		// Both ids fall back to the empty string when absent.
		String windId = eventArgs.getString("summer_system_window_id","");
		String frameViewId = eventArgs.getString("summer_system_frameview_id","");
		while (it.hasNext()) {
			String key = it.next();
			try {
				// JSONObject.put with a null value removes the key, so a property getDevice cannot
				// answer, because there is no activity, is left out rather than stored as null.
				jsonObject.put(key, getDevice(key,(SuperSummerActivity) superSummerActivity, windId,frameViewId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These internal keys, if passed in, are iterated like any other key and get an empty
		// string from getDevice, so they are stripped before returning.
		jsonObject.remove("summer_system_window_id");
		jsonObject.remove("summer_system_frameview_id");
		jsonObject.remove("SummerExposedJs");
		return jsonObject.toString();
	}
	
	private static String getDevice(String device, SuperSummerActivity jsContext,String windId,String frameViewId) {
		if (device.equals(SYSTEM_TYPE)) {
			return OS;
		} else if (device.equals(SYSTEM_VERSION)) {
			return Build.VERSION.SDK_INT + "";
		}
		// Only the two answers above work without an activity; every other key yields null, which
		// getSysInfo then drops.
		if (jsContext == null)
			return null;

		if (device.equals(STATUS_BAR_APPEARANCE)) {
			return jsContext.getFragmentByWindowID(windId).getStatusBarAppearance();
		} else if (device.equals(FULL_SCREEN)) {
			return jsContext.getFragmentByWindowID(windId).getFullScreen();
		} else if (device.equals(STATUS_BAR_HEIGHT)) {
			return DensityUtil.px2dip(jsContext, DensityUtil.getStatusHeight(jsContext)) + "";
		} else if (device.equals(STATUS_BARSTYLE)) {
			return jsContext.getFragmentByWindowID(windId).getStatusBarStyle();
		} else if (device.equals(SCREEN_WIDTH)) {
			return DensityUtil.px2dip(jsContext, DensityUtil.getScreenWidth(jsContext)) + "";
		} else if (device.equals(SCREEN_HEIGHT)) {
			return DensityUtil.px2dip(jsContext, DensityUtil.getScreenHeight(jsContext)) + "";
		} else if(device.equals(pageParam)) {
			if(SummerRes.getPageParamJson() == null){
				return "";
			}else{
				return SummerRes.getPageParamJson().toString();
			}
		} else if(device.equals(winId)) {
			// A window id containing the marker hide is reported by its part before that marker,
			// e.g. win1hide gives win1.
			if(windId.contains("hide")){
				String[] s = windId.split("hide");
				return s[0];
			}else{
				return windId;
			}
		} else if(device.equals(WIN_WIDTH)) {
			// Window size is reported exactly as screen size is, not from the window's own view.
			return DensityUtil.px2dip(jsContext, DensityUtil.getScreenWidth(jsContext)) + "";
		} else if(device.equals(WIN_HEIGHT)) {
			return DensityUtil.px2dip(jsContext, DensityUtil.getScreenHeight(jsContext)) + "";
		} else if (device.equals(FRAME_ID)){
			return frameViewId;
		} else if(device.equals(FRAME_HEIGHT)) {
			// Frame sizes come from the live view of the frame; an unknown frame id gives an empty
			// string.
			FrameView curframe = jsContext.getFragmentByWindowID(windId).getFrameManager().getFrame(frameViewId);
			return curframe == null ? "" : DensityUtil.px2dip(jsContext, curframe.getView().getHeight()) + "";
		} else if(device.equals(FRAME_WIDTH)) {
			FrameView curframe2 = jsContext.getFragmentByWindowID(windId).getFrameManager().getFrame(frameViewId);
			return curframe2 == null ? "" : DensityUtil.px2dip(jsContext, curframe2.getView().getWidth()) + "";
		} else {
			return "";
		}
	}
}
