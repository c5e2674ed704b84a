/*
 * Opens activities from the live_video plugin through RePlugin and initializes a scan manager
 * inside a plugin by reflection. Each method uses the application context and returns true only
 * when the start or initialization went through.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.lang.reflect.Method;

public class PluginLauncher {

    public static boolean startPanelActivity(){
        boolean result = false;
        Intent intent = RePlugin.createIntent("live_video", "com.live.LiveSettingActivity");
        // The context passed to startActivity is the application context, not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required for the start to be allowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result = RePlugin.startActivity(ESNBaseApplication.getContext(), intent);
        return result;
    }

    public static boolean startLiveActivity(String pushUrl ,int videoResolution,boolean screenOrientation){
        boolean result = false;
        Intent intent = RePlugin.createIntent("live_video", "com.live.LiveActivity");
        intent.putExtra("videoResolution", videoResolution);
        intent.putExtra("screenOrientation",screenOrientation);

        intent.putExtra("pushurl",pushUrl);
        // The camera, bitrate and frame-rate extras are fixed values; only the push URL,
        // resolution and orientation come from the caller.
        intent.putExtra("cameraFrontFacing", 1);
        intent.putExtra("minBitrate", 240);
        intent.putExtra("maxBitrate", 1500);
        intent.putExtra("initBitrate", 1500);
        intent.putExtra("frameRate", 30);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result = RePlugin.startActivity(ESNBaseApplication.getContext(), intent);
        return result;
    }


    public static boolean initScanPlugin() {
        // 通过插件的类加载器反射调用扫码管理器的初始化方法
        try {
            // A missing plugin, class or method, or an exception thrown by init, lands in the
            // catch below and makes the method return false.
            Class sScanManager = RePlugin.fetchClassLoader("").loadClass("com.pda.barcode.manager.ScanManager");
            Method initMethod = sScanManager.getMethod("init", Context.class);
            // The receiver is null because init is called as a static method.
            initMethod.invoke(null, ESNBaseApplication.getContext());
            return true;
        } catch (Exception e) {
            MLog.i("PluginBiz", "launchPlugin exception:"+e);
        }
        return false;
    }

}
