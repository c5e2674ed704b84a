package com.galnovex.chaoke.base.esn.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.privilin.sdk.c_2;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.a_2;
import com.privilin.sdk.locate.b_2;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.util.List;

/**
 * PriviLin 扫描功能封装
 * 先初始化上下文并配置缓存时间和扫描间隔，在需要使用的页面开始扫描，不用时停止扫描
 */
public class BeaconSDKUtil {

    private final String mTAG = getClass().getSimpleName();
    private static volatile BeaconSDKUtil beaconSDKUtil;
    private BeaconSDKUtil() {
    }

    /**
     * 获取单例
     */
    public static BeaconSDKUtil getInstance() {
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
        a_2.a().a(context);
        return beaconSDKUtil;
    }

    /**
     * 设置缓存时间
     * @param cacheTimeMillisecond ms为单位
     */
    public BeaconSDKUtil setCacheTimeMillisecond(int cacheTimeMillisecond) {
        a_2.a().a(cacheTimeMillisecond);
        return beaconSDKUtil;
    }

    /**
     * 设置扫描间隔的时间
     * @param scanTimeIntervalMillisecond ms为单位
     */
    public BeaconSDKUtil setScanTimeIntervalMillisecond(int scanTimeIntervalMillisecond) {
        a_2.a().b(scanTimeIntervalMillisecond);
        return beaconSDKUtil;
    }

    /**
     * 开始扫描并返回 Beacons数据
     */
    public void startRanging(@NonNull final BeaconsListener beaconsListener) {
        //连接扫描服务
        a_2.a().a(new c_2() {
            @Override
            public void onServiceConnected() {
                a_2.a().a((b_2) null);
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
        a_2.a().a(new com.privilin.sdk.b_2() {
            @Override
            public void onRangedBeacons(b_2 region, List list) {
                beaconsListener.nearbyBeaconsInfo(list);
            }

            @Override
            public void onRangedNearbyBeacons(b_2 region, List list) {

            }

            @Override
            public void onRangedBeaconsMultiIDs(b_2 region, List list) {

            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopRanging(){
        a_2.a().c();
        a_2.a().b(null);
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
