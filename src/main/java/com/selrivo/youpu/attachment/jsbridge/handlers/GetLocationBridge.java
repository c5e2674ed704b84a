/*
 * Answers a page's location request. It first asks the host activity for fine and coarse location
 * permission, then replies once with latitude, longitude, accuracy and address.
 * MapManager.startLocation receives two runnables: one runs a single high-accuracy AMapLocator
 * fix, and the other reads the Google last-known location. Both paths fill in a missing address by
 * reverse geocoding before calling sendLocation. locationClient and mapTask are kept as fields so
 * that release can stop the locator and release the task. Every failure reply uses error_code "1"
 * and error "-4".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.google.GoogleLocationManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.MapApiManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLocationBridge extends BaseJsHandler {

	private AMapLocator locationClient;
	private MapManager.LocationReleaser mapTask;

	public GetLocationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webView, JSONObject data) {
		// Without a host activity there is no permission request and no reply.
		if (webView.getHostActivity() == null) {
			return;
		}

		((MFragmentActivity)webView.getHostActivity()).requestPermission(17, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new PermissionCallBack() {

					@Override
					public void permissionResult(String[] successPers, String[] failPers) {
						// Getting either permission is enough to go ahead and locate.
						if (successPers != null && successPers.length > 0) {
							requestLocation(webView);
						} else {
							ToastUtil.showToast(webView.getHostActivity(), YouPuApplication.getContext().getString(R.string.locate_fail));

							// A refusal shows a toast and replies with the same error shape that a
							// failed fix uses, with a different description.
							Jmodel model = new Jmodel();
							model.setError_code("1");
							model.setError("-4");
							model.setError_description("没有定位权限");
							callback.callback(model.toJson());
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}

		if (mapTask != null) {
			mapTask.release();
		}
	}

	private void requestLocation(final WebBrowserView webView) {

		// The first runnable is the AMap path and the second is the Google path. The call also
		// receives false and null.
		mapTask = MapManager.startLocation(false, new Runnable() {
			@Override
			public void run() {
				// A web view without a Context gets no locator.
				if (webView.getContext() == null) {
					return;
				}

				locationClient = new AMapLocator();
				locationClient.init(webView.getContext(), createOption(), new AMapLocationListener() {
					@Override
					public void onLocationChanged(final AMapLocation location) {
						// The address is reverse geocoded when it is empty or when the geocode
						// language is EN. In English mode the address therefore always comes from
						// reverseGeocode rather than from the fix itself.
						if (location != null && (TextUtils.isEmpty(location.getAddress()) || (AMapLocator.getGeoLanguage() == AMapLocationClientOption.GeoLanguage.EN))) {
							AMapLocator.reverseGeocode(ESNBaseApplication.getContext(), new LatLonPoint(location.getLatitude(), location.getLongitude()), new AMapLocator.AddressCallback() {
								@Override
								public void getAddressName(String addressName) {
									location.setAddress(addressName);
									sendLocation(location);
									// The null check is needed because release may have cleared
									// locationClient before the geocode callback arrives.
									if (locationClient != null) {
										locationClient.stop();
									}
								}
							});
						} else {
							sendLocation(location);
							locationClient.stop();
						}
					}
				});

				locationClient.start();
			}
		}, new Runnable() {
			@Override
			public void run() {
				GoogleLocationManager.getLastLocation(webView.getContext(), new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						// Having no last-known location ends this path with a failure reply.
						if (location == null) {
							Jmodel model = new Jmodel();
							model.setError_code("1");
							model.setError("-4");
							model.setError_description("定位失败");
							callback.callback(model.toJson());
							return;
						}

						// Wrapping the Android Location in an AMapLocation lets both paths share
						// sendLocation.
						final AMapLocation location1 = new AMapLocation(location);
						if (TextUtils.isEmpty(location1.getAddress())) {
							// Coordinates go to MapApiManager as strings, and the callback result
							// is cast to String as the address.
							MapApiManager.getAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new ICallback() {
								@Override
								public void onResult(Object o) {
									String address = (String) o;

									applyAddress(address);
								}

								public void applyAddress(String address) {
									location1.setAddress(address);
									sendLocation(location1);
								}
							});
						} else {
							sendLocation(location1);
						}
					}
				});
			}
		}, null);
	}

	private void sendLocation(AMapLocation aMapLocation) {
		EsnLogger.i("GetLocationGridge", String.format("onGetLocation aMapLocation:%s", aMapLocation), true);

		Jmodel model = new Jmodel();
		Map<String, Object> map = new HashMap<String, Object>();
		// A null fix gives the failure reply. Otherwise the data map carries all four keys, and
		// address may be null or empty.
		if (aMapLocation == null) {
			model.setError_code("1");
			model.setError("-4");
			model.setError_description("定位失败");
			callback.callback(model.toJson());
		} else {
			double latitude = aMapLocation.getLatitude();
			double longitude = aMapLocation.getLongitude();
			float accuracy = aMapLocation.getAccuracy();
			String adress = aMapLocation.getAddress();

			map.put("latitude", latitude);
			map.put("longitude", longitude);
			map.put("accuracy", accuracy);
			map.put("address", adress);

			model.setData(map);
			callback.callback(GsonUtils.toJson(model));
		}
	}

	private AMapLocationClientOption createOption() {
		// The options request one latest high-accuracy fix, a 10000 ms HTTP timeout, and no cached
		// location, so an old position is not reused.
		AMapLocationClientOption option = new AmapLocationOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocationLatest(true);
		option.setHttpTimeOut(10000);
		option.setLocationCacheEnable(false);
		return option;
	}
}
