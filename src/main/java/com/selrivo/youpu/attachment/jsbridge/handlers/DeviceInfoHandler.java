/*
 * Answers a bridge request for device information once READ_PHONE_STATE is granted. handle stores
 * the host activity and context in fields, then requests the permission through the host fragment.
 * On a grant, reportDeviceInfo fills a DeviceInfo from display metrics, build properties, network
 * type and device identifiers, and sends it through the callback as JSON. On a refusal, a dialog
 * sends the user to system settings and finishes the host activity. The report and the dialog both
 * read the fields that handle sets, so handle must run first. release disposes the permission
 * subscription if it is still pending.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.model.DeviceInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.util.rxpermissions2.Permission;
import com.galnovex.chaoke.base.esn.util.rxpermissions2.RxPermissions;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * <p>
 * 使用deviceInfo
 */
public class DeviceInfoHandler extends BaseJsHandler {
    /**
     * Kept so that release can dispose the permission request if its result has not arrived yet.
     */
    private Disposable permissionSubscription;
    /**
     * Set by handle. It is read by the screen, tablet and network lookups and by the dialog's
     * finish call.
     */
    private Activity activity;
    private Context context;


    public DeviceInfoHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView attachment, JSONObject data) {
        activity = attachment.getHostActivity();
        context = attachment.getContext();
        requestPhoneStatePermission(attachment.getHostFragment());
    }

    private void reportDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppid("U8MAPORTAL");
        deviceInfo.setAppversion(DeviceInfoUtils.getVersionName(context));
        deviceInfo.setCarrier("jobject");
        deviceInfo.setDevicetype("esnweb");
        deviceInfo.setDevlanguage(MultiLanguageUtil.getInstance().getCurrentLanguage());
        deviceInfo.setOs("android");
        deviceInfo.setResolution(getResolution());
        deviceInfo.setOsversion(DeviceInfoUtils.getOSVersion());
        deviceInfo.setScreensi(getScreenSize());
        deviceInfo.setImei(Util.getDeviceId(context));
        deviceInfo.setWfaddress(getMacAddress(context));
        deviceInfo.setModel(android.os.Build.MODEL);
        deviceInfo.setType(getDeviceType());
        // Falls back to Build.BRAND when MANUFACTURER is empty.
        deviceInfo.setBrand(TextUtils.isEmpty(Build.MANUFACTURER) ? Build.BRAND : Build.MANUFACTURER);
        deviceInfo.setNettype(DeviceInfoUtils.getNetworkType(activity));
        // On an emulator, the fixed address replaces whatever getMacAddress returned.
        if (Util.isEmulator(context)) {
            deviceInfo.setWfaddress("AA:AA:AA:AA:AA:AA");
        }
        if (null != callback) {
            Jmodel jmodel = new Jmodel();
            jmodel.setData(deviceInfo);
            callback.callback(GsonUtils.toJson(deviceInfo));
        }
    }

    /*设备屏幕尺寸（寸）*/
    private String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Each side in pixels divided by its dpi gives that side in inches, and the diagonal is
        // the square root of their squares. For example, 1080 px and 1920 px at 400 dpi give 2.7
        // and 4.8 inches, so sqrt(7.29 + 23.04) ≈ 5.507.
        double x = Math.pow(screenWidth / dm.xdpi, 2);
        double y = Math.pow(screenHeight / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸

        // Uses the default-locale number format with at most one decimal, so 5.507 becomes "5.5".
        // The decimal separator follows the locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        return String.valueOf(nf.format(screenInches));
    }

    @Override
    public void release() {
        // Disposes only a subscription that exists and is still active, so calling release twice
        // is harmless.
        if (null != permissionSubscription && !permissionSubscription.isDisposed()) {
            permissionSubscription.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*设备分辨率  垂直分辨率x水平分辨率*/
    private String getResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Height is written first. For example, a 1080 by 1920 portrait display gives "1920x1080".
        return screenHeight + "x" + screenWidth;
    }

    /*设备 M（手机） P（平板）*/
    private String getDeviceType() {
        return DeviceInfoUtils.isTablet(activity) ? "P" : "M";
    }


    //获取WIFI Mac地址，无连接信息时返回设备序列号
    private static String getWifiMacAddress(Context context) {
        // The WifiManager is obtained from the application context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null) {
            info = wifi.getConnectionInfo();
        }

        // With no WifiManager or no connection info, the serial number stands in for the MAC.
        if (info == null) {
            return getSerialNumber();
        }

        return info.getMacAddress();
    }

    public static String getMacAddress(Context context) {
        String wfAddress;
        // From Android M on, the serial number is used instead of the Wi-Fi MAC. An empty result
        // falls back to the serial number, which is not upper-cased, while a non-empty result is
        // upper-cased.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wfAddress = getSerialNumber();
        } else {
            wfAddress = getWifiMacAddress(context);
        }
        return TextUtils.isEmpty(wfAddress) ? getSerialNumber() : wfAddress.toUpperCase();
    }


    @SuppressLint("MissingPermission")
    private static String getSerialNumber() {
        // This default is returned as spelled if every branch throws, because the catch swallows
        // the exception.
        String serial = "unkonwn";
        try {
            // Branches by SDK level. Q and above use Util.getU8UniqueId, P uses Build.getSerial,
            // levels above N use Build.SERIAL, and N and below use reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serial = Util.getU8UniqueId(ESNBaseApplication.getContext());// 获取28以上的编号方式
            } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P) {
                serial = android.os.Build.getSerial();
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
                // android 7.1及以上
                serial = android.os.Build.SERIAL;
            } else {
                // Reflection on the hidden SystemProperties.get reads "ro.serialno". Any failure
                // leaves the default value.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // android 7.0及以下
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception ex) {
        }
        return serial;
    }


    /**
     * 获取读取手机状态权限
     */
    public void requestPhoneStatePermission(Fragment fragment) {
        // requestEach emits one Permission per requested permission, so accept runs once for this
        // single request. The subscription is stored so that release can cancel it.
        permissionSubscription = new RxPermissions(fragment)
                .requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            //用户已经同意该权限
                            reportDeviceInfo();
                        } else {
                            //用户未授权，弹框提示去设置中开启权限
                            showPermissionDialog(fragment.getContext());
                        }
                    }
                });
    }

    /**
     * 提示获取权限
     */
    private void showPermissionDialog(final Context context) {
        DialogUtil.showDialog(context,
                context.getString(R.string.permission_apply),
                context.getString(R.string.phone_state_permission_hint), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button opens system settings, dismisses the dialog, and finishes the
                        // host activity that handle stored.
                        RedirectHelper.startSetting(context);
                        dialog.dismiss();
                        activity.finish();
                    }
                }, false);
    }
}
