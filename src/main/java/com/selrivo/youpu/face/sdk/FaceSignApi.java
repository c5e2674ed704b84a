/*
 * Asks the face SDK helper whether the current user has a registered face and reports the answer
 * through a callback. Both query paths first need the user's id and tenant id. These come from
 * UserInfoApiManager unless startFaceRecog is given them. They are then sent as string parameters,
 * along with the system id, group id and service constants. queryFaceRegistStatus calls its
 * callback only on success and otherwise just toasts. The startFaceRecog path reports every
 * failure branch shown here to its IFaceCallback.
 */
package com.selrivo.youpu.face.sdk;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking3.SignManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.IFaceCallback;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.lorrivo.facelogin.FaceLoginHelper;
import com.lorrivo.facelogin.callback.ApiCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 人脸识别sdk访问
 */
public class FaceSignApi {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FaceSignApi instance = null;

    private FaceSignApi() {

    }

    public static FaceSignApi getInstance() {
        if (instance == null) {
            synchronized (SignManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new FaceSignApi();
                }
            }
        }
        return instance;
    }

    public void queryFaceRegistStatus(final String sysId, final String groupId, int connectTime, final ICallback<Integer> callback) {
        // connectTime goes to the user lookup only, not into the SDK parameters.
        UserInfoApiManager.getYhtUserIdAndToken(true, connectTime, new ResultCallback<YhtUserInfo.DataBean>() {
            @Override
            public void onResult(int code, YhtUserInfo.DataBean result) {
                // If the status check fails or no user data comes back, nothing more happens and
                // the callback is never called.
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, true) && result != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userId", result.getYht_userid());
                    params.put("tenantId", result.getTenant_id());
                    params.put("sysId", sysId);
                    params.put("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
                    params.put("pub_key", ESNUrlConstants.PUBKEY);
                    params.put("group_id", groupId);
                    EsnLogger.i("SignApi", "queryFaceRegist start:" + params.toString(), true);
                    FaceLoginHelper faceLoginHelper = new FaceLoginHelper();
                    faceLoginHelper.queryFaceRegist(ESNBaseApplication.getContext(), params, new ApiCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                EsnLogger.i("SignApi", "queryFaceRegist finish:" + jsonObject.toString(), true);
                                // The callback receives data.status only when the outer "status"
                                // is 1 and a "data" object exists; every other outcome in this
                                // listener ends in a toast alone.
                                int status = jsonObject.optInt("status");
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (status != 1 || data == null) {
                                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_fail);
                                } else {
                                    // optInt gives 0 when the inner "status" is missing, and that
                                    // 0 is passed on.
                                    int querystatus = data.optInt("status");
                                    if (callback != null) {
                                        callback.onResult(querystatus);
                                    }
                                }
                            } else {
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_fail);
                            }
                        }

                        @Override
                        public void onError(String s) {
                            EsnLogger.i("lwf", "人脸注册状态查询错误:" + s, true);
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_error);
                        }

                        @Override
                        public void onServerError() {
                            EsnLogger.i("lwf", "人脸注册状态查询错误", true);
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_error);
                        }
                    });
                }
            }
        });
    }

    public void startFaceRecog(final YhtUserInfo.DataBean userInfo, final String sysId, final String groupId, final int netRequestTime,
                               final int connectTime, final IFaceCallback<Integer> faceCallback) {
        // When user info is given, the lookup is skipped and the SDK query starts at once.
        if (userInfo != null) {
            queryFaceRegist(userInfo, sysId, groupId, netRequestTime, connectTime, faceCallback);
        } else {
            // This lookup takes both netRequestTime and connectTime.
            UserInfoApiManager.getYhtUserIdAndToken(true, netRequestTime, connectTime, new ISignCallback<YhtUserInfo.DataBean>() {
                @Override
                public void onResult(int code, YhtUserInfo.DataBean result) {
                    // A rejected status code or null user data ends the flow with onError.
                    if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, false) || result == null) {
                        if (faceCallback != null) {
                            faceCallback.onError();
                        }
                        return;
                    }
                    queryFaceRegist(result, sysId, groupId, netRequestTime, connectTime, faceCallback);
                }

                @Override
                public void onServerError() {
                    if (faceCallback != null) {
                        // A server error during the lookup reports a query status of 1 and then
                        // onServerError, with no network check. This is the same pair
                        // queryFaceRegist sends on a server error when the network is adequate.
                        faceCallback.onResult(1);
                        faceCallback.onServerError();
                    }
                }
            });
        }
    }

    private void queryFaceRegist(YhtUserInfo.DataBean userInfo, String sysId, String groupId, final int netRequestTime, final int connectTime, final IFaceCallback<Integer> faceCallback) {
        if (userInfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userInfo.getYht_userid());
            params.put("tenantId", userInfo.getTenant_id());
            params.put("sysId", sysId);
            params.put("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
            params.put("pub_key", ESNUrlConstants.PUBKEY);
            params.put("group_id", groupId);
            // Here the connect time also goes to the SDK, as a string because the map holds only
            // strings.
            params.put("connectTime", String.valueOf(connectTime));
            EsnLogger.i("SignApi", "queryFaceRegist start:" + params.toString(), true);
            FaceLoginHelper faceLoginHelper = new FaceLoginHelper();
            faceLoginHelper.queryFaceRegist(ESNBaseApplication.getContext(), params, new ApiCallback() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        EsnLogger.i("SignApi", "queryFaceRegist finish:" + jsonObject.toString(), true);
                        int status = jsonObject.optInt("status");
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Success needs an outer "status" of 1 and a "data" object;
                        // {"status":1,"data":{"status":0}} yields onResult(0), while {"status":0}
                        // gives a toast and onError.
                        if (status != 1 || data == null) {
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_fail);
                            if (faceCallback != null) {
                                faceCallback.onError();
                            }
                        } else {
                            int querystatus = data.optInt("status");
                            if (faceCallback != null) {
                                faceCallback.onResult(querystatus);
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_fail);
                        if (faceCallback != null) {
                            faceCallback.onError();
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // An SDK error is logged and passed on as onError without a toast.
                    EsnLogger.i("SignApi", "人脸注册状态查询错误:" + s, true);
                    if (faceCallback != null) {
                        faceCallback.onError();
                    }
                }

                @Override
                public void onServerError() {
                    // The network check runs on the shared pool, and its answer is posted to the
                    // main handler, where the toast and callbacks run.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean isPoorNet = NetCheckUtils.isPoorNet();
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // With a poor network the user gets a toast and onError;
                                    // otherwise the callback gets onResult(1) first and then
                                    // onServerError, in that order.
                                    if (isPoorNet) {
                                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.net_disconnect);
                                        if (faceCallback != null) {
                                            faceCallback.onError();
                                        }
                                    } else {
                                        EsnLogger.i("SignApi", "人脸注册状态查询onServerError:", true);
                                        if (faceCallback != null) {
                                            faceCallback.onResult(1);
                                            faceCallback.onServerError();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
