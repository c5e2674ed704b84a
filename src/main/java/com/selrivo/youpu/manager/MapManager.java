/*
 * Chooses between AMap and Google maps, and turns coordinates into addresses. startLocation can
 * first announce a map type from the stored "in China" flag. If location permissions are granted,
 * it then runs one single-shot AMap fix whose result may announce a corrected type, store the flag
 * and release the locator. notifyMapType checks for the Google service packages on a pool thread,
 * then runs the matching runnable and callback on the main thread. reverseGeocode sends Google
 * requests to MapApiManager and any other map type to AMapLocator.
 */
package com.selrivo.youpu.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.MapApiManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.SystemTool;

public class MapManager {
    private static final String TAG = "MapManager";

    public enum MapType {
        Amap,
        Google
    }

    public interface LocationReleaser {
        void release();
    }

    /**
     * Returns null when either location permission is missing. Otherwise it returns a releaser the
     * caller can use to stop the fix early; the listener also calls it after the first non-null
     * location.
     */
    public static LocationReleaser startLocation(
            boolean calcMapType, final Runnable amapRunnable, final Runnable googleRunnable,
            final ICallback<MapType> callback) {
        // Stays true when calcMapType is false. It then feeds only the two notified flags below,
        // which are both false in that case.
        boolean isInChinaConfig = true;//配置标识
        if (calcMapType) {
            isInChinaConfig = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                    ESNConstants.PrefsConfig.PREFS_KEY_IS_IN_CHINA, true);
            // This announcement happens before the permission check, so with calcMapType set the
            // caller gets a map type even without location permission.
            notifyMapType(isInChinaConfig, amapRunnable, googleRunnable, callback);
        }

        //如果没有权限，直接返回掉。
        if (PackageManager.PERMISSION_GRANTED !=
                ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED !=
                        ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        // A one-element array lets the listener and the releaser share and null out the same
        // locator. The null check makes repeated release calls do nothing.
        final AMapLocator[] locationHelper = {new AMapLocator()};
        final LocationReleaser releaser = new LocationReleaser() {
            @Override
            public void release() {
                EsnLogger.i(TAG, "locationReleaseHelper release..." + locationHelper[0], true);
                if (locationHelper[0] != null) {
                    locationHelper[0].stop();
                    locationHelper[0].destroy();
                    locationHelper[0] = null;
                }
            }
        };

        //已按国外配置通知过地图类型
        final boolean notifiedAbroad = calcMapType && !isInChinaConfig;
        //已按国内配置通知过地图类型
        final boolean notifiedInChina = calcMapType && isInChinaConfig;

        locationHelper[0].init(ESNBaseApplication.getContext(), createLocationOption(),
                new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        EsnLogger.i(
                                TAG, "getMapType onLocationChanged:" + aMapLocation + " locationHelper:" +
                                        locationHelper[0], true);
                        if (null != aMapLocation) {
                            int errorCode = aMapLocation.getErrorCode();
                            // A successful fix where AMap has no map data counts as abroad. Google
                            // is announced, with Amap as the fallback, only if abroad was not
                            // already announced, and false is stored.
                            if (0 == errorCode && !AMapLocator.isMapDataAvailable(
                                    ESNBaseApplication.getContext(),
                                    aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                                //之前已按国外状态通知过时，不需要再触发地图切换
                                if (!notifiedAbroad) {
                                    notifyMapType(false, amapRunnable, googleRunnable, callback);
                                    SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                            ESNConstants.PrefsConfig.PREFS_KEY_IS_IN_CHINA, false);
                                }
                            } else if (!notifiedInChina && (0 == errorCode || !calcMapType)) {
                                notifyMapType(true, amapRunnable, googleRunnable, callback);
                                // The flag is stored only from a successful fix, so a failed fix
                                // never overwrites it.
                                if (0 == errorCode) {
                                    SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                            ESNConstants.PrefsConfig.PREFS_KEY_IS_IN_CHINA, true);
                                }
                            }
                            // The locator is released after any non-null result, success or error,
                            // so each startLocation gives at most one location callback.
                            releaser.release();
                        }
                    }
                });
        locationHelper[0].start();
        return releaser;
    }

    private static void notifyMapType(
            final boolean isInChina, final Runnable amapRunnable, final Runnable googleRunnable,
            final ICallback<MapType> callback) {
        // The package checks run off the main thread. The runnables and callback are then posted
        // to the main handler, so callers always receive them on the main thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isGoogleAvailable = isGoogleAvailable();
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Amap is used when in China or when Google services are missing, so a
                        // device abroad without both packages still gets AMap.
                        if (isInChina || !isGoogleAvailable) {
                            if (null != amapRunnable) {
                                amapRunnable.run();
                            }

                            if (null != callback) {
                                callback.onResult(MapType.Amap);
                            }
                        } else {
                            if (null != googleRunnable) {
                                googleRunnable.run();
                            }

                            if (null != callback) {
                                callback.onResult(MapType.Google);
                            }
                        }
                    }
                });
            }
        });
    }

    private static boolean isGoogleAvailable() {
        boolean googleEnable = false;
        try {
            // Both the gsf and gms packages must be present. Any exception during the check counts
            // as Google being unavailable.
            boolean gsfEnable = SystemTool.isAvilible(ESNBaseApplication.getContext(), "com.google.android.gsf");
            boolean gmsEnable = SystemTool.isAvilible(ESNBaseApplication.getContext(), "com.google.android.gms");
            EsnLogger.i("sign", "google enable   gsfEnable:" + gsfEnable + " gmsEnable:" +
                    gmsEnable);
            if (gsfEnable && gmsEnable) {
                googleEnable = true;
            }
        } catch (Exception e) {
            googleEnable = false;
        }

        return googleEnable;
    }

    /**
     * Asks for a single high-accuracy fix using the newest location with caching off, which fits
     * the single result startLocation expects.
     */
    private static AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption locationOption = new AmapLocationOption();
        locationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置为单次定位模式
        locationOption.setOnceLocation(true);
        // 单次定位最新策略
        locationOption.setOnceLocationLatest(true);
        // 关闭缓存机制，配合单次以达到实时的需求
        locationOption.setLocationCacheEnable(false);
        return locationOption;
    }

    /**
     * 逆地理编码
     */
    public static void reverseGeocode(
            MapType mapType, final android.location.Location ret, final ICallback<String> callback) {
        // Only Google goes to MapApiManager, with latitude and longitude as strings. Amap or a
        // null mapType goes to AMapLocator.
        if (MapType.Google == mapType) {
            MapApiManager.getAddress(String.valueOf(ret.getLatitude()),
                    String.valueOf(ret.getLongitude()),
                    new ICallback<String>() {
                        @Override
                        public void onResult(String value) {
                            notifyCallback(value);
                        }

                        public void notifyCallback(final String address) {
                            if (null != callback) {
                                callback.onResult(address);
                            }
                        }
                    });
        } else {
            AMapLocator.reverseGeocode(ESNBaseApplication.getContext(),
                    new LatLonPoint(ret.getLatitude(), ret.getLongitude()),
                    new AMapLocator.AddressCallback() {
                        @Override
                        public void getAddressName(String address) {
                            if (null != callback) {
                                callback.onResult(address);
                            }
                        }
                    });
        }
    }
}
