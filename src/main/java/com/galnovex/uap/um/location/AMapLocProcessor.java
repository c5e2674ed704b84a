/*
 * Gets a device position through the AMap location SDK and, when asked, turns coordinates into a
 * street address with AMap reverse geocoding. location() registers a GaodeLocationListener on a
 * LocationManagerProxy, replacing any earlier one. Each fix is pushed as JSON, then reported at
 * once or passed to a reverse-geocode query whose result is pushed again with its formatted
 * address. uploadLocation() skips positioning and reverse-geocodes coordinates taken from the
 * event args. Success is reported through the inherited listener field with code 1, so info and
 * listener must be set before any callback fires.
 */
package com.galnovex.uap.um.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocProcessor extends LocationProcessor {

	private LocationManagerProxy proxy;
	private AMapLocationListener locationListener;

	public AMapLocProcessor(Context ctx) {
		super(ctx);
		if (ctx == null) {
			throw new Error("ctx is null");
		}
	}

	@Override
	public void location(LocationInfo locationInfo, SimpleCallback listener) {
		super.location(locationInfo, listener);
		if (mCtx != null && mCtx.get() != null) {
			// Removing the previous listener before proxy is replaced means repeated calls do not
			// leave an old listener still receiving fixes.
			if (proxy != null && locationListener != null) {
				proxy.removeUpdates(locationListener);
			}
			proxy = LocationManagerProxy.getInstance(mCtx.get());
			String provider = "lbs";
			// Any provider other than "gps", matched case-insensitively, falls back to "lbs".
			if (locationInfo.getProvider().equalsIgnoreCase("gps")) {
				provider = "gps";
			}
			locationListener = new GaodeLocationListener();
			// -1 requests a single fix, otherwise updates every 3 seconds
			proxy.requestLocationData(provider, locationInfo.isSingle() ? -1
					: 3000, 10,
					locationListener);
		}
	}

	public void uploadLocation(final UMEventArgs args) {
		// info and listener are the inherited fields that both listener classes read, so they are
		// set before the query starts; this callback ignores code and result and only runs
		// execCallBack(args).
		this.info = getLocationInfo(args);
		this.listener = new SimpleCallback() {
			@Override
			public void callback(int code, Object result) {
				RTHelper.execCallBack(args);
			}
		};
		GeocodeSearch mkSearch = new GeocodeSearch(mCtx.get());
		mkSearch.setOnGeocodeSearchListener( new MyGaodeSearchListener());
		double latitude = Double.parseDouble(args.getString("latitude"));
		double longitude = Double.parseDouble(args.getString("longitude"));
		LatLonPoint point = new LatLonPoint(latitude,longitude);
		// Here the point is tagged GeocodeSearch.GPS, while fixes from the SDK are tagged
		// GeocodeSearch.AMAP, so the two paths pass different coordinate types.
		RegeocodeQuery query = new RegeocodeQuery(point, 200,GeocodeSearch.GPS);
		mkSearch.getFromLocationAsyn(query);
	}

	@Override
	public void destroy() {
		// This runs only after location() has created a proxy; once both fields are cleared,
		// location() can register again from scratch.
		if (proxy != null) {
			proxy.removeUpdates(locationListener);// 移除定位请求
			proxy.destroy();// 销毁定位
			proxy = null;
			locationListener = null;
		}
	}

	private class GaodeLocationListener implements AMapLocationListener {
		private GeocodeSearch mkSearch = null;

		public GaodeLocationListener() {
			mkSearch = new GeocodeSearch(mCtx.get());
			mkSearch.setOnGeocodeSearchListener( new MyGaodeSearchListener());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location == null) {
				return;
			}
			LocationInfo sloc = AMapLocProcessor.this.info;
			JSONObject data = getDataObject(location);
			push(data);
			// With no address requested, the fix is reported straight away; otherwise the callback
			// waits for onRegeocodeSearched.
			if (sloc.isGetAddress()) {
				LatLonPoint point = new LatLonPoint(location.getLatitude(),location.getLongitude());
				RegeocodeQuery query = new RegeocodeQuery(point, 200,GeocodeSearch.AMAP);
				mkSearch.getFromLocationAsyn(query);
			} else {
				listener.callback(1, null);
			}
		}
	}
	public class MyGaodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

	       @Override
			public void onGeocodeSearched(GeocodeResult result, int resultCode) {

			}

		/**
		 * 逆地理编码回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
			if (result == null) {
				listener.callback(-1, null);
				return;
			}
			String formatAdress = result.getRegeocodeAddress().getFormatAddress();
			try {
				// getDataObject is given no fix here, and the address is added before the push; if
				// put throws, the exception is printed and listener is not called.
				JSONObject data = getDataObject(null);
				data.put("address", formatAdress);
				push(data);
				listener.callback(1, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
