package com.galnovex.uap.um.runtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnovex.uap.um.base.UMDslConfigure;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.control.UMMapActivity;
import com.galnovex.uap.um.control.UMTwoDCodeActivity;
import com.galnovex.uap.um.control.UMTwoDCodeUtils;
import com.galnovex.uap.um.control.imageselects.activity.AlbumActivity;
import com.galnovex.uap.um.control.imageselects.util.Bimp;
import com.galnovex.uap.um.control.imageselects.util.ImageItem;
import com.galnovex.uap.um.control.tellservice.ListeningCallService;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.galnovex.uap.um.core.OnDestroyListener;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.device.UMDeviceResource;
import com.galnovex.uap.um.device.UMDialogListener;
import com.galnovex.uap.um.dsl.video.VideoCameraRecordActivity;
import com.galnovex.uap.um.location.AMapLocProcessor;
import com.galnovex.uap.um.location.LocationFactory;
import com.galnovex.uap.um.location.LocationProcessor;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.UMBroadcastReceiver;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.DeviceUtils;
import com.galnovex.uap.um.util.MD5Util;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMContactUtil;
import com.galnovex.uap.um.util.UMEmployee;
import com.galnovex.uap.um.util.UMOpenLocalFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMDevice {

    /**
     * Holds the file name stem of the most recent QR image written by createTwocodeImage; that
     * method sets it just before saving and reads it back to build the returned path, so
     * overlapping calls see whichever value was set last.
     */
    private static String codeName; //条形码的名字

    // 传感器管理类
    public static SensorManager mSensorManager;
    /**
     * Assigned, together with mSensorManager, by listenGravitySensor and used by the shake
     * listener's vibration thread; closeGravitySensor sets both back to null. mSensorManager is
     * also assigned by startAccelerometerUpdates, so the two sensor features share that field.
     */
    public static Vibrator vibrator;
    /**
     * Created lazily by startAccelerometerUpdates and set back to null by
     * stopAccelerometerUpdates; while it exists, later start calls reuse it, so the callback keeps
     * receiving the arguments of the first start call.
     */
    private static SensorEventListenerCont sensorcontEventListener;
    private static File photoName = new File(Environment.getExternalStorageDirectory(), "IMG_" + SystemClock.currentThreadTimeMillis() + ".jpg");
    // 闪光灯
    private static Camera m_Camera = null;
    // 缺省上传目录
    private static String FILEPATH = "/";
    /**
     * Column order is relied on by getAddrBook, which reads position 0 as the display name and
     * position 1 as the phone number; reordering this array swaps those two fields in the result.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};

    /**
     * Hands the whole contact flow to UMDeviceResource.getTelephoneContent; nothing is returned or
     * called back from here.
     */
    public static void openAddressBook(UMEventArgs args) {
        UMActivity atc = args.getUMActivity();
        UMDeviceResource dr = new UMDeviceResource(atc);
        dr.getTelephoneContent();
    }

    /**
     * Reads the IPv4 address of the current Wi-Fi connection and formats it as dotted text,
     * wrapped in the service enter and exit calls.
     */
    public static String getWifiIP(UMEventArgs args) {
        RTHelper.enterService(UMDevice.class, "getWifiIP", args);
        UMActivity atc = args.getUMActivity();
        WifiManager wifiManager = (WifiManager) atc.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);// 获取wifi服务
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo.getIpAddress packs the address with the first octet in the lowest byte, so
        // bytes are taken from the low end upward: 0x0101A8C0 gives 192.168.1.1. Without a Wi-Fi
        // connection the value is 0 and the text is 0.0.0.0.
        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        RTHelper.exitService(UMDevice.class, "getWifiIP", args);
        return ip;
    }

    /**
     * 二维码读取
     * @param args
     */
    public static void readQRCode(UMEventArgs args){
        RTHelper.enterService(UMDevice.class, "readQRCode", args);
        // The image to decode comes from the src key and is passed to the bitmap decoder without
        // any path resolution.
        String path = args.getString("src");
        // A missing path reports an error through the callback and returns before any decoding is
        // attempted.
        if (TextUtils.isEmpty(path)){
            args.put("error", "图片路径不存在");
            RTHelper.execCallBack(args);
            return;
        }

        Result result = null;

        try {
            result = parseQRcodeBitmap(path);
        }catch (Exception e){
            args.put("error", "");
            RTHelper.execCallBack(args);
        }

        // parseQRcodeBitmap swallows decoder failures and returns null, so a null result is the
        // normal outcome for an image without a readable QR code; decoded but empty text is
        // reported the same way as an error.
        if (result == null){
            args.put("error", "");
            RTHelper.execCallBack(args);
        }else {
            String parseText = result.getText();
            if (!TextUtils.isEmpty(parseText)){
                // On success the decoded text goes under result and the same args object is handed
                // to the callback.
                args.put("result", parseText);
                RTHelper.execCallBack(args);
            }else {
                args.put("error", "");
                RTHelper.execCallBack(args);
            }

        }
        RTHelper.exitService(UMDevice.class, "readQRCode", args);
    }


    /**
     * 打开系统服务应用
     *
     * @param eventargs
     */
    public static void openSystemRequest(UMEventArgs eventargs) {
        eventargs.check("action");
        RTHelper.enterService(UMDevice.class, "openSystemRequest", eventargs);

        UMActivity atc = eventargs.getUMActivity();
        Uri uri = null;
        // The uri key is optional; without it the intent carries only an action.
        if (!TextUtils.isEmpty(eventargs.getString("uri"))) {
            uri = Uri.parse(eventargs.getString("uri"));
        }

        String action = eventargs.getString("action");
        // Short action names are expanded into the platform namespace: VIEW becomes
        // android.intent.action.VIEW, while a qualified name such as a.b.ACTION passes through
        // unchanged. Because the test is <= 0, a name that starts with a dot is prefixed as well.
        if (action.indexOf(".") <= 0) {
            action = "android.intent.action." + action;
        }
        Intent intent = new Intent(action);
        if (uri != null) {
            intent.setData(uri);
        }
        // The callback runs as soon as the activity is started, not when it finishes; if no app
        // handles the intent, startActivity throws ActivityNotFoundException and the callback
        // never runs.
        atc.startActivity(intent);
        RTHelper.execCallBack(eventargs);
        RTHelper.exitService(UMDevice.class, "openSystemRequest", eventargs);

    }

    /**
     * Copies every top-level key of the JSON object into the intent as a String extra via
     * optString, so numbers and booleans reach the target app as text, e.g. 5 becomes "5"; the
     * same intent object is returned.
     */
    private static Intent getIntent(JSONObject jo, Intent intent) {
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String name = it.next();
            intent.putExtra(name, jo.optString(name));
        }
        return intent;
    }

    /**
     * Launches another installed app by package name, passing the optional param entries as string
     * extras, and reports the outcome through a freshly built UMEventArgs.
     */
    public static void openApp(UMEventArgs args) {
        final UMActivity atc = args.getUMActivity();
        String packageName = args.getString("android_packagename");
        JSONObject jo = args.getJSONObject("param");
        PackageManager manager = atc.getPackageManager();
        // getLaunchIntentForPackage yields null when the package is not installed or has no
        // launcher entry, which is the only failure this method handles.
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // The error reply is a new args object, so callback and callback_object are copied
            // across explicitly to make the reply carry the caller's callback routing.
            UMEventArgs ue = new UMEventArgs(atc);
            ue.put("_status", "error");
            JSONObject _jsonobject = new JSONObject();
            try {
                _jsonobject.put("status", "没有访问权限或者应用不存在");
                _jsonobject.put("code", "0");
                ue.put("statuscode", _jsonobject.toString());
                String callback = args.getString("callback", "");
                Object callback_object = args.get("callback_object");
                ue.put("callback", callback);
                ue.put("callback_object", callback_object);
                RTHelper.execCallBack(ue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (jo != null) {
            // 处理参数传递
            intent = getIntent(jo, intent);
        }
        atc.startActivity(intent);
        // The success reply is built the same way, with code 1 at top level and an empty
        // statuscode, whereas the error reply carries code 0 inside its statuscode JSON text.
        UMEventArgs ue = new UMEventArgs(atc);
        ue.put("code", "1");
        ue.put("_status", "success");
        ue.put("status", "");
        ue.put("statuscode", "");
        String callback = args.getString("callback", "");
        Object callback_object = args.get("callback_object");
        ue.put("callback", callback);
        ue.put("callback_object", callback_object);
        RTHelper.execCallBack(ue);
    }

    public static void openWebView(UMEventArgs args) {
        // Reuses openSystemRequest by building a VIEW request whose uri is this call's url; the
        // temporary args hold only those two keys.
        UMEventArgs tmp = new UMEventArgs(args.getUMActivity());
        tmp.put("uri", args.getString("url"));
        tmp.put("action", "VIEW");
        openSystemRequest(tmp);
    }

    /**
     * Reports whether the network, GPS and passive location providers are enabled, both as a JSON
     * object under gpsstatus for the callback and as the returned string.
     */
    public static String getLocationInfo(UMEventArgs args) {
        RTHelper.enterService(UMDevice.class, "getLocationInfo", args);
        UMActivity atc = args.getUMActivity();
        LocationManager locManager = (LocationManager) atc
                .getSystemService(Context.LOCATION_SERVICE);
        JSONObject jo = new JSONObject();
        try {
            jo.put("net",
                    locManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER));// 判断网络定位
            jo.put("gps", locManager.isProviderEnabled(LocationManager.GPS_PROVIDER));// 判断GPS定位
            jo.put("passive",
                    locManager
                            .isProviderEnabled(LocationManager.PASSIVE_PROVIDER));// 判断被动定位
        } catch (JSONException e) {
            e.printStackTrace();
        }
        args.put("gpsstatus", jo);
        RTHelper.execCallBack(args);
        RTHelper.exitService(UMDevice.class, "getLocationInfo", args);

        return jo.toString();
    }

    /**
     * Collects device details through getDeviceInfo(Context), optionally binds them into the page
     * context, and runs the callback directly on the activity rather than through RTHelper.
     */
    public static String getDeviceInfo(UMEventArgs args) {
        RTHelper.enterService(UMDevice.class, "getDeviceInfo", args);
        JSONObject jsonObject = null;
        UMActivity activity = args.getUMActivity();
        try {
            jsonObject = getDeviceInfo(activity);
            // With bindfield present, the JSON object is stored in the UM context and dataBinding
            // refreshes the page so bound controls show it.
            if (args.containkey("bindfield")) {
                activity.getUMContext().setValue(args.getString("bindfield"), jsonObject);
                activity.dataBinding();
            }

            if (args.containkey("callback")) {
                String callback = args.getString("callback","");
                if (!Common.isEmpty(callback)){
                    activity.run(callback,args);
                }
            }
        } catch (JSONException e) {
        }

        RTHelper.exitService(UMDevice.class, "getDeviceInfo", args);
        // If building the JSON throws, the exception is dropped and the empty-string result tells
        // the caller nothing was collected.
        return null==jsonObject ? "" :jsonObject.toString();
    }

    /**
     * Builds the device description JSON. Any Context works, but the screen section is added only
     * when the context is an Activity, because the window manager is taken from it.
     */
    @SuppressLint("NewApi")
    public static JSONObject getDeviceInfo(Context context) throws JSONException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // The same device identifier is stored under both deviceid and imei.
        String deviceId = DeviceUtils.getDeviceId(context);
        String mac = DeviceUtils.getMac(context);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceid", deviceId);

        String ssid = wifiInfo.getSSID();
        int len = ssid.length();
        // getSSID normally returns the network name wrapped in double quotes, so the first and
        // last characters are cut: "Office" with its quotes becomes Office. A value of length 0 or
        // 1 becomes empty, and a value without quotes still loses its two end characters.
        String sss = len > 1 ? ssid.substring(1, len - 1) : ""; //当前连接的ssid
        jsonObject.put("wfaddress", mac);
        jsonObject.put("ssid", sss);
        jsonObject.put("imei", deviceId);
        jsonObject.put("model", android.os.Build.MODEL);
        jsonObject.put("", "android");
        jsonObject.put("version", android.os.Build.VERSION.RELEASE);
        jsonObject.put("version_name", Build.VERSION.RELEASE);
        jsonObject.put("kversion", "3.4.5");
        jsonObject.put("cpu", Build.CPU_ABI);
        jsonObject.put("manufacturer", Build.MANUFACTURER);
        jsonObject.put("bootloader", Build.BOOTLOADER);

        DisplayMetrics dm = new DisplayMetrics();

        if (context instanceof Activity){
            // From API 17 getRealMetrics measures the whole display including system bars; older
            // releases fall back to getMetrics, which leaves them out, so the reported height can
            // differ between the two paths.
            if (Build.VERSION.SDK_INT >= 17) {
                ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

            // scaledDensity includes the user's font scale, so the density reported here can
            // differ from the display density that px2dip divides by.
            float density = dm.scaledDensity;
            JSONObject screenObject = new JSONObject();
            // Width and height are reported in density-independent pixels, not raw pixels.
            screenObject.put("width",px2dip(context,dm.widthPixels));
            screenObject.put("height",px2dip(context,dm.heightPixels));
            screenObject.put("density",density);

            jsonObject.put("screen", screenObject);
        }

        return jsonObject;
    }

    /**
     * Converts pixels to dp by dividing by the display density and adding 0.5 before truncating,
     * which rounds non-negative values to the nearest integer: 1440 px at density 2.625 is 548.57,
     * plus 0.5 is 549.07, giving 549.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 震动事件
     *
     * @param args
     */
    public static void vibrator(UMEventArgs args) {
        // Vibrates once for the requested number of milliseconds, falling back to 500 ms when no
        // duration is supplied; no callback is fired.
        UMActivity activity = args.getUMActivity();
        final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        long time = args.getLong("", 500);
        vibrator.vibrate(time);
    }

    /**
     * Opens a local file in an external viewer after checking that its type is supported, building
     * the full path from filepath, filename and filetype.
     */
    public static void openFile(UMEventArgs newArgs) {
        newArgs.check("filename");
        newArgs.check("filetype");
        newArgs.check("filepath");
        Intent i = null;

        // UMOpenLocalFile.ishavethisfile decides whether the type is one a viewer intent can be
        // built for; unsupported types only show a message.
        if (UMOpenLocalFile.ishavethisfile(newArgs.getString("filetype"))) {// 过滤支持的类型名称
            String type = "";
            try {

                // The type is normalised to start with a dot, so pdf and .pdf are treated alike.
                String suffix = newArgs.getString("filetype").startsWith(".") ? newArgs.getString("filetype") : "." + newArgs.getString("filetype");

                // When the file name contains the suffix and has a dot, type becomes the text from
                // the last dot onward and the name is used as is: report.pdf with pdf gives .pdf
                // and the path filepath/report.pdf. With report and pdf, type stays empty and
                // UMFile.joinFileName combines name and type instead.
                int typeIndex = newArgs.getString("filename").lastIndexOf(suffix);
                int dotIndex = newArgs.getString("filename").lastIndexOf(".");
                if (dotIndex != -1 && typeIndex != -1) {
                    type = newArgs.getString("filename").substring(dotIndex, newArgs.getString("filename").length());
                }
                String path;
                if (TextUtils.isEmpty(type)) {
                    // Both branches join directory and name with exactly one slash, whether or not
                    // filepath already ends with one.
                    if (!newArgs.getString("filepath").endsWith("/")) {
                        path = newArgs.getString("filepath") + "/" + UMFile.joinFileName(newArgs.getString("filename"), newArgs.getString("filetype"));
                    } else {
                        path = newArgs.getString("filepath") + UMFile.joinFileName(newArgs.getString("filename"), newArgs.getString("filetype"));
                    }
                } else {
                    if (!newArgs.getString("filepath").endsWith("/")) {
                        path = newArgs.getString("filepath") + "/" + newArgs.getString("filename");
                    } else {
                        path = newArgs.getString("filepath") + newArgs.getString("filename");
                    }
                }

                // ThirdControl.getFile maps the joined path to an actual File, and its absolute
                // path is what gets tested for existence.
                File file = ThirdControl.getFile(newArgs.getUMActivity(), path);
                String filepath = file.getAbsolutePath();

                File f = new File(filepath);
                if (f.exists()) {
                    String downfilePath = newArgs.getUMActivity().getExternalFilesDir(null).getPath()+"/"+newArgs.getString("filename");
                    // Another app cannot read files under /data/data or /data/user, so such files
                    // are copied into the app's external files directory and the copy is handed to
                    // the viewer. The copy is named by filename only, so opening two files with
                    // the same name overwrites the earlier copy.
                    if(filepath.startsWith("/data/data/") || filepath.startsWith("/data/user/")){
                        copyFile(filepath,downfilePath);
                        file = new File(downfilePath);
                        i = UMOpenLocalFile.getAttachmentIntent(newArgs.getUMActivity(), file, newArgs.getString("filetype"));
                    }else{
                        i = UMOpenLocalFile.getAttachmentIntent(newArgs.getUMActivity(), f, newArgs.getString("filetype"));
                    }
                    newArgs.getUMActivity().startActivity(i);
                } else {
                    newArgs.getUMActivity().showMessage("the file not exists");
                }

            } catch (Exception e) {
                // Any failure here, including no installed app able to open the type, is reported
                // to the user only as a message.
                e.printStackTrace();
                newArgs.getUMActivity().showMessage("we can't find application with opened file");
            }
        } else {
            newArgs.getUMActivity().showMessage("不支持此格式文件");
        }
    }

    /**
     * 复制单个文件
     * <p>
     * oldFilePath String 原文件路径 如：c:/fqf.txt newFilePath String 复制后路径 如：f:/fqf.txt
     * return 原文件不存在返回1，文件复制失败返回2，否则返回0
     */
    private static int copyFile(String oldPath, String newPath) {
        // Copies one file byte for byte in 1444-byte chunks, overwriting newPath if it exists. It
        // returns 0 on success, 1 when the source is missing and 2 on any exception; upLoad
        // branches on these codes.
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {       //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int byteSum;
                while ((byteSum = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteSum);
                }
                fs.flush();
                fs.close();
                inStream.close();
            }else { //文件不存在时
                return 1;
            }
        } catch (Exception e) {
            Log.i("复制单个文件操作出错");
            e.printStackTrace();
            return 2;
        }
        return 0;

    }

    /**
     * 关闭手电筒
     *
     * @param args
     */
    public static void closeFlash(UMEventArgs args) {
        // Turns the torch off on the scanner's camera when CameraManager has one, otherwise on a
        // newly opened default camera, and keeps that camera in m_Camera.
        RTHelper.enterService(UMDevice.class, "closeFlash", args);
        try {
            if (CameraManager.get() != null) {
                m_Camera = CameraManager.get().getCamera();
            } else {
                m_Camera = Camera.open();
            }
            // Returning early here, or when the parameters are null, skips both the callback and
            // exitService; exceptions are swallowed with the same effect.
            if (m_Camera == null) {
                return;
            }
            Camera.Parameters parameters = m_Camera.getParameters();
            if (parameters == null) {
                return;
            }
            // A flash mode change takes effect only once written back with setParameters; the
            // preview is then started on the same camera.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            m_Camera.setParameters(parameters);
            m_Camera.startPreview();
            RTHelper.execCallBack(args);
            RTHelper.exitService(UMDevice.class, "closeFlash", args);

        } catch (Exception ex) {
        }
    }

    /**
     * 打开手电筒
     *
     * @param args
     */
    public static void openFlash(UMEventArgs args) {
        // Mirror of closeFlash that sets FLASH_MODE_TORCH, which keeps the light on continuously
        // until another mode is set, and shares the same m_Camera field.
        RTHelper.enterService(UMDevice.class, "openFlash", args);
        try {
            if (CameraManager.get() != null) {
                m_Camera = CameraManager.get().getCamera();
            } else {
                m_Camera = Camera.open();
            }
            if (m_Camera == null) {
                return;
            }
            Camera.Parameters parameters = m_Camera.getParameters();
            if (parameters == null) {
                return;
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            m_Camera.setParameters(parameters);
            m_Camera.startPreview();

            RTHelper.execCallBack(args);
            RTHelper.exitService(UMDevice.class, "openFlash", args);
        } catch (Exception ex) {
        }
    }

    /**
     * 身份证外部接口启动
     *
     * @param args
     */
    public static UMEventArgs openAuthentication(UMEventArgs args) {
        // Starts an external identity-verification activity by explicit component name with six
        // string extras, and returns an args object that the result listener fills in later.
        UMActivity atc = args.getUMActivity();
        final UMEventArgs re = new UMEventArgs(atc);
        final String callback = args.getString("callback", "");
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.asiainfo.cm10085", "com.asiainfo.cm10085.IdentityAuthenticationActivity");
        intent.setComponent(cn);
        intent.putExtra("transactionID", args.getString("transactionID"));
        intent.putExtra("billId", args.getString("billId"));
        intent.putExtra("account", args.getString("account"));
        intent.putExtra("channelCode", args.getString("channelCode"));
        intent.putExtra("provinceCode", args.getString("provinceCode"));
        intent.putExtra("signature", args.getString("signature"));
        // The listener does not check requestCode, so any activity result delivered to this page
        // while it is the registered listener goes through it.
        atc.startActivityForResult(intent, 9999);
        atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {
            @Override
            public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                try {
                    // The reply is built by string concatenation: result true and idCard X give
                    // {"result":true,"idCard":"X"}. A null data intent throws inside the try and
                    // is swallowed, so no callback runs.
                    boolean result = data.getExtras().getBoolean("result", false);
                    String idCard = data.getStringExtra("idCard");
                    String jsonStr = "{\"result\":" + result + ",\"idCard\":" + "\""+idCard+"\"}";
                    re.put("requestCode", requestCode);
                    re.put("resultCode", resultCode);
                    re.put("data", jsonStr);
                    if (!Common.isEmpty(callback)) {
                        atc.run(callback, re);
                    }
                } catch (Exception e) {
                }

            }

        });
        // re is returned before the external activity finishes, so at this point it holds no
        // result keys yet.
        return re;
    }


    /**
     * Launches the system camera to write a photo into a fresh file, then in the result listener
     * fixes its rotation, optionally compresses it, and hands the path to the callback and the
     * bound field.
     */
    public static void openCamera(UMEventArgs args) {
        UMActivity atc = args.getUMActivity();
        File file = UMFile.getExternalDirRandomFileName(args.getUMActivity(), "jpg");
        String bindfield = args.getString("bindfield");
        String callbakc = args.getString("callback","");
        // albumpath is added before args.toString() is saved to preferences, so the listener can
        // recover the target path after the camera returns; the listener reads the saved text, not
        // this args object.
        args.put("albumpath", file.getPath());
        if (ContextCompat.checkSelfPermission(atc, Manifest.permission.CAMERA)!= 0){
            ActivityCompat.requestPermissions(atc,new String[]{},321);
        }
        Uri u;
        if (Build.VERSION.SDK_INT >= 24){
            u = FileProvider.getUriForFile(atc, atc.getPackageName() + ".provider",new File(file.getPath()));
        }else {
            u = Uri.parse("file://" + file.getPath());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        intent.putExtra("return-data", false);
        // callback_object is captured here because it cannot survive the string round trip through
        // SharedPreferences.
        final Object callback_object = args.get("callback_object");
        atc.startActivityForResult(intent, 1000);
        // commit writes synchronously, so the saved args exist before the camera activity can
        // return. This flow uses the filesimg key, while capturePhoto and openPhotoAlbum use
        // fileimg.
        atc.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE).edit()
                .putString("filesimg", args.toString()).commit();
        atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {
            @Override
            public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                // Cancelled or failed captures are ignored without any callback.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                switch (requestCode) {
                    case 1000:
                        UMEventArgs ume = new UMEventArgs(atc);
                        String fileImg = atc.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE)
                                .getString("filesimg", "");
                        // The saved text is parsed as a map printout of the form {k1=v1, k2=v2}:
                        // the outer characters are dropped, entries are split on commas and each
                        // entry on =. {albumpath=/x/a.jpg, callback=cb} yields albumpath /x/a.jpg
                        // and callback cb; a value containing a comma or = is cut at that
                        // character, and entries without = are skipped.
                        String[] filesString = fileImg.substring(1, fileImg.length() - 1).split(",");
                        // 转换成map

                        for (int i = 0; i < filesString.length; i++) {
                            String[] f = filesString[i].split("=");
                            if (f.length >= 2) {
                                ume.put(f[0].trim(), f[1].trim());
                            }
                        }
                        String path = ume.getString("albumpath");

                        //判断拍照的图片是不是侧方向的
                        if(readPictureDegree(path) != 0) {
                            // A photo whose EXIF orientation is 90, 180 or 270 degrees is rotated
                            // in place, source and save path being the same file, and the returned
                            // path replaces path.
                            UMEventArgs ume1 = new UMEventArgs(args.getUMActivity());
                            ume1.put("srcpath", path);
                            ume1.put("savepath", path);
                            ume1.put("angle", ""+readPictureDegree(path));
                            path = rotaingImageView(ume1);
                        }

                       // Compression happens only when compressionRatio was among the saved args;
                       // it writes a separate copy recorded under compressImgPath, while imgPath
                       // keeps the uncompressed file.
                       if (ume.containkey("compressionRatio")) {//压缩图片
                            compressionPhoto(atc, ume, path);
                        }

                        // The path is stored under the requested bindfield, defaulting to imgPath,
                        // and always under imgPath too, before albumpath is removed from the
                        // reply.
                        ume.put(ume.getString("bindfield", "imgPath"), path);
                        ume.put("imgPath",path);

                        ume.remove("albumpath");
                        // The callback fires only when a callback name was saved; if that call
                        // throws, it is retried once with _status set to error.
                        try {
                            if (!Common.isEmpty(ume.getString("callback", ""))) {
                                ume.put("callback_object", callback_object);
                                ume.put("_status", "success");
                                RTHelper.execCallBack(ume);
                            }
                        }catch (Exception e){
                            ume.put("callback_object", callback_object);
                            ume.put("_status", "error");
                            RTHelper.execCallBack(ume);
                        }
                        // Independently of the callback, the path is written into the page context
                        // and the page is bound again.
                        atc.getUMContext().setValue(ume.getString("bindfield"),path);
                        atc.onDatabinding();
                }

            }

        });
        args.setUMActivity(atc);
    }

    /**
     *  1.旋转图片的角度
     * @param path
     * @return
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to a clockwise rotation in degrees. Only the three pure
        // rotations are recognised; normal, mirrored and unknown orientations, and files whose
        // EXIF cannot be read, give 0.
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 2.旋转图片的角度
     * @param args
     * @return String
     */
    public static String rotaingImageView(UMEventArgs args) throws Error {
        // Rotates an image file by angle degrees and writes the result as JPEG to savepath, which
        // defaults to srcpath; angle stays at 100 when the key is missing or not an integer.
        int angle = 100;

        try {
            angle = Integer.parseInt(args.getString("angle"));
        }catch (Exception e){
        }
        String srcpath = args.getString("srcpath");
        String savepath = args.getString("savepath");
        // A missing source path throws Error rather than an Exception, so callers' catch
        // (Exception) blocks do not intercept it.
        if (TextUtils.isEmpty(srcpath)) throw new Error("");
        if (TextUtils.isEmpty(savepath)) {
            savepath = srcpath;
        }
        // Both paths are resolved through ThirdControl.getFile, and the resolved save path is
        // written back so the callback sees the absolute location.
        srcpath = ThirdControl.getFile(args.getUMActivity(),srcpath).getAbsolutePath();
        savepath = ThirdControl.getFile(args.getUMActivity(),savepath).getAbsolutePath();
        args.put("savepath",savepath);

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Log.i("angle2="+angle);
        // 旋转图片 动作
        Bitmap bitmap = UMFile.compressBitmap(srcpath, 0, 800, 1200);
        Bitmap mapBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        // 指定路径
        File file = new File(savepath);
        // 生成文件
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100 overwrites savepath, which is the source file itself when no
            // separate save path was given.
            mapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both bitmaps are recycled here; createBitmap can return the source bitmap itself
            // when the matrix changes nothing, and the second isRecycled check then sees it
            // already recycled.
            if (!bitmap.isRecycled()){
                bitmap.recycle();
            }
            if (!mapBitmap.isRecycled()){
                mapBitmap.recycle();
            }
            // The callback runs from finally, so it also fires when writing failed, but only when
            // the caller supplied callback or callback_object.
            if (args.containkey("callback_object") || args.containkey("callback")){
                RTHelper.execCallBack(args);
            }
        }

        return file.toString();
    }

    /**
     * Re-encodes an image as JPEG into the storage directory under its own name. compressionRatio
     * is a fraction turned into JPEG quality: the default 0.5 gives 50, and 0.8 gives 80.
     */
    public static void compressionPhoto(UMActivity activity, UMEventArgs ume, String imgPath) {
        Float compressionRatio = Float.valueOf(ume.getString("compressionRatio", "0.5"));
        Bitmap bitmap = BitmapUtil.newFile(activity, imgPath);
        //获取文件的名称
        String filename = imgPath.substring((imgPath.lastIndexOf("/") + 1), (imgPath.lastIndexOf(".")));
        //获取文件的后缀名称拼接压缩之后路径
        String compressFileName = getStorageDirectory(activity) + filename + imgPath.substring(imgPath.lastIndexOf("."));
        // For /sdcard/DCIM/a/IMG_1.jpg the name part is IMG_1 and the extension .jpg, so the copy
        // lands at the storage directory followed by IMG_1.jpg, and a source already in that
        // directory is overwritten by its own copy. The output is JPEG whatever the original
        // extension.
        ume.put("compressImgPath", compressFileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * compressionRatio), out);
    }

    /**
     * Returns the line number the SIM reports through TelephonyManager; carriers often leave it
     * unset, so null or an empty string are normal results.
     */
    public static String getPhone(UMEventArgs args) {
        UMActivity atc = args.getUMActivity();
        TelephonyManager tm = (TelephonyManager) atc
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    /**
     * Returns a directory path ending in a slash, so callers can append a file name directly. From
     * API 23 it is the app-specific external files directory, which needs no storage permission;
     * before that it is the external storage root.
     */
    public static String getStorageDirectory(Context context) {
        String result;
        if (Build.VERSION.SDK_INT >= 23) {
            result = context.getExternalFilesDir(null).getAbsolutePath()+FILEPATH;
        }else {
            result=Environment.getExternalStorageDirectory().getAbsolutePath()+FILEPATH;
        }
        return result;
    }

    /**
     * Returns the temp folder under the external storage root; the folder is not created here.
     */
    public static String getAppAlbumPath(UMEventArgs eventArgs) {
        return Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/temp/";
    }

    /**
     * Offers a two-item chooser, camera or gallery, and resolves either choice to a file path,
     * optionally through the crop activity, before calling back and binding.
     */
    public static void capturePhoto(final UMEventArgs eventArgs) {
        final File albumFile = UMFile.getExternalDirRandomFileName(eventArgs.getUMActivity(), "jpg");
        final String callback = eventArgs.getString("callback", "");
        final String bindfield = eventArgs.getString("bindfield");
        final String isneedcorp = eventArgs.getString("isneedcorp", "false");
        final Object callback_object = eventArgs.get("callback_object");

        // albumpath is put before savePhoto stores args.toString(), so the camera branch can read
        // the target file back; savePhoto also stores the crop flag the listener consults.
        eventArgs.put("albumpath", albumFile.getPath());
        // 设置回调，回调其他函数
        final UMActivity atc = savePhoto(eventArgs, isneedcorp);
        atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {

            @Override
            public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                //数据是使用Intent返回
                if (resultCode != Activity.RESULT_OK) return;
                String cropimg = "";
                // Gallery picks arrive with request code 3 and crop output with 12311. With
                // cropping on, the first pass only starts the crop into albumFile and returns, and
                // the second pass reports albumFile; with cropping off, the picked content URI is
                // turned into a file path.
                if (requestCode == 3 || requestCode == 12311) {
                    cropimg = getShearCompression(atc, "isneedcorp");
                    if (requestCode != 12311 && !cropimg.equals("false")) {
                        if (data == null) return;

                        cropImageUri(atc, data.getData(), 640, 640, 12311, albumFile.getAbsolutePath());

                        return;
                    } else {
                        if (cropimg.equals("false")) {
                            if (data == null) return;

                            cropimg = getUriToPath(atc, data.getData());
                        } else {
                            cropimg = albumFile.getAbsolutePath();
                        }
                    }

                    // The path goes under the caller's bindfield key and under imgPath before
                    // albumpath is removed.
                    eventArgs.put(eventArgs.getString("bindfield"), cropimg);
                    eventArgs.put("imgPath",cropimg);

                    eventArgs.remove("albumpath");
                    try {
                        if (!Common.isEmpty(eventArgs.getString("callback", ""))) {
                            eventArgs.put("callback_object", callback_object);
                            RTHelper.execCallBack(eventArgs);
                        }

                    }catch (Exception e){

                    }

                    atc.getUMContext().setValue(bindfield, cropimg);
                    atc.dataBinding();

                } else if (requestCode == 1) {
                    // Camera results carry no usable data intent because the photo was written to
                    // EXTRA_OUTPUT, so the target path is recovered from the args saved under
                    // fileimg and parsed the same way as in openCamera.
                    SharedPreferences sp = atc.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE);
                    String fileImg = sp.getString("fileimg", "");
                    String[] filesString = fileImg.substring(1,
                            fileImg.length() - 1).split(",");
                    // 转换成map
                    UMEventArgs ma = new UMEventArgs(atc);
                    for (int i = 0; i < filesString.length; i++) {
                        String[] f = filesString[i].split("=");
                        if (f.length >= 2) {
                            ma.put(f[0].trim(), f[1].trim());
                        }
                    }
                    cropimg = ma.getString("albumpath");

                    // Compression, the bound key and the callback all come from the parsed copy ma
                    // rather than eventArgs, so only values that survived the string round trip
                    // are used; callback_object is added back from the captured variable.
                    if(ma.containkey("compressionRatio")){//压缩图片
                        compressionPhoto(atc,ma,cropimg);
                    }

                    ma.put(ma.getString("bindfield"), cropimg);
                    ma.put("imgPath",cropimg);

                    ma.remove("albumpath");
                    try {
                        if (!Common.isEmpty(ma.getString("callback", ""))) {
                            ma.put("callback_object", callback_object);
                            RTHelper.execCallBack(ma);
                        }

                    }catch (Exception e){

                    }

                    atc.getUMContext().setValue(ma.getString("bindfield"), cropimg);
                    atc.onDatabinding();
                }
            }

        });
        eventArgs.setUMActivity(atc);
        // The dialog is shown after the listener is registered, so whichever activity is started
        // from it already has its result handler.
        AlertDialog alert = new AlertDialog.Builder(eventArgs.getUMActivity()).setItems(
                new String[]{"", ""}, new UMDialogListener(atc, eventArgs) {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 starts the camera with request code 1, writing to albumFile; any
                        // other item opens the image picker with request code 3. These codes must
                        // stay in step with the checks in the listener above.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri u;
                            // The FileProvider switch applies above API 23, the same boundary as
                            // openCamera's test for 24 and up.
                            if (Build.VERSION.SDK_INT>23){
                                if (ContextCompat.checkSelfPermission(atc, Manifest.permission.CAMERA) != 0) {
                                    ActivityCompat.requestPermissions(atc, new String[]{}, 321);
                                }
                                String pckname=atc.getPackageName();
                                u=FileProvider.getUriForFile(atc,pckname+".provider",new File(albumFile.getPath()));
                            }else {
                                u=Uri.parse("file://" + albumFile.getPath());
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            intent.putExtra("return-data", false);
                            atc.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                                    "image/*");
                            this.getEventArgs().getUMActivity().startActivityForResult(intent, 3);
                        }

                    }
                }).create();

        if (!alert.isShowing()) {
            alert.show();
        }

    }

    /**
     * Stores the args printout and the crop flag in the cameraimgname preferences with a
     * synchronous commit and returns the args' activity. Each call overwrites both values, so only
     * one photo flow can be pending at a time.
     */
    public static UMActivity savePhoto(UMEventArgs eventArgs, String cropimg) {
        UMActivity activity = eventArgs.getUMActivity();
        SharedPreferences sp = activity.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("fileimg", eventArgs.toString());
        edit.putString("isneedcorp",cropimg);
        edit.commit();
        return activity;
    }

    /**
     * Lets the user pick a media item and calls back with its file path, read from the media
     * store's _data column.
     */
    public static void captureVideo(UMEventArgs eventArgs) {
        final String callback = eventArgs.getString("callback", "");
        final UMActivity atc = eventArgs.getUMActivity();

        atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {
            @Override
            public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode,
                                           Intent data) {
                UMEventArgs tmpargs = new UMEventArgs(atc);
                // Nothing happens without a callback name, on a non-OK result or without a data
                // intent; the listener does not check the request code.
                if (Common.isEmpty(callback))
                    return;
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (data == null)
                    return;
                Uri uri = data.getData();
                String[] proj = {""};
                // 查询媒体库
                Cursor cursor = atc.managedQuery(uri, proj, null, null, null);
                // 获得文件路径列的索引
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // 将光标移至开头
                cursor.moveToFirst();
                // 根据索引值获取文件路径
                tmpargs.put("path", cursor.getString(column_index));
                // The callback receives a new args object that holds only path, not the caller's
                // original keys.
                atc.run(callback, tmpargs);
            }
        });
        eventArgs.setUMActivity(atc);
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setDataAndType(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                "video/*");
        eventArgs.getUMActivity().startActivityForResult(intent, 3);
    }

    /**
     * 启动二维码扫描界面
     *
     * @param eventArgs
     */
    public static void captureTwodcode(UMEventArgs eventArgs) {
        // Each scanner option is read as a string with a default and forwarded in the intent
        // bundle, e.g. framewidth 150 and frameheight 80 when not given; interpreting them is left
        // to UMTwoDCodeActivity.
        final String callback = eventArgs.getString("callback", "");
        final String bindfield = eventArgs.getString("bindfield", "");
        final String afteraction = eventArgs.getString("afteraction", "");
        final String framewidth = eventArgs.getString("framewidth", "150");
        final String frameheight = eventArgs.getString("frameheight", "80");
        final String frametext= eventArgs.getString("frametext", "对准二维码，条形码进行扫描");
        final String framevisible = eventArgs.getString("framevisible", "true");
        final String frameleft= eventArgs.getString("frameleft", "0");
        final String frametop= eventArgs.getString("frametop", "0");
        final String frameclose= eventArgs.getString("frameclose", "false");
        final String hastoast=eventArgs.getString("hastoast","false");
        final String formatcode=eventArgs.getString("formatcode","");

        final UMActivity atc = eventArgs.getUMActivity();
        Bundle b=new Bundle();
        b.putString("framewidth", framewidth);
        b.putString("frameheight",frameheight);
        b.putString("frametext", frametext);
        b.putString("framevisible", framevisible);
        b.putString("frameleft", frameleft);
        b.putString("frametop", frametop);
        b.putString("frameclose", frameclose);
        b.putString("hastoast", hastoast);
        b.putString("formatcode", formatcode);
        final Object callback_object = eventArgs.get("callback_object");
        Intent intent = new Intent(atc, UMTwoDCodeActivity.class);
        intent.putExtras(b);

        // Registered before startActivityForResult, so the result cannot arrive without a handler.
        // Only request code 32142, matching the start call, is handled, and a null data intent, as
        // from a cancelled scan, is ignored.
        atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {
            @Override
            public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                if (requestCode==32142){
                    if (data == null) return;
                    //扫描结果回传
                    try {
                        // The scanned text is stored on the original args under umdcode and bound
                        // to bindfield; the callback takes precedence, and afteraction runs only
                        // when no callback is set.
                        eventArgs.put("umdcode", data.getStringExtra("code"));
                        atc.getUMContext().setValue(bindfield, data.getStringExtra("code"));
                        atc.onDatabinding();
                        if (!Common.isEmpty(callback)) {
                            RTHelper.execCallBack(eventArgs);
                        } else if (!Common.isEmpty(afteraction)) {
                            atc.run(afteraction, eventArgs);
                        }
                    }catch (Exception e){
                    }

                }
            }
        });

        atc.startActivityForResult(intent, 32142);
    }
    /**
     * Returns each phone entry of the contacts provider as a JSON array of {phone, name}; the
     * service enter and exit calls are tagged with UMCtx.class.
     */
    public static String getAddrBook(UMEventArgs eventArgs) {
        RTHelper.enterService(UMCtx.class, "getAddrBook", eventArgs);
        UMActivity umActivity = eventArgs.getUMActivity();
        // Without an activity there is no content resolver, so an empty array is returned at once.
        if(umActivity == null){
            return "[]";
        }
        ContentResolver resolver = umActivity.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        JSONArray jsonarray = new JSONArray();
        if(phoneCursor != null){
            int index = 0;
            // Each row of the Phone table is one number, so a contact with two numbers appears
            // twice in the array.
            while (phoneCursor.moveToNext()) {
                JSONObject jsobject = new JSONObject();
                // 得到手机号码
                try {
                    jsobject.put("phone", phoneCursor.getString(1));
                    jsobject.put("name", phoneCursor.getString(0));
                    jsonarray.put(index++, jsobject);
                }catch (Exception e){}
            }
            phoneCursor.close();
        }
        RTHelper.execCallBack(eventArgs);
        RTHelper.exitService(UMCtx.class, "getAddrBook", eventArgs);
        return jsonarray.toString();
    }

	/**
	 * Only records service entry and exit and returns success; no contact is written.
	 */
	public static String addAddrBook(UMEventArgs eventArgs) {
		RTHelper.enterService(UMCtx.class, "addAddrBook", eventArgs);
		RTHelper.exitService(UMCtx.class, "addAddrBook", eventArgs);
		return "success";
	}
    public static void openPhotoAlbum(UMEventArgs eventArgs) {
        // The permission request is only started here; the method goes on without waiting for the
        // answer and ignores the boolean result.
        getRWStoragePermission(eventArgs.getUMActivity());
        // type multiple opens the in-app AlbumActivity with the max count as a string; any other
        // value uses the system picker for one image.
        if ("multiple".equals(eventArgs.getString("type"))) {//多图
            final UMActivity activity = eventArgs.getUMActivity();
            final String maxNum = eventArgs.getString("max");
            Intent intent = new Intent(activity,
                    AlbumActivity.class);
            intent.putExtra("max",maxNum);
            activity.startActivityForResult(intent, 3);
            activity.setOnUMActivityResultListener(new OnUMActivityResultListener() {
                @Override
                public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                    if (3 == requestCode) {
                        JSONArray array = new JSONArray();
                        // The selection is read from the static Bimp.tempSelectBitmap list rather
                        // than from the result intent, and is reported as an array of {path} for
                        // any result with request code 3, whatever the result code.
                        ArrayList<ImageItem> list = Bimp.tempSelectBitmap;
                        for (ImageItem image : list) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("path",image.imagePath);
                            } catch (JSONException e) {}
                            array.put(json);
                        }
                        eventArgs.put("images", array);
                        RTHelper.execCallBack(eventArgs);
                    }
                }
            });
        } else {
            final String callback = eventArgs.getString("callback");
            final Object callback_object = eventArgs.get("callback_object");
            final File albumFile = UMFile.getExternalDirRandomFileName(eventArgs.getUMActivity(), "jpg");
            final String bindfield = eventArgs.getString("bindfield");
            final String isneedcorp = eventArgs.getString("isneedcorp", "false");

            eventArgs.put("albumpath", albumFile.getPath());
            // 设置回调，回调其他函数
            final UMActivity atc = savePhoto(eventArgs, isneedcorp);
            // Unlike capturePhoto, this listener checks neither the result code nor any request
            // code other than 12311.
            atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {

                @Override
                public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode,
                                               Intent data) {
                    //数据是使用Intent返回
                    String cropimg = "";
                    String cropimgs = getShearCompression(atc, "isneedcorp");
                    // With cropping on, a pick starts the crop into albumFile; its result, with
                    // request code 12311, then takes the else branch and reports albumFile.
                    if ((requestCode != 12311 && !cropimgs.equals("false"))) {//需要裁剪时先启动裁剪
                        if(data == null) return;
                        cropImageUri(atc, data.getData(), 640, 640, 12311, albumFile.getAbsolutePath());
                    }else {
                        SharedPreferences sp = atc.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE);
                        String fileImg = sp.getString("fileimg", "");
                        String[] filesString = fileImg.substring(1,
                                fileImg.length() - 1).split(",");
                        // 转换成map
                        UMEventArgs ma = new UMEventArgs(atc);
                        for (int i = 0; i < filesString.length; i++) {
                            String[] f = filesString[i].split("=");
                            if (f.length >= 2) {
                                ma.put(f[0].trim(), f[1].trim());
                            }
                        }
                        if (cropimgs.equals("false")) {
                            if (data == null) return;
                            if(data.getData() != null && data.getData().toString().endsWith("media")){
                                Toast.makeText(eventArgs.getUMActivity(),"图片路径不存在", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            cropimg = getUriToPath(atc, data.getData());

                        } else {
                            cropimg = albumFile.getAbsolutePath();
                        }
                        // Only imgPath is added to the parsed args; the bound value goes to the
                        // bindfield captured at call time.
                        ma.put("imgPath",cropimg);
                        ma.remove("albumpath");
                        if(ma.containkey("compressionRatio")){//压缩图片
                            compressionPhoto(atc,ma,cropimg);
                        }
                        try {
                            if (!Common.isEmpty(ma.getString("callback", ""))) {
                                ma.put("callback_object", callback_object);
                                ma.put("_status", "success");
                                RTHelper.execCallBack(ma);
                            }
                        }catch (Exception e){
                        }
                        atc.getUMContext().setValue(bindfield, cropimg);
                        atc.dataBinding();

                    }
                }
            });
            eventArgs.setUMActivity(atc);
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            eventArgs.getUMActivity().startActivityForResult(intent, 3);
        }
    }
      public static String getUriToPath(Context context,Uri uri) {
        String img_path="";
        String[] proj = {"",""};

        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                img_path = cursor.getString(column_index);
            }
        }
        return img_path;
    }
    /**
     * Reads any string from the cameraimgname preferences and returns an empty string when the key
     * was never stored; the photo flows use it for the isneedcorp flag written by savePhoto.
     */
    public static String getShearCompression(Activity context,String type){
        String returnType = "";
        SharedPreferences sp = context.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE);
        return sp.getString(type,returnType);
    }
    public static void cropImageUri(Activity context,Uri uri, int outputX, int outputY,int requestCode,String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY",  1);
        intent.putExtra("outputX", outputX);// 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("output", Uri.parse("file://" + path));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 地图
     *
     * @param eventArgs
     */
    public static void gotoMapView(UMEventArgs eventArgs) {
        UMActivity atc = eventArgs.getUMActivity();
        Intent mapView = new Intent(atc, UMMapActivity.class);
        Bundle bundle = new Bundle();
        // Every key of the args is copied into the bundle as a string for UMMapActivity to read.
        for (String key : eventArgs.keySet()) {
            bundle.putString(key, eventArgs.getString(key));
            if (key.equalsIgnoreCase("aroundpoi")) {
                // 设置是否支持周边搜索功能
                if (eventArgs.getString(key).equalsIgnoreCase("true")) {
                }
            }
            if (key.equalsIgnoreCase("keyword")) {
                // 设置关键字搜索
                if (eventArgs.getString(key).equalsIgnoreCase("")) {
                }
            }
        }
        mapView.putExtras(bundle);
        atc.startActivity(mapView);
    }

    /**
     * gps定位功能
     * @param eventArgs
     */
    public static void getLocation(final UMEventArgs eventArgs) {
        RTHelper.enterService(UMDevice.class, "getLocation", eventArgs);
        // LocationFactory picks the location processor for this activity.
        final LocationProcessor process = LocationFactory.getProcessor(eventArgs.getUMActivity());
        // The callback receives the same args both for error code -1 and for success.
        process.location(process.getLocationInfo(eventArgs), new SimpleCallback() {

            @Override
            public void callback(int errorcode, Object result) {
                if(errorcode == -1){
                    RTHelper.execCallBack(eventArgs);
                }else {
                    RTHelper.execCallBack(eventArgs);
                }
            }
        });

        // The processor is released through a destroy listener when the activity goes away.
        eventArgs.getUMActivity().addDestroyListener(new OnDestroyListener() {

            @Override
            public void onDestroy() {
                process.destroy();
            }
        });
        // exitService runs right after the request is issued, normally before the location
        // callback arrives.
        RTHelper.exitService(UMDevice.class, "getLocation", eventArgs);
    }

    /**
     * Forwards to the processor only when it is an AMapLocProcessor; for any other processor the
     * call does nothing.
     */
    public static void uploadLocation(UMEventArgs eventArgs) {
        RTHelper.enterService(UMDevice.class, "uploadLocation", eventArgs);
        final LocationProcessor process = LocationFactory.getProcessor(eventArgs.getUMActivity());
        if (process instanceof AMapLocProcessor)
            ((AMapLocProcessor) process).uploadLocation(eventArgs);
        RTHelper.exitService(UMDevice.class, "uploadLocation", eventArgs);
    }

    /**
     * 判断GPS模块是否开启
     *
     * @param args
     */
    public static boolean getGPSState(UMEventArgs args) {
        // Only the GPS provider is tested; network location being enabled does not count.
        UMActivity activity = args.getUMActivity();
        LocationManager locManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        boolean result = locManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return result;

    }

    /**
     * 发送邮件，使用第三方工具
     */

    public static void sendMail(UMEventArgs eventArgs) {
        eventArgs.check("receive");
        eventArgs.check("content");
        // 邮件收件人
        String mailReceive = eventArgs.getString("receive", "");
        String mailCC = eventArgs.getString("cc");
        // 邮件标题
        String mailTitle = eventArgs.getString("title");
        // 邮件内容
        String mailContent = eventArgs
                .getString("content");
        UMActivity activity = eventArgs.getUMActivity();
        // Receivers are comma separated. With several receivers and a cc longer than one
        // character, the first receiver is the main address, the rest go as extra addresses and cc
        // is split on commas: receive a,b,c and cc d,e give main a, extras [b, c] and cc [d, e]. A
        // single receiver always takes the last branch, which drops cc, and a one-character cc
        // matches neither multi-receiver test.
        if (mailReceive.length()>1&&mailReceive.split(",").length>1&&mailCC.length()>1) {
           //多收件人抄送发送
            UMDeviceResource.sendEmail(activity,mailReceive.split(",")[0], mailTitle,
                    mailContent, Arrays.copyOfRange(mailReceive.split(","),1,mailReceive.split(",").length), mailCC.split(","));
        }else if (mailReceive.length()>1&&mailReceive.split(",").length>1&&mailCC.length()<1) {
            //多收件人发送
            UMDeviceResource.sendEmail(activity,mailReceive.split(",")[0], mailTitle,
                    mailContent, Arrays.copyOfRange(mailReceive.split(","),1,mailReceive.split(",").length), null);
        }else {
            //单收件人
            UMDeviceResource.sendEmail(activity,mailReceive, mailTitle, mailContent, null, null);
        }
    }

    /**
     * 发送短信
     */
    public static void sendMessage(UMEventArgs eventArgs) {
        // Sends one SMS through UMDeviceResource.sendSMS; receive and message are both checked
        // first.
        eventArgs.check("receive");
        eventArgs.check("message");

        // 短信接收号码
        String receive = eventArgs.getString("receive");
        // 短信内容
        String message = eventArgs.getString("message");

        UMDeviceResource umDeviceResource = new UMDeviceResource(
                eventArgs.getUMActivity());
        umDeviceResource.sendSMS(receive, message);
    }

    public static void sendMsg(UMEventArgs eventArgs) {
        // Maps this API's body key onto message and fills receive, then reuses sendMessage.
        eventArgs.put("receive", eventArgs.getString(""));
        eventArgs.put("message", eventArgs.getString("body"));
        sendMessage(eventArgs);
    }

    /**
     * 彩信发送
     */
    public static void sendMMS(UMEventArgs eventArgs) {
        // Sends a multimedia message with the image at imgpath through
        // UMDeviceResource.sendCaixin.
        eventArgs.check("receive");
        eventArgs.check("message");
        eventArgs.check("imgpath");

        // 短信接收号码
        String receive = eventArgs.getString("receive");
        // 短信内容
        String message = eventArgs.getString("message");
        String imgpath = eventArgs.getString("imgpath");

        UMDeviceResource umDeviceResource = new UMDeviceResource(
                eventArgs.getUMActivity());
        umDeviceResource.sendCaixin(receive, message, imgpath);
    }

    /**
     * Passes the number to UMDeviceResource.openCallPhone.
     */
    public static void callPhone(UMEventArgs eventArgs) {
        eventArgs.check("");
        String phoneCode = eventArgs.getString("");
        UMDeviceResource umDeviceResource = new UMDeviceResource(
                eventArgs.getUMActivity());
        umDeviceResource.openCallPhone(phoneCode);
    }

    /**
     * Renders the window's decor view into its drawing cache and returns a copy without the status
     * bar.
     */
    public static Bitmap getCaptureBitmap(UMEventArgs eventArgs) {
        final UMActivity atc = eventArgs.getUMActivity();
        final View rv = atc.getWindow().getDecorView();
        rv.setDrawingCacheEnabled(true);
        rv.buildDrawingCache();
        final Bitmap b1 = rv.getDrawingCache();
        Rect frame = new Rect();
        atc.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        boolean buleGetStatusHeight = eventArgs.getBoolean("frame", true);
        int statusBarHeight = frame.top;
        // frame.top is the status bar height, so the copy starts at that row and is that much
        // shorter: on a 1080 x 1920 display with top 63 the bitmap is 1080 x 1857. createBitmap
        // makes a new bitmap, so the drawing cache can be destroyed afterwards.
        Bitmap bmp = Bitmap.createBitmap(b1, 0, statusBarHeight, atc.getWindowManager()
                .getDefaultDisplay().getWidth(), atc.getWindowManager()
                .getDefaultDisplay().getHeight()
                - statusBarHeight);
        rv.destroyDrawingCache();
        return bmp;
    }

    /**
     * Fills a UMEmployee from the args, saves it through UMContactUtil.saveContactInfo, and
     * returns a JSON object with successInfo whatever the save did.
     */
    public static JSONObject saveContact(UMEventArgs eventArgs) {
        eventArgs.check("");
        UMActivity atc = eventArgs.getUMActivity();
        UMEmployee umEmployee = new UMEmployee();

        umEmployee.setEmployeeName(eventArgs.getString("employeename"));// 设置联系人姓名
        umEmployee.setMobile(eventArgs.getString(""));// 设置联系手机号码
        umEmployee.setJobName(eventArgs.getString("jobname")); // 设置联系人职位
        umEmployee.setOrgName(eventArgs.getString("orgname"));// 设置联系人单位
        umEmployee.setAddress(eventArgs.getString("address"));// 设置联系人办公地址
        umEmployee.setOfficeEmail(eventArgs.getString("email"));// 设置联系人办公邮箱
        umEmployee.setOfficeTel(eventArgs.getString("officetel"));// 设置联系人办公电话
        UMContactUtil.saveContactInfo(atc, umEmployee, eventArgs);
        JSONObject jo = new JSONObject();
        try {
            jo.put("successInfo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    /**
     * Returns the time zone id held statically by UMHRCalendarView, optionally binding it, and
     * fires the callback on every call.
     */
    public static String getTimeZoneID(UMEventArgs eventArgs){
        if (eventArgs.containkey("bindfield")) {
            eventArgs.getUMActivity().getUMContext().setValue(eventArgs.getString("bindfield"), UMHRCalendarView.timeZone);
            eventArgs.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(eventArgs);
        return UMHRCalendarView.timeZone;
    }
    /**
     * Same as getTimeZoneID, but for the time zone display name held by UMHRCalendarView.
     */
    public static String getTimeZoneDisplayName(UMEventArgs eventArgs){
        if (eventArgs.containkey("bindfield")) {
            eventArgs.getUMActivity().getUMContext().setValue(eventArgs.getString("bindfield"), UMHRCalendarView.timeZoneName);
            eventArgs.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(eventArgs);
        return UMHRCalendarView.timeZoneName;
    }
    /**
     * Turns each line of /proc/meminfo into a key and value split at the colon: MemTotal:  3872104
     * kB becomes MemTotal with value 3872104 kB, units kept. An IOException stops reading and
     * keeps the pairs read so far.
     */
    public static JSONObject getMemoryInfo(UMEventArgs eventArgs){
        JSONObject data = new JSONObject();
        FileReader fr;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader mBufReader = new BufferedReader(fr, 8192);
            String memText;
            while ((memText = mBufReader.readLine()) != null) {
                String[] memTextppt = memText.split(":");
                try {
                    data.put(memTextppt[0], memTextppt[1].trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mBufReader.close();
            fr.close();
        } catch (IOException e) {
        }
        if (eventArgs.containkey("bindfield")) {
            eventArgs.getUMActivity().getUMContext().setValue(eventArgs.getString("bindfield"), data);
            eventArgs.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(eventArgs);
        return data;
    }
    /**
     * Reports total and available space of the data partition in GB as doubles.
     */
    public static JSONObject getInternalMemoryInfo(UMEventArgs eventArgs){
        JSONObject data = new JSONObject();
        double[] retval = new double[2];
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long avaCount = stat.getAvailableBlocks();
        // Sizes are block count times block size in long arithmetic, then divided by 1024 three
        // times: 13107200 blocks of 4096 bytes are 53687091200 bytes, which gives 50.0.
        retval[0] = blockCount * blockSize;
        retval[1] = avaCount * blockSize;
        for (int i=0;i<3;i++) {
            retval[0] = retval[0]/1024;
            retval[1] = retval[1]/1024;
        }
        try {
            data.put("MemTotal", retval[0]);
            data.put("", retval[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventArgs.containkey("bindfield")) {
            eventArgs.getUMActivity().getUMContext().setValue(eventArgs.getString("bindfield"), data);
            eventArgs.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(eventArgs);
        return data;
    }
    /**
     * Reports size and free space of a removable card found through StorageManager's hidden
     * getVolumePaths method, called by reflection.
     */
    public static JSONObject getExternalStorageInfo(UMEventArgs eventArgs){
        JSONObject data = new JSONObject();
        double[] retval = new double[2];
        StorageManager sManager = (StorageManager) eventArgs.getUMActivity().getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = sManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sManager);
            // Only the second volume is examined, and only if its path contains sdcard in any
            // case; otherwise, and on any reflection or StatFs failure, both values stay 0.0.
            if (paths.length > 1) {
                String path = paths[1];
                if (path.toLowerCase().contains("sdcard")) {
                    File file = new File(path);
                    StatFs stat = new StatFs(file.getPath());
                    long blockSize = stat.getBlockSize();
                    long blockCount = stat.getBlockCount();
                    long avaCount = stat.getAvailableBlocks();
                    retval[0] = blockCount * blockSize;
                    retval[1] = avaCount * blockSize;
                    // The GB conversion is skipped when the total is 0.
                    if (retval[0] > 0) {
                        for (int i=0;i<3;i++) {
                            retval[0] = retval[0]/1024;
                            retval[1] = retval[1]/1024;
                        }
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            data.put("TotalSize", retval[0]);
            data.put("freeSize", retval[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventArgs.containkey("bindfield")) {
            eventArgs.getUMActivity().getUMContext().setValue(eventArgs.getString("bindfield"), data);
            eventArgs.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(eventArgs);
        return data;
    }

	/**
	 * Saves the current window without its status bar as a PNG named by the current time in
	 * milliseconds and resolved through ThirdControl.getFile.
	 */
	public static String screenshot(UMEventArgs eventArgs) {
        String bindField = eventArgs.getString("bindfield", "");
        String fileName = System.currentTimeMillis()+ ".png";
        String path = ThirdControl.getFile(eventArgs.getUMActivity(),fileName).getAbsolutePath();
        View rv = eventArgs.getUMActivity().getWindow().getDecorView();
        rv.setDrawingCacheEnabled(true);
        rv.buildDrawingCache();
        Bitmap b1 = rv.getDrawingCache();
        Rect frame = new Rect();
        eventArgs.getUMActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);
        Bitmap bmp = Bitmap.createBitmap(b1, 0, statusBarHeight, eventArgs.getUMActivity().getWindowManager()
                .getDefaultDisplay().getWidth(), eventArgs.getUMActivity().getWindowManager()
                .getDefaultDisplay().getHeight()
                - statusBarHeight);
        rv.destroyDrawingCache();

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The path is bound without a dataBinding call; outpath and the callback are set only
            // after a successful write, while the path is returned in every case.
            if (!TextUtils.isEmpty(bindField)) {
                eventArgs.getUMActivity().getUMContext().setValue(bindField, path);
            }
            eventArgs.put("outpath",path);
            RTHelper.execCallBack(eventArgs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Shows or hides the soft keyboard for the control named by viewId; an unknown id does
     * nothing.
     */
    public static void controlKeyboard(UMEventArgs eventArgs) {
        UMActivity activity = eventArgs.getUMActivity();
        eventArgs.getUMActivity();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean keyboardVisible = eventArgs.getBoolean("keyboardVisible",false);
        View v = eventArgs.getUMActivity().getControl(eventArgs.getString("viewId",""));
        if(v==null){
            return;
        }
        if(keyboardVisible){
            input.showSoftInput(v, 0);
        }else{
            input.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Returns image folder paths from the media store: with allFolders true a JSON array of
     * {path}, one per bucket name; otherwise the Camera bucket's folder, falling back to a DCIM
     * path.
     */
    public static String getAlbumPath(UMEventArgs eventArs) {
        Map<String, String> dirInfo = buildImagesBucketList(eventArs.getUMActivity());
        final String callback = eventArs.getString("callback", "");
        if (eventArs.getString("allFolders").equals("true")) {
            JSONArray jsonArrays = new JSONArray();
            Iterator<String> fds = dirInfo.keySet().iterator();
            while (fds.hasNext()) {
                JSONObject json = new JSONObject();
                try {
                    String fdName = fds.next();
                    json.put("path", dirInfo.get(fdName));
                    jsonArrays.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!Common.isEmpty(callback)) {
                RTHelper.execCallBack(eventArs);
            }
            return jsonArrays.toString();
        } else {
            // Only the Camera branch puts result and fires the callback; the DCIM fallback returns
            // its path with neither.
            if (dirInfo.containsKey("Camera")) {
                eventArs.put("result", dirInfo.get("Camera"));
                if (!Common.isEmpty(callback)) {
                    RTHelper.execCallBack(eventArs);
                }
                return dirInfo.get("Camera");
            } else {
                // When DCIM itself does not exist, DCIM/Camera/ is returned instead; neither
                // directory is created.
                String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "";
                File file = new File(storePath);
                if (!file.exists()) {
                    storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/";
                }
                return storePath;
            }
        }
    }

    /**
     * Maps each bucket display name to the folder of the first image found in it, and returns null
     * when the query has no rows.
     */
    public static Map<String, String> buildImagesBucketList(Context context) {
        Map<String, String> reMap = null;
        long startTime = System.currentTimeMillis();
        // 构造相册索引
        long endTime;
        String columns[] = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        // content://media/external/images/media
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                null);
        if (cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow("");
            int photoPathIndex = cur.getColumnIndexOrThrow("_data");

            int photoNameIndex = cur.getColumnIndexOrThrow("_display_name");
            int photoTitleIndex = cur.getColumnIndexOrThrow("title");
            int photoSizeIndex = cur.getColumnIndexOrThrow("_size");
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow("bucket_display_name");
            int bucketIdIndex = cur.getColumnIndexOrThrow("bucket_id");
            int picasaIdIndex = cur.getColumnIndexOrThrow("picasa_id");
            // 获取图片总数
            int totalNum = cur.getCount();

            reMap = new HashMap<String, String>();
            do {
                // Folders are keyed by display name, so two buckets with the same name in
                // different places collapse into the first one seen.
                String _id = cur.getString(bucketDisplayNameIndex);
                if (!reMap.containsKey(_id)) {
                    String path = cur.getString(photoPathIndex);
                    String subPath[] = path.split("/");
                    // The last path segment is removed: /sdcard/DCIM/Camera/IMG_1.jpg gives
                    // /sdcard/DCIM/Camera/.
                    path = path.replace(subPath[subPath.length - 1], "");
                    reMap.put(_id, path);
                }
            } while (cur.moveToNext());
        }
        endTime = System.currentTimeMillis();
        endTime = endTime - startTime;
        return reMap;
    }


    /**
     * Three outcomes: a non-empty callback starts the asynchronous PhoneContacts.getContacts and
     * returns callback; a callback key with an empty value returns an empty string; no callback
     * key returns the synchronous result as text.
     */
    public static String getContactPerson(UMEventArgs eventArgs) {
    	PhoneContacts contact = new PhoneContacts(eventArgs);
        if(eventArgs.containkey("callback")){
        	if (!Common.isEmpty(eventArgs.getString("callback", ""))){
        		contact.getContacts();
        		return "callback";
        	}
        	return "";
        }else {
        	return contact.getContactsSync().toString();
        }
    }

    /**
     * Builds a floating view from a class named by viewId and starts ListeningCallService with it
     * and the size and opacity settings.
     */
    public static void openTellWindowService(UMEventArgs evnetArgs) {
        String height = evnetArgs.getString("height");
        String width = evnetArgs.getString("width");
        String opacity = evnetArgs.getString("opacity", "1");
        String viewId = evnetArgs.getString("viewId");
        View v = null;

        try {
            Class<?> clas = Class.forName(viewId);
            Method method = clas.getMethod("getCurrentWindow",UMActivity.class,IBinderGroup.class,UMDslConfigure.class);
            // The class is created through its no-argument constructor, and getCurrentWindow is
            // invoked with the activity in both the UMActivity and IBinderGroup positions, so the
            // activity must also implement IBinderGroup. Any reflection failure leaves v null, and
            // the service is still started.
            v = (View) method.invoke(clas.newInstance(),evnetArgs.getUMActivity(),evnetArgs.getUMActivity(),new UMDslConfigure());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // The view and properties are handed over as static state before startService.
        ListeningCallService.setView(v);
        ListeningCallService.setProperty("width",width);
        ListeningCallService.setProperty("height",height);
        ListeningCallService.setProperty("opacity",opacity);
        Intent intent = new Intent(evnetArgs.getUMActivity(),ListeningCallService.class);
        evnetArgs.getUMActivity().startService(intent);
	}
    public static void closeTellWindowService(UMEventArgs evnetArgs){
    }

    /**
     * Sends the same text to each comma-separated number as a separate SMS, without trimming, so
     * 123, 456 sends to 123 and to " 456". No sent or delivery intents are passed, so no
     * per-message result is observed.
     */
    public static void SendMutilMessage(UMEventArgs evnetArgs){
        SmsManager smsManager = SmsManager.getDefault();
        String str = evnetArgs.getString("phones");
        String content = evnetArgs.getString("content");
        String[] phones = str.split(",");
        for (String phone : phones ) {
            if (phone != null && content != null) {
                smsManager.sendTextMessage(phone, null, content, null, null);
            }
        }
        evnetArgs.put("issend", "");//没有返回值状态  简单处理为""
        if (!Common.isEmpty(evnetArgs.getString("callback", ""))) {
            RTHelper.execCallBack(evnetArgs);
        }

    }




    /**
     * Reads the FTP settings, taking host or, failing that, url, and runs upLoad on a new thread
     * so the network work stays off the calling thread.
     */
    public static void ftpUpload(UMEventArgs evnetArgs){
        final String url = evnetArgs.getString("host", evnetArgs.getString("url"));
        final String port = evnetArgs.getString("port");
        final String username = evnetArgs.getString("username");
        final String password = evnetArgs.getString("password");
        final String remotePath = evnetArgs.getString("remotePath");
        final String fileNamePath = evnetArgs.getString("fileNamePath");
        final String fileName = evnetArgs.getString("fileName");
        final String remoteFileName = evnetArgs.getString("remoteFileName");
        final String compressSize = evnetArgs.getString("compressRatio");
        final String localFileFullName = evnetArgs.getString("localFileFullName");
        final Context cxt = evnetArgs.getUMActivity();
        evnetArgs.check("host");
        evnetArgs.check("port");
        evnetArgs.check("username");
        evnetArgs.check("password");
        evnetArgs.check("remotePath");
        new Thread() {
            public void run() {
                final UMEventArgs eventArgs = upLoad(cxt, url, port, username, password, remotePath, fileNamePath, fileName, remoteFileName, compressSize, localFileFullName);
                String callback = evnetArgs.getString("callback", "");
                if (Common.isEmpty(callback)) {
                    return;
                }
                // The callback is run through the activity from the worker thread, with the status
                // args that upLoad returned rather than the caller's args.
                eventArgs.getUMActivity().run(callback, eventArgs);
            }
        }.start();
    }

    /**
     * Uploads one local file over FTP and returns a new args object whose uploadstatus and
     * uploadfilefullpath describe the outcome.
     */
    public static UMEventArgs upLoad(Context cxt, String url, String port, String username, String password, String remotePath, String fileNamePath, String fileName, String remoteFileName, String compressSize, String localFileFullName) {
        UMEventArgs eventArgs=new UMEventArgs((UMActivity) cxt);
        // Either localFileFullName or fileNamePath is needed; without both the method returns at
        // once.
        if(TextUtils.isEmpty(localFileFullName) && TextUtils.isEmpty(fileNamePath)){
            eventArgs.put("downloadstatus","本地路径未设置");
            return  eventArgs;
        }

        if(!TextUtils.isEmpty(localFileFullName)){
            // A full local name is split at the last slash: /sdcard/a/b.jpg gives directory
            // /sdcard/a and name b.jpg, overriding fileNamePath and fileName.
            fileNamePath = localFileFullName.substring(0,localFileFullName.lastIndexOf("/"));
            fileName = localFileFullName.substring(localFileFullName.lastIndexOf("/")+1,localFileFullName.length());
        }

        FTPClient ftpClient = new FTPClient();
        FileInputStream fis = null;
        try {
            ftpClient.setConnectTimeout(10000);
            ftpClient.connect(url.startsWith("ftp") ?url.substring(6):url,Integer.parseInt(port));
            boolean loginSuccess = ftpClient.login(username,password);
            int replyCode = ftpClient.getReplyCode();
            // Upload goes ahead only if login returned true and the last reply code is a positive
            // completion (2xx).
            if(loginSuccess && FTPReply.isPositiveCompletion(replyCode)){
                if (!remotePath.endsWith("/")) {
                    remotePath=remotePath+"/";
                }
                if(!fileNamePath.endsWith("/")){
                    fileNamePath = fileNamePath + "/";
                }
                // With compressRatio set, the file is first copied into the app's external files
                // directory and re-encoded there as JPEG at that quality, 0 to 100; the copy, not
                // the original, is uploaded and then deleted.
                if(!TextUtils.isEmpty(compressSize)){
                    int status =copyFile(fileNamePath+fileName,cxt.getExternalFilesDir(null).getPath()+"/"+fileName);
                    if(status==1){
                        eventArgs.put("uploadstatus", "");
                        return  eventArgs;
                    }else if(status==2){
                        eventArgs.put("uploadstatus", "文件压缩出错!");
                        return eventArgs;
                    }else {
                        Bitmap bitmap = BitmapFactory.decodeFile(cxt.getExternalFilesDir(null).getPath()
                                + "/" + fileName);
                        int compressRatio = Integer.parseInt(compressSize);
                        try {
                            FileOutputStream out = new FileOutputStream(cxt.getExternalFilesDir(null).getPath()
                                    + "/" + fileName);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, out);
                            out.flush();
                            out.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fis = new FileInputStream(cxt.getExternalFilesDir(null).getPath()
                                + "/" + fileName);
                    }

                }else{
                    fis = new FileInputStream(fileNamePath+fileName);
                }

                // makeDirectory's result is ignored, so an existing remote directory is fine;
                // changeWorkingDirectory then makes the bare file name relative to it.
                ftpClient.makeDirectory(remotePath);
                ftpClient.changeWorkingDirectory(remotePath);
                //使用被动模式设为默认,设置IO传输模式及编码格式
                ftpClient.setBufferSize(1024);
                ftpClient.setControlEncoding("UTF-8");
                // Passive mode makes the client open the data connection to the server, which
                // works through client-side NAT and firewalls.
                ftpClient.enterLocalPassiveMode();
                // Binary type sends bytes unchanged; ASCII mode would alter line endings and
                // corrupt images.
                ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
                ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);

                String remoteFileF = new String(fileName.getBytes(""),"iso-8859-1");
                if(!TextUtils.isEmpty(remoteFileName)){
                    remoteFileF = new String(remoteFileName.getBytes(""), "iso-8859-1");
                    ftpClient.storeFile(remoteFileF, fis);
                }else{
                    ftpClient.storeFile(remoteFileF, fis);
                }
                File file = new File(cxt.getExternalFilesDir(null).getPath()
                        + "/" + fileName);
                // The temporary compressed copy is removed only when compression was requested.
                if(!TextUtils.isEmpty(compressSize) && file.exists()){
                    file.delete();
                }
                eventArgs.put("uploadstatus","");
                // The reported path is the remote directory plus the name actually stored.
                eventArgs.put("uploadfilefullpath", remotePath+remoteFileF);
            }else {
                eventArgs.put("uploadstatus", "");
                return  eventArgs;
            }

        } catch (SocketTimeoutException e){
            e.printStackTrace();
            eventArgs.put("downloadstatus", "");
        }catch (SocketException e) {
            e.printStackTrace();
            eventArgs.put("uploadstatus", "FTP客户端出错！");
        } catch (IOException e) {
            e.printStackTrace();
            eventArgs.put("uploadstatus","FTP客户端出错！");
        } finally{
            // The stream is closed and the connection dropped on every path, including early
            // returns from inside the try.
            try {
                if(fis!=null){
                    fis.close();
                }
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                eventArgs.put("uploadstatus","关闭FTP连接发生异常！");
            }
        }
        return eventArgs;
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned. From 23 on, a
     * missing write-storage permission starts a request with code 100 and returns false at once,
     * without waiting for the user's answer.
     */
    public static boolean getRWStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                ActivityCompat.requestPermissions(activity, new String[]{}, 100);
                return  false;
            }
            return true;
        }
        return  true;
    }
    /**
     * Same pattern as ftpUpload: settings are read here and downLoad runs on a new thread, with
     * the callback receiving downLoad's result args.
     */
    public static void ftpDownload(UMEventArgs evnetArgs) {
        final String url = evnetArgs.getString("host",evnetArgs.getString("url"));
        final String port = evnetArgs.getString("port");
        final String username = evnetArgs.getString("username");
        final String password = evnetArgs.getString("password");
        final String remotePath = evnetArgs.getString("remotePath");
        final String fileNamePath = evnetArgs.getString("fileNamePath");
        final String fileName = evnetArgs.getString("fileName");
        final String localPath = evnetArgs.getString("localPath");
        final String localFileName = evnetArgs.getString("localFileName");
        final String remoteFileFullName = evnetArgs.getString("remoteFileFullName");
        final Context cxt = evnetArgs.getUMActivity();

        evnetArgs.check("host");
        evnetArgs.check("port");
        evnetArgs.check("username");
        evnetArgs.check("password");
        new Thread() {
            public void run() {
                final UMEventArgs eventArgs = downLoad(cxt,url,port,username,password,remotePath,fileNamePath,fileName,localPath,localFileName,remoteFileFullName);
                String callback = evnetArgs.getString("callback", "");
                if (Common.isEmpty(callback)) {
                    return;
                }
                eventArgs.getUMActivity().run(callback, eventArgs);
            }
        }.start();
    }

    /**
     * Downloads one remote file into a local directory and returns a new args object with
     * downloadstatus and downloadfilefullpath.
     */
    public static UMEventArgs downLoad(Context cxt,String url, String port, String username,
                                       String password, String remotePath, String fileNamePath,
                                       String fileName, String localPath, String localFileName,
                                       String remoteFileFullName) {
        UMEventArgs eventArgs = new UMEventArgs((UMActivity) cxt);
        // Either a full remote name or a remote directory is required.
        if(TextUtils.isEmpty(remoteFileFullName) && TextUtils.isEmpty(remotePath)){
            eventArgs.put("downloadstatus", "");
            return eventArgs;
        }
        if (!TextUtils.isEmpty(remoteFileFullName)) {
            // A full remote name is split at the last slash: /pub/docs/a.pdf gives directory
            // /pub/docs and name a.pdf, and the local directory then comes from localPath.
            remotePath = remoteFileFullName.substring(0,remoteFileFullName.lastIndexOf("/"));// 获取远程文件地址
            fileName = remoteFileFullName.substring(
                    remoteFileFullName.lastIndexOf("/") + 1,
                    remoteFileFullName.length());
            fileNamePath=localPath;
        }
        FTPClient ftpClient = new FTPClient();
        FileOutputStream fos = null;
        try {
            ftpClient.setConnectTimeout(10000);// 超时连接
            ftpClient.connect(url.startsWith("ftp")?url.substring(6):url,Integer.parseInt(port));
            boolean loginSuccess = ftpClient.login(username,password);
            int replyCode = ftpClient.getReplyCode();
            if(loginSuccess && FTPReply.isPositiveCompletion(replyCode)){
                if(!remotePath.endsWith("/")){
                    remotePath=remotePath+"/";
                }
                if(!fileNamePath.endsWith("/")){
                    fileNamePath=fileNamePath+"/";
                }
                // The remote file must exist as a regular file, checked through ftpFileExist,
                // before any local file is created.
                boolean istrue = ftpFileExist(ftpClient, remotePath+fileName);
                if (istrue==true) {
                    //将远程文件缓存到本地
                    ftpClient.makeDirectory(remotePath);
                    ftpClient.changeWorkingDirectory(remotePath);

                    ftpClient.setBufferSize(1024);
                    ftpClient.setControlEncoding("UTF-8");
                    ftpClient.enterLocalPassiveMode();

                    ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
                    ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);

                    // A relative local directory is resolved through ThirdControl.getFile and
                    // given a trailing slash; absolute paths are used as given.
                    if (!fileNamePath.startsWith("/")) {
                        // 绝对路径不带结尾的分隔符，需要重新补上
                        fileNamePath = ThirdControl.getFile(cxt, fileNamePath).getAbsolutePath() + "/";
                    }
                    File f = new File(fileNamePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    File localFile = new File(fileNamePath + (TextUtils.isEmpty(localFileName) ? fileName : localFileName));
                    // The target must resolve inside the local directory: a localFileName of
                    // ../a.txt canonicalises outside it, so the method returns before opening any
                    // stream.
                    if (!isInsideDir(f, localFile)) {
                        eventArgs.put("downloadstatus","");
                        return  eventArgs;
                    }
                    String localFileF = null;
                    String remoteFileF = null;

                    // Without localFileName the file keeps its remote name; otherwise it is saved
                    // under localFileName.
                    if(TextUtils.isEmpty(localFileName)){
                        fos = new FileOutputStream(fileNamePath+fileName);
                        remoteFileF = new String(fileName.getBytes(""), "iso-8859-1");
                        localFileF = remoteFileF;
                        ftpClient.retrieveFile(remoteFileF, fos);
                    }else{
                        localFileF= new String(localFileName.getBytes(""), "iso-8859-1");
                        remoteFileF = new String(fileName.getBytes(""), "iso-8859-1");
                        fos = new FileOutputStream(fileNamePath+localFileName);
                        ftpClient.retrieveFile(remoteFileF, fos);
                    }
                    eventArgs.put("downloadstatus", "");
                    // The reported path is localPath as passed plus the local name, not the
                    // resolved directory.
                    eventArgs.put("downloadfilefullpath",localPath+localFileF);
                }else {
                    eventArgs.put("downloadstatus","");
                    return  eventArgs;
                }

            }else{
                eventArgs.put("downloadstatus","");
                return  eventArgs;
            }


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            eventArgs.put("downloadstatus","");
        }catch (IOException e) {
            e.printStackTrace();
            eventArgs.put("downloadstatus","FTP客户端出错！");
        } finally{
            try {
                if(fos!=null){
                    fos.close();
                }
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                eventArgs.put("downloadstatus","关闭FTP连接发生异常！");
            }
        }
        return eventArgs;
    }
    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a prefix match on a sibling: base /data/app becomes
        // /data/app/, so /data/apple/x is not counted as inside it.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 判断FTP服务器上的文件是否存在
     * @param ftp
     * @param fileName
     * @return
     */
    public static boolean ftpFileExist(FTPClient ftp,String fileName){
        // One leading slash is dropped before the name is listed on the server.
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1, fileName.length());
        }
        try {
            fileName = new String(fileName.getBytes(""),"ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FTPFile[] files = null;
        try {
            // The filter keeps regular files only, so a directory of that name counts as absent; a
            // listing error leaves files null and the result false.
            files = ftp.listFiles(fileName,new FTPFileFilter(){
                public boolean accept(FTPFile file) {
                    return file.isFile();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(files != null && files.length > 0){
            return true;
        }
        return false;
    }

    /**
     * 写入文本生成二维码
     * @param evnetArgs
     */
    public static String createTwocodeImage(UMEventArgs evnetArgs) {

        String tag = evnetArgs.getString("twocode-content");
        int IMAGE_SIZE;
        // twocode-size may arrive as a number or a string; a string goes through getInt, so 300
        // and 300.0 both give 300, and a missing or empty value gives 200.
        if(evnetArgs.containkey("twocode-size")){//twocode-size可能是String类型也可能是int类型
            if(!(evnetArgs.get("twocode-size") instanceof String)){//非String类型时直接取int值
                IMAGE_SIZE = evnetArgs.getInt("twocode-size");
            }else{
                if(evnetArgs.getString("twocode-size")==null || evnetArgs.getString("twocode-size").equalsIgnoreCase("")){//判断String为null值或者String为空值的时候
                    IMAGE_SIZE = 200;//设置默认值200
                }else{
                    IMAGE_SIZE = getInt(evnetArgs.getString("twocode-size"));//String有值，并且不为空的时候，转换后赋值
                }
            }
        }else{
            IMAGE_SIZE = 200;//没有twocode-size时使用默认值200
        }
        String path = "";
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty content returns null without a callback.
            if (tag != null&&!tag.equals("")) {
                Hashtable hst=new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                BitMatrix bitMatrix = writer.encode(tag, BarcodeFormat.QR_CODE, IMAGE_SIZE,
                        IMAGE_SIZE, hst);
                // The bit matrix becomes ARGB pixels row by row at index y * size + x, so with
                // size 200 the module at x 5, y 2 is pixel 405; set modules become opaque black
                // and the rest opaque white.
                int[] pixels = new int[IMAGE_SIZE * IMAGE_SIZE];
                for (int y = 0; y < IMAGE_SIZE; y++) {
                    for (int x = 0; x < IMAGE_SIZE; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * IMAGE_SIZE + x] = 0xff000000;
                        } else {
                            pixels[y * IMAGE_SIZE + x] = 0xffffffff;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE,
                        Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, IMAGE_SIZE, 0, 0, IMAGE_SIZE, IMAGE_SIZE);

                // 如果有存储卡-->取存储卡路径
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    // The image is written to the external storage root when that storage is
                    // mounted.
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

                SimpleDateFormat sf = new SimpleDateFormat("");
                Date date = new Date();
                codeName = sf.format(date);

                File f = new File(path, codeName  + ".jpg");
                FileOutputStream fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is built and the callback fired even when encoding or writing threw, since the
        // catch above only logs.
        evnetArgs.put("path",path+"/"+codeName+ ".jpg");
        RTHelper.execCallBack(evnetArgs);
        return path+"/"+codeName + ".jpg";
    }

    /**
     * Requests storage permissions with request code 1 only when write permission is not granted,
     * without waiting for the answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        String[] PERMISSIONS_STORAGE = {
                "",
                ""
        };
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    /**
     * 把String字符串转换为int型，兼容传入情况为1或者1.0
     * @param s
     * @return
     */
    private static int getInt(String s){
        // Parses an integer that may be written with a decimal point, truncating toward zero: 1.0
        // gives 1 and 2.9 gives 2. Text that is not a number throws NumberFormatException.
        int value;
        if(s.contains(".")){
            float f = Float.parseFloat(s);
            value = (int)f;
        }else{
            value = Integer.parseInt(s);
        }
        return value;
    }

    /**
     * 获取当前app的界面横竖轴方向
     * portrait 竖屏
     * landscape 横屏
     * @param args UMEventArgs
     * @return String
     */
    public static String currentOrientation(UMEventArgs args){
        // Returns landscape or portrait from the current configuration, and an empty string for
        // any other orientation value.
        RTHelper.enterService(UMJS.class, "currentOrientation",args);
        UMActivity activity = args.getUMActivity();
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            return "landscape" ;
        }else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            return "portrait" ;
        }
        return "";
    }

    /**
     * 用指定的浏览器打开指定的网页
     * @param eventArgs
     */
    public static void openBrowser(UMEventArgs eventArgs){
        UMActivity umActivity = eventArgs.getUMActivity();

        String url = eventArgs.getString("url");
        String packageName = eventArgs.getString("package");

        // A plus sign is turned into %20 before the URL is parsed.
        url = url.replace("+", "%20").replaceAll("",":").replaceAll("","/");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage restricts the VIEW intent to the named browser; startActivity throws if that
        // package is not installed or cannot handle the URL.
        intent.setPackage(packageName);
        intent.setData(Uri.parse(url));
        umActivity.startActivity(intent);
    }

    //通过事件拉起键盘。
    public static void popupKeyboard(final UMEventArgs args) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The toggle runs after 200 ms on a background thread; toggleSoftInput shows
                    // the keyboard when it is hidden and hides it when it is shown.
                    Thread.sleep(200);
                    InputMethodManager imm = (InputMethodManager) args.getUMActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Arguments of the last listenGravitySensor call; the shake listener reads its vibration
     * options and fires its callback with them.
     */
    private static UMEventArgs newArgs;
    public static void listenGravitySensor(UMEventArgs ars) {
        newArgs = ars;
       UMActivity act = ars.getUMActivity();
        mSensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);

        // Registers the shared static listener on the accelerometer at UI rate; closeGravitySensor
        // unregisters it through the same static fields.
        mSensorManager.registerListener(sensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }
    private static final int UPTATE_INTERVAL_TIME = 1000;
    /**
     * Shake detector for listenGravitySensor; allowShake pauses detection while the shake sound
     * plays, and lastUpdateTime records the latest event that passed that gate.
     */
    public static SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            if(!(allowShake)){
                return;
            }
            lastUpdateTime = System.currentTimeMillis();

            int style = event.sensor.getType();

            float[] values = event.values;

            if (style == Sensor.TYPE_ACCELEROMETER) {


                // An axis reading above 19 m/s² in either direction counts as a shake; at rest
                // gravity alone gives about 9.8 on one axis, so roughly another 9 is needed on
                // that axis.
                if (Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19 || Math
                        .abs(values[2]) > 19) {//任一方向加速度超过19判定为晃动
                    // Detection stays paused until the sound completes or fails to start; both
                    // paths release the player and set allowShake again.
                    allowShake = false;
                    MediaPlayer player = new MediaPlayer();
                    try {
                        AssetFileDescriptor afd = newArgs.getUMActivity().getAssets()
                                .openFd("");
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        player.prepare();
                        player.start();
                    } catch (IllegalArgumentException e) {
                        allowShake = true;
                        player.release();
                        e.printStackTrace();

                    } catch (SecurityException e) {
                        allowShake = true;
                        player.release();
                        e.printStackTrace();

                    } catch (IllegalStateException e) {
                        allowShake = true;
                        player.release();
                        e.printStackTrace();
                    } catch (IOException e) {
                        allowShake = true;
                        player.release();
                        e.printStackTrace();
                    }
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer m) {
                            allowShake = true;
                            m.release();
                        }
                    });
                    // With the vibrarte key set to true, the device vibrates twice for time
                    // milliseconds, default 300, with a 500 ms pause, on its own thread so the
                    // sensor callback is not blocked.
                    if(newArgs.getString("vibrarte","false").equals("true")){
                        new Thread(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void run() {
                                try {
                                    vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));//第一次震动
                                    Thread.sleep(500);//睡眠500毫秒
                                    vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));//第二次震动
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    // The callback fires once per detected shake, after the sound has been started
                    // or has failed to start.
                    RTHelper.execCallBack(newArgs);
                }
            }
        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Time of the last sensor event that passed the allowShake gate.
     */
    private static long lastUpdateTime;
    /**
     * Cleared on a detected shake and set again when playback ends or fails, so only one shake
     * sound plays at a time.
     */
    private static boolean allowShake = true;
    public static void closeGravitySensor(UMEventArgs args){
        // Expects listenGravitySensor to have set mSensorManager; the shared manager and vibrator
        // are then cleared, which also affects stopAccelerometerUpdates, since it unregisters
        // through the same field.
        mSensorManager.unregisterListener(sensorEventListener);
        mSensorManager =null;
        vibrator =null;
    }

    /**
     * Single receiver shared by registerReceiver and unRegisterReceiver;
     * broadCastReceiver(UMEventArgs) does not use it.
     */
    private static UMBroadcastReceiver broadCastReceiver = null;
    public static void broadCastReceiver(UMEventArgs ars){
        // A new receiver per call, registered through the activity's registerBroadCastReceiver, so
        // unRegisterReceiver does not remove it.
        UMBroadcastReceiver br = new UMBroadcastReceiver(ars);
        IntentFilter filter=new IntentFilter();
        String action = ars.getString("action");
        // Comma-separated actions are each added to the filter without trimming: a,b gives two
        // actions.
        if(action.contains(",")){
            String[] actionArr = action.split(",");
            for (String act : actionArr) {
                filter.addAction(act);
            }
        }else{
            filter.addAction(action);
        }
        ars.getUMActivity().registerBroadCastReceiver(br, filter);
    }

    public static void registerReceiver(UMEventArgs event) {
        UMActivity atc = event.getUMActivity();
        // The receiver is created once with the first call's args; later calls register that same
        // object again with their own filter until unRegisterReceiver clears it.
        if(broadCastReceiver==null){
            broadCastReceiver=new UMBroadcastReceiver(event);
        }
        IntentFilter filter=new IntentFilter();
        String action = event.getString("action");
        if(action.contains(",")){
            String[] actionArr = action.split(",");
            for (String act : actionArr) {
                filter.addAction(act);
            }
        }else{
            filter.addAction(action);
        }
        atc.registerReceiver(broadCastReceiver, filter);

    }
    public static void unRegisterReceiver(UMEventArgs event){
        // Does nothing when no receiver is registered; after unregistering, the field is cleared,
        // so the next registerReceiver creates a receiver with fresh args.
        if(broadCastReceiver!=null){
            event.getUMActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver=null;
        }
    }

    /**
     * Sends a broadcast with the media-mounted action and a fixed result extra.
     */
    public static void broadCast(UMEventArgs event) {
        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        intent.putExtra("result", "yesyesyesyesyesyesyes");
        event.getUMActivity().sendBroadcast(intent);
    }

    public void fingerprint() {
    }

    /**
     * Decodes a QR code from an image file with ZXing and returns null when no code is found.
     */
    public static Result parseQRcodeBitmap(String bitmapPath) throws Exception{

        // 解析二维码
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // 先获取原大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);

        // The sample size is the height divided by 400: a 4000-pixel-high image gives 10, which
        // BitmapFactory lowers to the power of two 8; heights under 400 give 0, which is raised to
        // 1 so the image is decoded at full size.
        options.inSampleSize = options.outHeight / (400);
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        UMTwoDCodeUtils twodCodeUtils = new UMTwoDCodeUtils(bitmap);

        // HybridBinarizer turns the luminance source from UMTwoDCodeUtils into black and white for
        // the reader.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(twodCodeUtils));

        QRCodeReader reader = new QRCodeReader();

        Result result = null;

        // Decoder exceptions, such as no code found, are swallowed, which is why callers treat
        // null as failure; only QR codes are recognised.
        try {
            result = reader.decode(binaryBitmap,hints);
        }catch (Exception e){
        }

        return result;
    }

    /**
     * Public entry for video recording; it delegates to open.
     */
    public static void recordedVideo(UMEventArgs args){
        open(args);
    }

    private static void open(UMEventArgs args) {
        final UMActivity atc = args.getUMActivity();
        // duration is given in seconds and passed on in milliseconds: 15 becomes 15000. A
        // non-numeric value leaves the extra unset.
        String duration = args.getString("duration", "15");
        Intent intent = new Intent(atc, VideoCameraRecordActivity.class);
        try {
            intent.putExtra("duration", Integer.valueOf(duration)*1000);
        }catch (Exception e){

        }

        if (atc instanceof UMActivity){
            // The listener ignores the request code and acts only on RESULT_OK.
            atc.setOnUMActivityResultListener(new OnUMActivityResultListener() {
                @Override
                public void onUMActivityResult(UMActivity atc, int requestCode, int resultCode, Intent data) {
                    if (resultCode==Activity.RESULT_OK){
                        String mediaPath = data.getStringExtra("media_path");
                        int media_type = data.getIntExtra("media_type", 1);
                        String type = "video";
                        long duration = 0;
                        // media_type 1, which is also the default, means a video with its
                        // duration; any other value means an image with duration 0.
                        if (media_type == 1) {

                            duration = data.getLongExtra("video_duration", 0);
                            type = "video";
                            args.put("recordedVideo", mediaPath);

                        } else {
                            type = "image";
                            args.put("recordedImage", mediaPath);
                        }
                        String thumbPath = data.getStringExtra("video_thumb");
                        args.put("recordedType", type);
                        args.put("duration", duration);
                        args.put("thumbPath", thumbPath);
                        String bindField = args.getString("bindfield");
                        // The whole args object, now holding the recorded paths and type, is bound
                        // as JSON to bindfield before the callback.
                        atc.setValue(bindField,args.toJSONObject());
                        RTHelper.execCallBack(args);
                    }
                }
            });
        }

        atc.startActivityForResult(intent, 111);
    }

    /**
     * Inserts an event into the device calendar, creating a local calendar account if none exists,
     * and optionally adds a reminder.
     */
    public static void addCalendarEvent(UMEventArgs args){

        String title = args.getString("title", "");
        String notes = args.getString("notes", "");
        // startDate and endDate are epoch milliseconds; 0 is used when a value is absent.
        long startDate = args.getLong("startDate", 0);
        long endDate = args.getLong("endDate", 0);
        int time = args.getInt("alarmTime", 0);
        boolean allDay = args.getBoolean("allDay", false);
        String location = args.getString("location ", "");

        JSONObject jo = new JSONObject();
        UMEventArgs ue = new UMEventArgs(args.getUMActivity());
        // calId is the first calendar's id, or -1 when none exists and none can be created; that
        // case reports code 1 and stops.
        int calId = checkAndAddCalendarAccount( args.getUMActivity()); //获取日历账户ID
        if (calId < 0) { // 获取账号id失败直接返回，添加日历事件失败
            try {
                jo.put("error_msg", "");
                ue.put("_status", "error");
                ue.put("code", "1");
                ue.put("result", jo);
                String callback = args.getString("callback", "");
                Object callback_object = args.get("callback_object");
                ue.put("callback", callback);
                ue.put("callback_object", callback_object);
                RTHelper.execCallBack(ue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, notes);
        // 插入账户ID
        event.put(CalendarContract.Events.CALENDAR_ID, calId);

        // The Calendar round trip returns the same milliseconds that were set, so start and end
        // equal startDate and endDate.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startDate);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endDate);
        long end = mCalendar.getTime().getTime();
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.ALL_DAY, allDay);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//设置时区
         // 插入日历
        Uri newEvent = args.getUMActivity().getContentResolver().insert(Uri.parse(CALANDER_EVENT_URL),event);
        // A null URI from insert means the provider rejected the event, reported with code 1;
        // success reports code 0, and the callback fires before any reminder is added.
        if (newEvent == null) {
            try {
                jo.put("error_msg", "添加日历事件失败");
                ue.put("code", "1");
                ue.put("_status", "error");
                ue.put("result", jo);
                String callback = args.getString("callback", "");
                Object callback_object = args.get("callback_object");
                ue.put("callback", callback);
                ue.put("callback_object", callback_object);
                RTHelper.execCallBack(ue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                jo.put("msg", "添加日历事件成功");
                ue.put("code", "0");
                ue.put("_status", "success");
                ue.put("result", jo);
                String callback = args.getString("callback", "");
                Object callback_object = args.get("callback_object");
                ue.put("callback", callback);
                ue.put("callback_object", callback_object);
                RTHelper.execCallBack(ue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 事件提醒的设定
        if(args.containkey("alarmTime")) {
            // A reminder row is added only when alarmTime was given, attached to the new event's
            // id parsed from the returned URI; a failed insert returns without any report.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            if (time != 0) {
                time = -time;
            }
            values.put(CalendarContract.Reminders.MINUTES, time);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = args.getUMActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
            if (uri == null) {
                // 添加闹钟提醒失败直接返回
                return;
            }
        }
    }
    /**
     * Content URIs of the calendar provider's calendars, events and reminders tables.
     */
    private static String CALANDER_URL = "content://com.android.calendar/calendars";
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    /**
     * Returns the id of the first calendar row, or -1 when the query yields no cursor or no rows;
     * the cursor is closed in finally.
     */
    private static int checkCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_URL),null,
                null, null, null);
        if(cursor == null) {
            //查询返回空值
            if (cursor != null) {
                cursor.close();
            }

            return -1;
        }
        try {
            int count = cursor.getCount();
            //存在现有账户，取第一个账户的id返回
            if(count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(""));
            } else {

                return -1;
            }
        } finally {
            cursor.close();
        }
    }
    /**
     * Uses an existing calendar when there is one; otherwise inserts one and queries again, so the
     * new row is found by the same first-row lookup.
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if( oldId >= 0 ) {
            return oldId;
        } else {
            long addId  = addCalendarAccount(context);
            if (addId >= 0 ) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }


    /**
     * Inserts a local calendar as a sync adapter; the provider accepts such writes only when the
     * URI carries caller_is_syncadapter with an account name and type matching the row. Returns
     * the new row id, or -1 when insert returns null.
     */
    private static long addCalendarAccount(Context context) {

        TimeZone timeZone  = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME,"test");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME,"");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,"");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALANDER_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }
    /**
     * Shares plain text or one image through the system chooser; any other type does nothing.
     */
    public static void systemShare(UMEventArgs args){
        final String type = args.getString("type");
        UMActivity activity = args.getUMActivity();
        if ("text".equals(type) ){
            String text = args.getString("text");

            Intent sendIntent=new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,text);
            activity.startActivity(Intent.createChooser(sendIntent, ""));

        }else if("image".equals(type)){
            String imgPath = args.getString("image");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // The image string is parsed as a URI exactly as given, so the receiving app must be
            // able to read that location.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
            activity.startActivity(Intent.createChooser(intent, ""));

        }else {
            return;
        }
    }
    /**
     * Starts the shake-counting listener on the accelerometer; without a sensor manager or an
     * accelerometer nothing is registered.
     */
    public static void startAccelerometerUpdates(UMEventArgs args) {

        UMActivity activity = args.getUMActivity();
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The listener is built only once, so its args stay those of the first call until
            // stopAccelerometerUpdates clears it.
            if (sensorcontEventListener == null)
                sensorcontEventListener = new SensorEventListenerCont(args);// 传感器创建

            // 注册加速度传感器监听
            if (sensor != null) {
                mSensorManager.registerListener(sensorcontEventListener, sensor,
                        SensorManager.SENSOR_DELAY_UI);// 注册传感器
            }
        }

    }
    public static void stopAccelerometerUpdates(UMEventArgs args) {
        // The callback fires only when a listener was active, and it uses the stop call's args.
        if (sensorcontEventListener != null) {
            mSensorManager.unregisterListener(sensorcontEventListener);// 取消注册传感器监听

            sensorcontEventListener = null;
            RTHelper.execCallBack(args);
        }
    }


    // 传感器监听器
    static class SensorEventListenerCont implements SensorEventListener {

        /**
         * Args of the start call, handed to the callback on each detected shake.
         */
        private UMEventArgs args;
        /**
         * okX1 counts readings with x above 0 and okX2 those at or below 0; maxX is the largest x
         * seen so far.
         */
        float okX1;
        float okX2;
        float maxX;

        public SensorEventListenerCont(UMEventArgs args) {
            this.args = args;
        }

        /**
         * Running count used only in the log line.
         */
        int cont = 0;

        public void onSensorChanged(SensorEvent sensorEvent) {// 值变化的时候，调用

            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 不同传感器数据解析方式不同
                /*
                 * 加速度传感器，返回x、y、z轴的加速度. x轴方向：左为负值，右为正值. y轴方向：下为负值，上为正值. z轴方向：上为负值，下为正值.
                 */
                float x = sensorEvent.values[SensorManager.DATA_X];
                // maxX only grows and is never reset.
                if (maxX < x)
                    maxX = x;
                float y = sensorEvent.values[SensorManager.DATA_Y];
                float z = sensorEvent.values[SensorManager.DATA_Z];

                if (x > 0)
                    okX1++;
                else
                    okX2++;

                // A shake needs readings of both signs of x and some x above 15. Because maxX is
                // never reset, once one reading has exceeded 15, the callback fires again as soon
                // as one positive and one non-positive reading have been counted after the last
                // firing.
                if (okX1 > 0 && okX2 > 0 && Math.abs(maxX) > 15) {
                    Log.w("SensorChanged", "onSensorChanged: 摇动----->x " + (cont++));
                    RTHelper.execCallBack(args);
                    okX1 = 0;
                    okX2 = 0;
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int i) {// 精度变化时，调用，一般不需要关心

        }

    }
    /**
     * Reports root as true when any check succeeds, tried in order: the file checks of
     * isRootSystem, test-keys build tags, then the fixed APK path; otherwise false, and the
     * callback fires either way.
     */
    public static void isRoot(final UMEventArgs args){
        if(isRootSystem()){
            args.put("root", "true");
        }else if(isTestKeys()){
            args.put("root", "true");
        }else if(isSuperuser()){
            args.put("root", "true");
        }else{
            args.put("root", "false");
        }
        RTHelper.execCallBack(args);
    }

    // 检测手机是否已经root
    public static boolean isRootSystem() {
        // True when either file check finds an executable.
        return isRootSystem1() || isRootSystem2();
    }

    // 检测root关键文件是否存在
    private static boolean isRootSystem1(){
        // Returns true at the first candidate path that exists and is executable; exceptions count
        // as not found.
        String[] paths = { "", "", "", "",
                ""};
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    //检测PATH目录是否存在关键文件
    private static boolean isRootSystem2(){
        List<String> path = getPath(); // PATH路径
        try {
            for (int i = 0; i < path.size(); i++) {
                // Looks for the same file name in each PATH directory.
                File file = new File(path.get(i), "");
                System.out.println("f.getAbsolutePath():"+file.getAbsolutePath());
                if (file.exists() && file.canExecute()) { // 判断文件是否存在并可执行
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 获取PATH路径
    private static List<String> getPath() {
        // PATH is split on colons: /sbin:/system/bin gives /sbin and /system/bin.
        String[] path = System.getenv("PATH").split(":");
        return Arrays.asList(path);
    }

    // 检测Superuser.apk文件是否存在
    private static boolean isSuperuser() {
        try {
            // Only the existence of this fixed APK path is tested.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 检测Build.TAGS是否包含test-keys
    private static boolean isTestKeys() {
        // test-keys in Build.TAGS marks a build signed with test keys instead of release keys.
        String str = Build.TAGS;
        if (str != null && str.contains("test-keys")) {
            return true;
        }
        return false;
    }
    /**
     * Treats a device with no light sensor as an emulator; real devices without one are reported
     * as simulator too.
     */
    public static void isSimulator(UMEventArgs args){
        SensorManager sensorManager = (SensorManager) args.getUMActivity().getSystemService(Context.SENSOR_SERVICE);
        boolean noLightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        if (noLightSensor){
            args.put("simulator","true");
        }else {
            args.put("simulator","false");
        }
        RTHelper.execCallBack(args);
    }
    /**
     * Computes the SHA-1 fingerprint of the app's signing certificate and puts it, colon
     * separated, under certificateSHA1; any failure reports error instead, and the callback fires
     * in both cases.
     */
    public static void getCertificateSHA1(UMEventArgs args) {
        Context context = args.getUMActivity();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used.
            byte[] cert = signatures[0].toByteArray();
            // 将签名转换为字节数组流
            InputStream input = new ByteArrayInputStream(cert);
            // 证书工厂类
            CertificateFactory cf = CertificateFactory.getInstance("");
            // X509 证书
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            // 摘要算法类
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // 计算证书的SHA1摘要
            byte[] publicKey = md.digest(c.getEncoded());
            // 字节到十六进制的格式转换
            String sHA1 = byte2HexFormatted(publicKey);

            args.put("certificateSHA1", sHA1);
            RTHelper.execCallBack(args);
        } catch (Exception e) {
            e.printStackTrace();
            args.put("error", "");
            RTHelper.execCallBack(args);
        }
    }
    /**
     * Formats bytes as uppercase two-digit hex separated by colons, e.g. 05 and AB give 05:AB;
     * null gives an empty string.
     */
    private static String byte2HexFormatted(byte[] arr) {
        if(arr == null){
            return "";
        }
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString of a negative byte is sign-extended: (byte)0xAB is -85, giving ffffffab,
            // so only the last two digits are kept; a single digit is padded with 0.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }
    /**
     * Reports proxy true when both a proxy host and a port are configured.
     */
    public static void isProxy(UMEventArgs args){
        String proxyAddress;
        int proxyPort;
        UMActivity activity = args.getUMActivity();
        // From API 14 the http.proxyHost and http.proxyPort system properties are read, a missing
        // port counting as -1; earlier releases use android.net.Proxy.
        if (Build.VERSION.SDK_INT >= 14){
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        }else {
            proxyAddress = Proxy.getHost(activity);
            proxyPort = Proxy.getPort(activity);
        }
        if (!(TextUtils.isEmpty(proxyAddress)) && proxyPort != -1){
            args.put("proxy","true");
        }else {
            args.put("proxy","false");
        }
        RTHelper.execCallBack(args);
    }
    /**
     * Opens the package installer for an APK file; a missing permission, an empty path or an
     * absent file returns without any report.
     */
    public static void installApk(UMEventArgs args){
        Activity activity = args.getUMActivity();
        if(!getRWStoragePermission(activity)){
            return;
        }
        String filePath = args.getString("filePath");
        try {
            if (TextUtils.isEmpty(filePath)){
                return;
            }
            File file = new File(filePath);
            if (!file.exists()){
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);

            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                install.addCategory("android.intent.category.DEFAULT");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                uri = FileProvider.getUriForFile(activity,activity.getPackageName()+".provider",file);
            }else
                uri = Uri.fromFile(new File(filePath));

            install.setDataAndType(uri, "application/vnd.android.package-archive");

            activity.startActivity(install);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Hashes the file in 1024-byte chunks, returns the digest as lowercase hex and puts it under
     * fileMD5 for the callback; a path that is not a regular file calls back without a result and
     * returns an empty string.
     */
    public static String getFileMD5(UMEventArgs args){
        String filePath = args.getString("filePath");
        File file = new File(filePath);
        if (!file.isFile()){
            RTHelper.execCallBack(args);
            return  "";
        }

        MessageDigest digest ;
        FileInputStream fileInputStream;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("");
            fileInputStream = new FileInputStream(file);

            while ((len = fileInputStream.read(buffer,0,1024)) != -1){
                digest.update(buffer,0,len);
            }
            fileInputStream.close();
        } catch (Exception e) {
            // A failure while hashing returns an empty string without a callback.
            e.printStackTrace();
            return  "";
        }
        // BigInteger drops leading zeros, so a digest starting with a byte below 0x10 gives fewer
        // than two digits per byte, e.g. bytes 0f 1a give f1a.
        BigInteger bigInt = new BigInteger(1,digest.digest());
        String strMd5 = bigInt.toString(16);
        args.put("fileMD5",strMd5);
        RTHelper.execCallBack(args);
        return strMd5;
    }

    /**
     * str  得到md5
     * @param args
     * @return
     */

    public static String getStringMD5(UMEventArgs args){
        // Returns MD5Util.md5Hex of the str value; no callback is fired.
        return MD5Util.md5Hex(args.getString("str"));
    }
    public static void BBB(final UMEventArgs args) {
    }
}
