package com.selrivo.youpu.push.oppo;

import android.os.Build;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * Oppo 厂商推送的注册与注销。厂商推送只在 Oppo 的设备上可用；本应用未集成 Oppo 的推送 SDK，
 * 拿不到可上报给 IM 服务器（YYIMSettings.getSetOppoPushDeviceTokenUrl）的 regId，
 * 所以不注册，消息经 IM 长连接送达。
 */
public class OppoPushManager {
    private static final String TAG = "OppoPushManager";

    private static class SingletonHolder {
        private static final OppoPushManager instance = new OppoPushManager();
    }

    private OppoPushManager() {
    }

    public static OppoPushManager getInstance() {
        return SingletonHolder.instance;
    }

    private boolean isVendorDevice() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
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
