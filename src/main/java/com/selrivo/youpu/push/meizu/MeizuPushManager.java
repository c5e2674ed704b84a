package com.selrivo.youpu.push.meizu;

import android.os.Build;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * Meizu 厂商推送的注册与注销。厂商推送只在 Meizu 的设备上可用；本应用未集成 Meizu 的推送 SDK，
 * 拿不到可上报给 IM 服务器（YYIMSettings.getSetMzPushDeviceTokenUrl）的 regId，
 * 所以不注册，消息经 IM 长连接送达。
 */
public class MeizuPushManager {
    private static final String TAG = "MeizuPushManager";

    private static class SingletonHolder {
        private static final MeizuPushManager instance = new MeizuPushManager();
    }

    private MeizuPushManager() {
    }

    public static MeizuPushManager getInstance() {
        return SingletonHolder.instance;
    }

    private boolean isVendorDevice() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void register() {
        if (!isVendorDevice()) {
            YYIMLogger.i(TAG, "not support push");
            return;
        }
        YYIMLogger.i(TAG, "push sdk not integrated, skip register");
    }

    public void unregister() {
        if (isVendorDevice()) {
            YYIMLogger.i(TAG, "push sdk not integrated, nothing to unregister");
        }
    }
}
