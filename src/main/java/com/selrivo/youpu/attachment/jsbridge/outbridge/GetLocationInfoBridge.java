/*
 * Gets the device location for a web page and replies with latitude, longitude, accuracy and
 * address. handle asks the host activity for fine and coarse location permission. On a grant,
 * startLocation lets MapManager run either the AMap locator or Google's last known location. Each
 * fix passes through handleLocation, which retries empty fixes and sends the point to
 * resolveAddress for reverse geocoding when the address is missing or the AMap geo language is
 * English. retryCount is shared by both retry paths and is reset to 0 only just before
 * sendLocation replies.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.google.GoogleLocationManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLocationInfoBridge extends BaseJsHandler {

	/**
	 * Created on the first AMap run and reused on retries, so its listener keeps the view from
	 * that first call. release stops it and clears it.
	 */
	private AMapLocator locationClient;
	/**
	 * Records which provider produced the current fix; resolveAddress passes it to
	 * MapManager.reverseGeocode.
	 */
	private MapManager.MapType mapType;
	/**
	 * Handle returned by MapManager.startLocation. It is released before each restart and in
	 * release.
	 */
	private MapManager.LocationReleaser mapTask;
	/**
	 * Number of retries used so far, shared by retryLocation and resolveAddress. For example, one
	 * restart in retryLocation leaves resolveAddress only one more geocoding attempt.
	 */
	private int retryCount;

	public GetLocationInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webBrowserView, JSONObject data) {
		// A missing callback, view or host activity ends the request silently with no reply.
		if (null == callback || null == webBrowserView || null == webBrowserView.getHostActivity()) {
			return;
		}
		// The host activity is cast to MFragmentActivity, which supplies requestPermission.
		MFragmentActivity activity = (MFragmentActivity) webBrowserView.getHostActivity();
		activity.requestPermission(17, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallBack() {
			@Override
			public void permissionResult(String[] strings, String[] strings1) {
				// Success is judged by a non-empty first array; if it is empty the page gets 405.
				if (null != strings && strings.length > 0) {
					//授权成功
					startLocation(webBrowserView);

				} else {
					//授权失败
					respond("405", null, null);
				}
			}
		});
	}

	private void startLocation(final WebBrowserView webBrowserView) {
		// MapManager.startLocation receives the AMap runnable, the Google runnable and a null
		// third argument; each runnable sets mapType before it starts locating.
		mapTask = MapManager.startLocation(false, new Runnable() {
			@Override
			public void run() {
				mapType = MapManager.MapType.Amap;
				// The locator and its listener are built only once; later runs just call start
				// again.
				if (null == locationClient) {
					locationClient = new AMapLocator();
					//初始化定位参数
					locationClient.init(webBrowserView.getContext(), createLocationOption(), new AMapLocationListener() {
						@Override
						public void onLocationChanged(AMapLocation aMapLocation) {
							// The locator is stopped at the first callback, so each start produces
							// one handled result.
							locationClient.stop();
							if (null == aMapLocation) {
								EsnLogger.w("GetLocationInfoBridge", String.format("startLocation onLocationChanged, aMapLocation is null"));
								retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
								return;
							} else {
								EsnLogger.i("GetLocationInfoBridge", String.format("startLocation onLocationChanged, getErrorCode=%s", aMapLocation.getErrorCode()));
							}
							int errorCode = aMapLocation.getErrorCode();
							// Code 0 is a usable fix. Code 12 (no location permission, per the
							// comment) answers 405 at once without retrying. Codes 4, 13, 14, 18
							// and 19 retry and, once retries run out, reply 1001 with the code
							// inserted into the base_http_exception text. Any other code retries
							// and finally replies with code 1.
							switch (errorCode) {
								case 0:
									handleLocation(webBrowserView, aMapLocation);
									break;
								case 12:
									//没有打开 地址 权限
									respond("405", null, null);
									break;
								case 4:
								case 13:
								case 14:
								case 18:
								case 19:
									retryLocation(webBrowserView, "1001", String.format(YouPuApplication.getContext().getString(R.string.base_http_exception), String.valueOf(aMapLocation.getErrorCode())));
									break;
								default:
									retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
									break;
							}
						}
					});
				}
				locationClient.start();
			}
		}, new Runnable() {
			@Override
			public void run() {
				mapType = MapManager.MapType.Google;
				GoogleLocationManager.getLastLocation(webBrowserView.getContext(), new OnSuccessListener<Location>() {

					@Override
					public void onSuccess(Location location) {
						if (null == location) {
							EsnLogger.w("GetLocationInfoBridge", String.format("startLocation onSuccess, location is null"));
							retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
							return;
						}
						// The platform Location is wrapped in an AMapLocation so that both
						// providers go through handleLocation.
						AMapLocation aMapLocation = new AMapLocation(location);
						handleLocation(webBrowserView, aMapLocation);
					}
				});
			}
		}, null);
	}

	private void handleLocation(WebBrowserView webBrowserView, AMapLocation aMapLocation) {
		EsnLogger.i("GetLocationInfoBridge", String.format("onGetLocation aMapLocation:%s", aMapLocation), true);
		// With no callback the fix is dropped before any retry or reply.
		if (null == callback) {
			return;
		}
		if (null == aMapLocation) {
			EsnLogger.w("GetLocationInfoBridge", String.format("onGetLocation aMapLocation is null, tryStartLocation"));
			retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
			return;
		}
		double latitude = aMapLocation.getLatitude();
		double longitude = aMapLocation.getLongitude();
		float radius = aMapLocation.getAccuracy();
		String address = aMapLocation.getAddress();
		// A point at exactly 0,0 is taken as an empty fix and retried instead of being reported.
		if (latitude == 0f && longitude == 0f) {
			EsnLogger.w("GetLocationInfoBridge", String.format("onGetLocation latitude=%s, longitude=%s, tryStartLocation, address=%s, mRetryCount=%s", latitude, longitude, address, retryCount));
			retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
			return;
		}
		// The provider's own address is used only when it is present and the AMap geo language is
		// not English; otherwise the address comes from reverse geocoding.
		if (!TextUtils.isEmpty(aMapLocation.getAddress()) && AMapLocator.getGeoLanguage() != AMapLocationClientOption.GeoLanguage.EN) {
			retryCount = 0;
			sendLocation(latitude, longitude, radius, address);
		} else {
			EsnLogger.w("GetLocationInfoBridge", String.format("onGetLocation address is empty, try getAddress, latitude=%s, longitude=%s", latitude, longitude));
			resolveAddress(webBrowserView, aMapLocation);
		}
	}


	private void retryLocation(WebBrowserView webBrowserView, String errorCode, String msg) {
		// Allows two restarts. With retryCount at 0 and then 1 the search restarts; at 2 the given
		// errorCode and msg go to the page without resetting the counter.
		if (retryCount < 2) {
			EsnLogger.w("GetLocationInfoBridge", String.format("tryStartLocation try again, errorCode=%s, mRetryCount=%s", errorCode, retryCount));
			retryCount++;
			// The previous MapManager task is released before startLocation stores a new one.
			if (null != mapTask) {
				mapTask.release();
				mapTask = null;
			}
			startLocation(webBrowserView);
		} else {
			EsnLogger.w("GetLocationInfoBridge", String.format("tryStartLocation failed, errorCode=%s, mRetryCount=%s", errorCode, retryCount));
			respond(errorCode, msg, null);
		}
	}

	private void resolveAddress(final WebBrowserView webBrowserView, final AMapLocation aMapLocation) {
		if (null == aMapLocation) {
			EsnLogger.w("GetLocationInfoBridge", String.format("getAddress, aMapLocation is null"));
			retryLocation(webBrowserView, "1", YouPuApplication.getContext().getString(R.string.locate_fail));
			return;
		}
		MapManager.reverseGeocode(mapType, aMapLocation, new ICallback<String>() {
			@Override
			public void onResult(String address) {
				if (TextUtils.isEmpty(address)) {
					// An empty address is geocoded again while the counter is below 2. After that
					// the location is still sent, with the empty address, instead of failing.
					if (retryCount < 2) {
						EsnLogger.w("GetLocationInfoBridge", String.format("getAddress data is empty, try again, latitude=%s, longitude=%s, mRetryCount=%s", aMapLocation.getLatitude(), aMapLocation.getLongitude(), retryCount));
						retryCount++;
						resolveAddress(webBrowserView, aMapLocation);
					} else {
						retryCount = 0;
						sendLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAccuracy(), address);
					}
				} else {
					retryCount = 0;
					sendLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAccuracy(), address);
				}
			}
		});
	}

	private void sendLocation(double latitude, double longitude, float radius, String address) {
		EsnLogger.i("GetLocationInfoBridge", String.format("onSuccess latitude=%s, longitude=%s, radius=%s, address=%s", latitude, longitude, radius, address));
		Map<String, Object> data = new HashMap<>();
		// Coordinates and accuracy are sent as strings built by concatenation. For example, 31.2
		// becomes "31.2".
		data.put("latitude", latitude + "");
		data.put("longitude", longitude + "");
		data.put("accuracy", radius + "");
		data.put("address", address);
		respond("0", null, data);
	}

	/**
	 * 初始化定位参数
	 */
	private AMapLocationClientOption createLocationOption() {
		// Starts from AmapLocationOption, then sets high accuracy, the latest single fix and no
		// cache, so each start asks for a fresh position.
		AMapLocationClientOption aMapLocationClientOption = new AmapLocationOption();
		//初始化高精度定位模式
		aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//单次定位结果采用最新
		aMapLocationClientOption.setOnceLocationLatest(true);
		aMapLocationClientOption.setLocationCacheEnable(false);
		return aMapLocationClientOption;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {
		// Stopping and clearing the locator means the next AMap run builds a new one with a new
		// listener.
		if (null != locationClient) {
			locationClient.stop();
			locationClient = null;
		}
		if (null != mapTask) {
			mapTask.release();
			mapTask = null;
		}
	}
}
