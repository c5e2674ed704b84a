/*
 * Wraps an AMap location client in a lifecycle (init, start, stop, destroy) and adds static
 * helpers for coordinate offsetting, circle containment, async reverse geocoding and language
 * selection. The client field is the only instance state. init creates it, start and stop act only
 * while it exists, and destroy unregisters the listener, releases the client and clears the field,
 * so init is needed again afterwards. The three language helpers share one test against
 * LanguageConfig and differ only in the value each returns.
 */
package com.app.location.amap;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amap.api.interfaces.IOverlay;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.interfaces.ICircle;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.location.config.LanguageConfig;

public class AMapLocator {

    /**
     * Null before init, after an init with a null context and after destroy. isDestroyed reports
     * exactly this, and start, stop and destroy do nothing while it is null.
     */
    private AMapLocationClient client = null;
    /**
     * Kept so destroy can unregister the same listener instance that init registered.
     */
    private AMapLocationListener listener;

    public void init(Context context, AMapLocationClientOption options, AMapLocationListener listener) {
        if (context == null) {
            return;
        }
        // The application context is used so the client holds no reference to an activity or other
        // short-lived context passed in.
        client = new AMapLocationClient(context.getApplicationContext());
        this.listener = listener;
        client.setLocationListener(this.listener);
        client.setLocationOption(options);
    }

    public boolean isDestroyed() {
        return client == null;
    }

    public void start() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public void destroy() {
        if (client == null) {
            return;
        }
        // The listener is unregistered before onDestroy so no fix is delivered during release.
        // Clearing the field afterwards makes repeated calls no-ops.
        client.unRegisterLocationListener(listener);
        client.onDestroy();
        client = null;
    }

    /**
     * Same teardown as destroy: face-to-face matching calls this once a group is found or the page
     * goes away.
     */
    public void destroy3() {
        destroy();
    }

    // Applies the BD-09 offset to a GCJ-02 coordinate; returns {lat, lon}
    public static double[] convertCoordinate(double lat, double lon) {
        double xPi = 52.35987755982988;
        // z is the point's distance from the origin in degree units, adjusted by a sine term;
        // theta is its angle, adjusted by a cosine term. The two are turned back into coordinates
        // below.
        double z = Math.sqrt(lon * lon + lat * lat) + Math.sin(lat * xPi) * 2e-05;
        double theta = Math.atan2(lat, lon) + Math.cos(lon * xPi) * 3e-06;
        double bdLon = Math.cos(theta) * z + 0.0065;
        // Example: for lat 0, lon 0, z is 0 and theta is 3e-06, so bdLon is 0.0065 and the result
        // is {0.006, 0.0065}. Latitude comes first, matching the parameter order.
        return new double[]{z * Math.sin(theta) + 0.006, bdLon};
    }

    /**
     * Radius is compared with AMapUtils.calculateLineDistance, which measures in metres, so radius
     * must be given in metres.
     */
    public static boolean isInCircle(final LatLng center, final double radius, final LatLng target) {
        // The Circle is never added to a map. The delegate answers getCenter and getRadius with
        // the captured arguments and contains by the distance to the centre; every other method
        // is a no-op or returns a default.
        Circle circle = new Circle(new ICircle() {
            public LatLng getCenter() throws RemoteException {
                return center;
            }

            public double getRadius() throws RemoteException {
                return radius;
            }

            public void setCenter(LatLng latLng) throws RemoteException {

            }

            public void setRadius(double radius) throws RemoteException {

            }

            public void setStrokeWidth(float width) throws RemoteException {

            }

            public float getStrokeWidth() throws RemoteException {
                return 0;
            }

            public void setStrokeColor(int color) throws RemoteException {

            }

            public int getStrokeColor() throws RemoteException {
                return 0;
            }

            public void setFillColor(int color) throws RemoteException {

            }

            public int getFillColor() throws RemoteException {
                return 0;
            }

            public void setZIndex(float zIndex) throws RemoteException {

            }

            public float getZIndex() throws RemoteException {
                return 0;
            }

            public void setVisible(boolean visible) throws RemoteException {

            }

            public boolean isVisible() throws RemoteException {
                return false;
            }

            public boolean contains(LatLng latLng) throws RemoteException {
                // The test is less-than-or-equal, so a target lying exactly on the edge counts as
                // inside.
                return AMapUtils.calculateLineDistance(center, latLng) <= radius;
            }

            public void remove() throws RemoteException {

            }

            public String getId() throws RemoteException {
                return null;
            }

            public boolean equalsRemote(IOverlay iCircleDelegate) throws RemoteException {
                return false;
            }

            public int hashCodeRemote() throws RemoteException {
                return 0;
            }


            @Override
            public void destroy() {

            }
        });

        return circle.contains(target);
    }

    /**
     * Returns at once; the address arrives later through callback. The service language is set
     * first so the formatted address comes back in the app's language. Every failure (a
     * non-success code, a missing result or an empty address) yields an empty string, so callers
     * never get null from here. With a null callback the result is dropped.
     */
    public static void reverseGeocode(Context context, LatLonPoint point, final AddressCallback callback) {
        applyServiceLanguage();
        GeocodeSearch mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (null != callback) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getRegeocodeAddress() != null
                                && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
                            callback.getAddressName(result.getRegeocodeAddress().getFormatAddress());
                        } else {
                            callback.getAddressName("");
                        }
                    } else {
                        callback.getAddressName("");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // The query searches around point with a radius of 200 and the AMap coordinate type, so
        // point is expected in that coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Receives the formatted address, or an empty string when the lookup fails.
     */
    public interface AddressCallback {
        void getAddressName(String name);
    }

    //用于判断该经纬度是否在高德的经纬度
    public static boolean isMapDataAvailable(Context context, double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // The answer comes only from the static isAMapDataAvailable check on the given latitude
        // and longitude.
        return CoordinateConverter.isAMapDataAvailable(latitude, longitude);
    }

    /**
     * English is chosen only when the configured language is non-empty and equal to the config's
     * English value. Any other value, including null or empty, maps to DEFAULT.
     */
    public static AMapLocationClientOption.GeoLanguage getGeoLanguage() {
        String language = LanguageConfig.getInstance().getLanguage();
        boolean isEnglish = !TextUtils.isEmpty(language) && TextUtils.equals(language, LanguageConfig.getInstance().getEnglishLanguage());
        return isEnglish ? AMapLocationClientOption.GeoLanguage.EN : AMapLocationClientOption.GeoLanguage.DEFAULT;
    }

    public static String getLanguageCode() {
        String language = LanguageConfig.getInstance().getLanguage();
        boolean isEnglish = !TextUtils.isEmpty(language) && TextUtils.equals(language, LanguageConfig.getInstance().getEnglishLanguage());
        // The non-English value is spelled "zh_cn" here, which differs from the "zh-CN" that
        // applyServiceLanguage sends.
        return isEnglish ? "en" : "zh_cn";
    }

    public static void applyServiceLanguage() {
        String language = LanguageConfig.getInstance().getLanguage();
        boolean isEnglish = !TextUtils.isEmpty(language) && TextUtils.equals(language, LanguageConfig.getInstance().getEnglishLanguage());
        final String lang = isEnglish ? "en" : "zh-CN";
        // The language is stored on the shared ServiceSettings instance, so it stays in effect for
        // later service requests and not only the next one. reverseGeocode calls this before every
        // query.
        ServiceSettings.getInstance().setLanguage(lang);
    }
}
