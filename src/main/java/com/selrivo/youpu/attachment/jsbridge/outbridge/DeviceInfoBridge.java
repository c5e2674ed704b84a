/*
 * Answers a web page with a compact device profile: maker, model, OS version, screen size and
 * density, app version name, language and a device ID. handle fills an OutDeviceInfo
 * synchronously, wraps it in a Jmodel and sends its JSON through the callback; args are never
 * read.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.model.OutDeviceInfo;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 获取精简设备信息
 */
public class DeviceInfoBridge extends BaseJsHandler {

    public DeviceInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject args) {
        OutDeviceInfo deviceInfo = new OutDeviceInfo();
        // The manufacturer is used when set, else Build.BRAND.
        deviceInfo.setBrand(TextUtils.isEmpty(Build.MANUFACTURER)?Build.BRAND : Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setSystem(DeviceInfoUtils.getOSVersion());

        WindowManager wm = (WindowManager) YouPuApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Without a window manager the metrics keep DisplayMetrics defaults instead of failing.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displaymetrics);
        }
        deviceInfo .setScreenWidth(displaymetrics.widthPixels);
        deviceInfo.setScreenHeight(displaymetrics.heightPixels);
        // density is the scale against a 160 dpi baseline, e.g. 3.0 on a 480 dpi screen.
        deviceInfo.setPixelRatio(displaymetrics.density);
        deviceInfo.setYZVersion(DeviceInfoUtils.getVersionName(YouPuApplication.getContext()));
        deviceInfo.setYZLanguage(LanguageUtil.getLanguageString());
        deviceInfo.setDeviceId(Util.getDeviceId(YouPuApplication.getContext()));

        Jmodel model = new Jmodel();
        model.setData(deviceInfo);
        // Sent directly through callback rather than through respond.
        callback.callback(GsonUtils.toJson(model));

    }



    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
