/*
 * Sets up the face SDK with detection thresholds, and asks a server whether a user's face is
 * enrolled. queryFaceRegist caches an access token in SharedPreferences under
 * userId_tenantId_sysId. If a token is cached, it queries with it directly. Otherwise it first
 * sends an encrypted auth text to fetch a token, caches that token, and then queries. A 401 reply
 * drops the cached token and restarts the lookup. When a positive connectTime is given, a
 * main-thread timer reports onServerError if no reply has arrived, and a shared flag then keeps
 * later replies from reaching the caller.
 */
package com.lorrivo.facelogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;
import com.lorrivo.facelogin.callback.ApiCallback;
import com.lorrivo.facelogin.net.FaceApiClient;
import com.lorrivo.facelogin.util.AuthEncryptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Holds no fields; all state for one query lives in locals captured by the nested callbacks.
 */
public class FaceLoginHelper {

    /**
     * 初始化人脸SDK并设置人脸检测参数
     *
     * @param context                当前应用的Context
     * @param FACE_LICENSE_ID        License ID
     * @param FACE_LICENSE_FILE_NAME License文件名
     */
    public static void initFaceSdk(Context context, String FACE_LICENSE_ID, String FACE_LICENSE_FILE_NAME) {

        // The tracker is fetched after init, so init must run before the thresholds below are
        // applied.
        FaceSDKManager.getInstance().init(context, FACE_LICENSE_ID, FACE_LICENSE_FILE_NAME);

        FaceTracker faceTracker = FaceSDKManager.getInstance().getFaceTracker(context);
        faceTracker.set_blur_thr(0.5f);// 设置模糊度阈值
        faceTracker.set_illum_thr(40f);// 设置光照阈值（范围0-255）
        faceTracker.set_cropFaceSize(100);// 设置剪裁人脸大小
        faceTracker.set_eulur_angle_thr(30, 30, 30);// 设置头部三个欧拉角的角度
        faceTracker.set_min_face_size(100);// 设置可检测的人脸大小
        faceTracker.set_notFace_thr(0.6f);// 设置非人脸阈值
        faceTracker.set_occlu_thr(0.3f);// 设置人脸遮挡阈值
        faceTracker.set_isCheckQuality(true);//设置是否进行抠图质量检测
        faceTracker.set_isVerifyLive(false);//设置是否进行活体检测

    }

    /**
     * 查询人脸录入信息
     *
     * @param context
     * @param param
     * @param callback
     */
    public void queryFaceRegist(final Context context, final Map<String, String> param, final ApiCallback callback) {
        Log.i("face", "<<<<<<<<<<queryFaceRegist start");
        // A missing key yields null, and string concatenation turns that into the text "null"
        // inside the cache key and the URLs.
        String userId = param.get("userId");
        String groupId = param.get("group_id");
        String tenantId = param.get("tenantId");
        String sysId = param.get("sysId");
        String pub_key = param.get("pub_key");
        String baseUrl = param.get("base_url");
        String connectTimeStr = param.get("connectTime");
        int connectTime = 0;
        // Empty or non-numeric text leaves connectTime at 0. That skips both the client timeout
        // and the custom timer below, while "15" enables both.
        if (!TextUtils.isEmpty(connectTimeStr)) {
            try {
                connectTime = Integer.parseInt(connectTimeStr);
            } catch (Exception e) {
                connectTime = 0;
            }
        }
        final SharedPreferences sp = context.getSharedPreferences(ApiConfig.PREFS_NAME, Context.MODE_PRIVATE);

        // Example: userId "u1", tenantId "t1", sysId "s1" give the key "u1_t1_s1"; the empty
        // default sends the flow to the token branch.
        final String Accesstoken = sp.getString(userId + "_" + tenantId + "_" + sysId, "");

        // Every inner callback sets responded before it delegates, and returns early once finished
        // is set. Only the timer sets finished, so after a timeout no reply reaches the caller.
        final AtomicBoolean responded = new AtomicBoolean(false); // 本地标记：回调是否已被调用
        final AtomicBoolean finished = new AtomicBoolean(false); // 本地标记：请求是否已超时

        // 如果已有token，直接用原有Token去拉人脸信息
        if (!TextUtils.isEmpty(Accesstoken)) {
            FaceApiClient client = (FaceApiClient) FaceApiClient.create(context, baseUrl + ApiConfig.FACE_QUERY_PATH);
            if (connectTime > 0) {
                client.setConnectTimeout(connectTime);
            }
            HashMap<String, String> headParams = new HashMap<String, String>();
            headParams.put("group_id", groupId);
            headParams.put("accesstoken", Accesstoken);

            client.request(headParams, false, new ApiCallback() {
                @Override
                public void onServerError() {
                    if (finished.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.i("face", ">>>>>>>>queryFaceRegist onServerError 1");
                    callback.onServerError();
                }

                @Override
                public void onResult(JSONObject jsonResult) {
                    if (finished.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.i("face", ">>>>>>>>queryFaceRegist onResult " + jsonResult);
                    // On 401 the token is removed and the method recurses into the token branch.
                    // The recursion gets fresh flags and possibly its own timer, while this call's
                    // timer stays silent because responded is already true.
                    if (jsonResult != null && jsonResult.optInt("statusCode") == 401) {
                        sp.edit().remove(userId + "_" + tenantId + "_" + sysId).apply();
                        // token过期，清除token后重新查询
                        queryFaceRegist(context, param, callback);
                    } else {
                        callback.onResult(jsonResult);

                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (finished.get()) {
                        return;
                    }
                    responded.set(true);
                    callback.onError(errorMsg);
                }
            });

        } else {// 如果没有token，先去获取Token,再去拉人脸信息
            String authUrl = baseUrl + ApiConfig.TOKEN_PATH;
            FaceApiClient client = (FaceApiClient) FaceApiClient.create(context, authUrl);
            if (connectTime > 0) {
                client.setConnectTimeout(connectTime);
            }

            HashMap<String, String> queryParams = new HashMap<String, String>();
            HashMap<String, String> headParams = new HashMap<String, String>();

            // Example plain text: "u1;t1;s1;" followed by the current millis.
            String authText = userId + ";" + tenantId + ";" + sysId + ";" + System.currentTimeMillis();
            String authtext = "";
            try {
                // If encryption throws, authtext stays empty and the request is still sent with an
                // empty header.
                authtext = new String(AuthEncryptor.encrypt(authText, pub_key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            headParams.put("authtext", authtext);

            final int finalConnectTime = connectTime;
            client.request(queryParams, headParams, true, new ApiCallback() {
                @Override
                public void onServerError() {
                    if (finished.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.i("face", ">>>>>>>>queryFaceRegist gettoken onServerError 2");
                    callback.onServerError();
                }

                @Override
                public void onResult(JSONObject obj) {
                    // finished is not checked until after the token has been cached, so a token
                    // that arrives after the timeout is still stored for later calls.
                    String url = baseUrl + ApiConfig.FACE_QUERY_PATH;
                    FaceApiClient client2 = (FaceApiClient) FaceApiClient.create(context, url);
                    int connectTime2 = finalConnectTime;
                    if (connectTime2 > 0) {
                        client2.setConnectTimeout(connectTime2);
                    }

                    Map<String, String> headParams = new HashMap<String, String>();
                    headParams.put("group_id", groupId);
                    // optString returns "" for a missing key, and that empty value is both sent
                    // and cached.
                    headParams.put("accesstoken", obj.optString("accesstoken"));

                    sp.edit().putString(userId + "_" + tenantId + "_" + sysId, obj.optString("accesstoken")).apply();
                    // After a timeout the second request is skipped, but the new token stays
                    // cached.
                    if (finished.get()) {
                        return;
                    }
                    client2.request((HashMap<String, String>) headParams, false, new ApiCallback() {
                        @Override
                        public void onServerError() {
                            if (finished.get()) {
                                return;
                            }
                            responded.set(true);
                            Log.i("face", ">>>>>>>>queryFaceRegist onServerError 3");
                            callback.onServerError();
                        }

                        @Override
                        public void onResult(JSONObject obj2) {
                            if (finished.get()) {
                                return;
                            }
                            responded.set(true);
                            callback.onResult(obj2);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (finished.get()) {
                                return;
                            }
                            responded.set(true);
                            callback.onError(errorMsg);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    if (finished.get()) {
                        return;
                    }
                    responded.set(true);
                    callback.onError(errorMsg);
                }
            });
        }

        // 自定义超时逻辑：如果在 connectTime 秒内未收到回调，则触发 ServerError（并避免后续重复回调）
        if (connectTime > 0) {
            final AtomicBoolean finalResponded = responded;
            final AtomicBoolean finalFinished = finished;
            // A main-looper Handler makes the timeout run on the main thread, whatever thread
            // called this method.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a reply has already arrived the timer does nothing. Otherwise it sets
                    // finished first, so every later SDK reply is dropped, and then reports
                    // onServerError.
                    if (!finalResponded.get()) {
                        Log.i("face", "人脸查询超时");
                        finalFinished.set(true);
                        callback.onServerError();
                    }
                }
            }, Integer.parseInt(connectTimeStr) * 1000);
        }
    }
}
