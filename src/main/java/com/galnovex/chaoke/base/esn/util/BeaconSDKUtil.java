/*
 * Wraps the PriviLin BeaconScanner singleton behind one lazily created instance. Callers chain
 * init and the two timing setters, then call startRanging with a listener and stopRanging when
 * done. The listener is told when the scan service connects or disconnects and receives each
 * ranged beacon list. All scanner state lives in BeaconScanner; this class only forwards calls to
 * it.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.privilin.sdk.BeaconScanCallback;
import com.privilin.sdk.RangingListener;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.BeaconRegion;
import com.privilin.sdk.locate.BeaconScanner;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.util.List;

/**
 * PriviLin 扫描功能封装
 * 先初始化上下文并配置缓存时间和扫描间隔，在需要使用的页面开始扫描，不用时停止扫描
 */
public class BeaconSDKUtil {

    private final String mTAG = getClass().getSimpleName();
    /**
     * volatile ensures the double-checked locking below never publishes a partly built instance.
     */
    private static volatile BeaconSDKUtil beaconSDKUtil;
    private BeaconSDKUtil() {
    }

    /**
     * 获取单例
     */
    public static BeaconSDKUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (beaconSDKUtil==null) {
            synchronized (BeaconSDKUtil.class) {
                if (beaconSDKUtil==null) {
                    beaconSDKUtil = new BeaconSDKUtil();
                }
            }
        }
        return beaconSDKUtil;
    }

    /**
     * 初始化上下文
     */
    public BeaconSDKUtil init(Context context) {
        BeaconScanner.getInstance().setContext(context);
        // Returns the singleton so the setters can be chained after it.
        return beaconSDKUtil;
    }

    /**
     * 设置缓存时间
     * @param cacheTimeMillisecond ms为单位
     */
    public BeaconSDKUtil setCacheTimeMillisecond(int cacheTimeMillisecond) {
        // The "cache time" value is passed to the scanner as its scan period.
        BeaconScanner.getInstance().setScanPeriod(cacheTimeMillisecond);
        return beaconSDKUtil;
    }

    /**
     * 设置扫描间隔的时间
     * @param scanTimeIntervalMillisecond ms为单位
     */
    public BeaconSDKUtil setScanTimeIntervalMillisecond(int scanTimeIntervalMillisecond) {
        // The interval value is passed to the scanner as its rescan period.
        BeaconScanner.getInstance().setRescanPeriod(scanTimeIntervalMillisecond);
        return beaconSDKUtil;
    }

    /**
     * 开始扫描并返回 Beacons数据
     */
    public void startRanging(@NonNull final BeaconsListener beaconsListener) {
        //连接扫描服务
        BeaconScanner.getInstance().startScan(new BeaconScanCallback() {
            @Override
            public void onServiceConnected() {
                // Resets the region to null each time the service connects, then reports the
                // connection to the listener.
                BeaconScanner.getInstance().setRegion((BeaconRegion) null);
                beaconsListener.isServiceConnected(true);
                EsnLogger.i(mTAG, "SKYBeacon连接成功");
            }

            @Override
            public void onServiceDisconnected() {
                beaconsListener.isServiceConnected(false);
                EsnLogger.i(mTAG, "SKYBeacon连接失败");
            }
        });
        //扫描到 Beacon 的回调
        BeaconScanner.getInstance().setRangeListener(new RangingListener() {
            @Override
            public void onRangedBeacons(BeaconRegion region, List list) {
                // Only this callback is forwarded; the nearby and multi-ID results are ignored.
                // The raw list is passed on unchecked as List<PriviLin>.
                beaconsListener.nearbyBeaconsInfo(list);
            }

            @Override
            public void onRangedNearbyBeacons(BeaconRegion region, List list) {

            }

            @Override
            public void onRangedBeaconsMultiIDs(BeaconRegion region, List list) {

            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopRanging(){
        // Stops scanning first, then clears the region.
        BeaconScanner.getInstance().stopScan();
        BeaconScanner.getInstance().clearRegion(null);
    }

    /**
     * 返回 Beacons
     */
    public interface BeaconsListener{
        //扫描服务是否已连接
        void isServiceConnected(boolean isConnected);
        //扫描到附近的 Beacons
        void nearbyBeaconsInfo(List<PriviLin> beaconsList);
    }

}
