/*
 * Bridges web-side Cordova calls to native services: forwarding a raw message, face recognition
 * through an activity, a one-time location fix, and the device id. The face and location actions
 * store the caller's callback in a shared field. Results that arrive later from the permission
 * dialog, the location listener or the finished activity are sent through that field. So a result
 * always goes to the most recent face or location caller. Location replies keep the callback open,
 * while the face result closes it.
 */
package cordova.plugin.galnovex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.inject.CordovaInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Galnovex extends CordovaPlugin {
    /**
     * Created on the first startLocation call and reused afterwards; its listener stops it after
     * each result.
     */
    private AMapLocator mAMapLocationHelper;
    /**
     * Built once by getMapLocationClientOption and shared by every start of the locator.
     */
    private AMapLocationClientOption mAMapLocationClientOption;
    /**
     * Assigned only by faceRecognition and getLocation, and read by the permission, location and
     * activity-result paths.
     */
    private CallbackContext context;

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Only the asynchronous actions replace the stored callback that late location or face
        // results are delivered to.
        if ("faceRecognition".equals(action) || "getLocation".equals(action)) {
            context = callbackContext;
        }
        if (action.equals("webToSummer")) {
            // The raw args string is passed on unparsed, and no result is sent to callbackContext.
            CordovaInjectManager.getInstance().webToSummer(args);
            return true;
        } else if ("faceRecognition".equals(action)) {
            CordovaInjectManager.getInstance().faceRecognition(new ICallback<Intent>() {
                @Override
                public void onResult(Intent result) {
                    // Falls back to request code 100 when the intent carries none;
                    // onActivityResult receives the same code back.
                    int requestcode = result.getIntExtra("extra_request_code", 100);
                    // Passing this plugin as the receiver routes the activity's outcome to
                    // onActivityResult below.
                    cordova.startActivityForResult(Galnovex.this, result, requestcode);
                }
            });
            return true;
        } else if ("getLocation".equals(action)) {
            getLocation();
            return true;
        } else if ("getDeviceId".equals(action)) {
            // Replies at once on the caller's own callbackContext rather than the stored one, for
            // example error_code "0" with data {deviceId}.
            Jmodel json = new Jmodel();
            Map<String, Object> msg = new HashMap<>();
            String deviceId = Util.getDeviceId(ESNBaseApplication.getContext());
            msg.put("deviceId", deviceId);
            json.setError_code("0");
            json.setData(msg);
            callbackRepeatedly(callbackContext, json.toJson());
            return true;
        } else {
            // Returning false makes Cordova report the action as unknown.
            return false;
        }
    }

    private void getLocation() {
        Activity activity = cordova.getActivity();
        // Without an activity nothing is started and no reply is sent.
        if (activity != null) {
            if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocation();
            } else {
                // The grant or denial comes back through onRequestPermissionResult with request
                // code 0.
                PermissionHelper.requestPermissions(this, 0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Only the first entry is checked, and an empty array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            Jmodel json = new Jmodel();
            json.setError_code("-1");
            json.setError_description("定位失败 ");
            callbackRepeatedly(context, json.toJson());
        }
    }

    private void startLocation() {
        try {
            // The listener is bound only once; later calls just start the existing locator again.
            if (mAMapLocationHelper == null) {
                mAMapLocationHelper = new AMapLocator();
                mAMapLocationHelper.init(cordova.getActivity(), getMapLocationClientOption(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation mapLocation) {
                        Jmodel json = new Jmodel();
                        // An error code of 0 means a usable fix, which is sent as data {address,
                        // latitude, longitude} with error_code "0".
                        if (mapLocation != null
                                && mapLocation.getErrorCode() == 0) {
                            String address = mapLocation.getAddress();
                            double latitude = mapLocation.getLatitude();
                            double longitude = mapLocation.getLongitude();
                            Map<String, Object> msg = new HashMap<>();
                            msg.put("address", address);
                            msg.put("latitude", latitude);
                            msg.put("longitude", longitude);
                            json.setError_code("0");
                            json.setData(msg);
                        } else {
                            json.setError_code("-1");
                            if (mapLocation != null) {
                                // The description is the fixed failure prefix followed by the
                                // numeric error code, a space and the error info text.
                                json.setError_description("定位失败 " + (mapLocation != null ? mapLocation.getErrorCode() + " " + mapLocation.getErrorInfo() : ""));
                            } else {
                                json.setError_description("定位失败 ");
                            }
                        }
                        // Reads the field when the fix arrives, so the reply goes to whoever
                        // called getLocation last.
                        callbackRepeatedly(context, json.toJson());
                        // Single-shot location: stop after the first result
                        if (mAMapLocationHelper != null) {
                            mAMapLocationHelper.stop();
                        }
                    }
                });
            }
            mAMapLocationHelper.start();
        } catch (Exception e) {
            // Errors thrown by init or start are reported to the stored callback as a failure with
            // the exception message.
            e.printStackTrace();
            Jmodel json = new Jmodel();
            json.setError_code("-1");
            json.setError_description("定位失败 " + e.getMessage());
            callbackRepeatedly(context, json.toJson());
        }
    }

    @NonNull
    private AMapLocationClientOption getMapLocationClientOption() {
        if (mAMapLocationClientOption == null) {
            mAMapLocationClientOption = new AmapLocationOption();
            mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With caching disabled, each start asks for a new fix instead of a stored one.
            mAMapLocationClientOption.setLocationCacheEnable(false);
        }
        return mAMapLocationClientOption;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code, result code and intent are wrapped and handed to the manager, which
        // calls back with the recognition outcome.
        CordovaInjectManager.getInstance().onYhrFaceRecogResult(new YActivityResult(
                requestCode,
                resultCode,
                intent), new ICallback<FaceRecogResult>() {
            @Override
            public void onResult(FaceRecogResult result) {
                MLog.i("FaceRecog", "FaceRecogResult=" + result.toString());
                Jmodel json = new Jmodel();
                Map<String, Object> msg = new HashMap<>();
                msg.put("code", result.getCode());
                json.setData(msg);
                // success() sends without keepCallback, so this reply is the last one the stored
                // callback receives.
                context.success(json.toJson());
            }
        });
    }

    // Sends a result while keeping the callback alive for further results
    private void callbackRepeatedly(CallbackContext context, String data) {
        // setKeepCallback(true) keeps the JavaScript callback registered, so the same context can
        // deliver later results.
        PluginResult result = new PluginResult(PluginResult.Status.OK, data);
        result.setKeepCallback(true);
        context.sendPluginResult(result);
    }
}
