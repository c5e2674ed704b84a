/*
 * Drives attendance clock-in on the client. It fetches shifts, sign records, reminders, a
 * blacklist of location-faking apps, the private deployment address, and the timeout and mode
 * settings, and it posts clock-ins. Most requests are built by RequestFactory from a UrlPair
 * holding a public and a private path; results are parsed, written to SignCacheUtil keyed by qzId,
 * and handed to callbacks through the main handler. When a qzId has no private URL, token or
 * server failures fall back to cached data, and clock-ins are stored offline for
 * syncOfflineSignData to upload later; with a private URL those failures only show a network-error
 * toast. getPrivateUrl, reached through initPrivateUrl, writes the private URL, the is_ucg flag
 * and the private header that the other methods read back to pick their route and unwrap
 * responses.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking3.SignDataSource;
import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.selrivo.youpu.app.checking3.constants.UrlPair;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.app.diworkchecking.bean.RecentWorkDayInfo;
import com.selrivo.youpu.app.diworkchecking.bean.SignInAddress;
import com.selrivo.youpu.app.diworkchecking.bean.SignResult;
import com.selrivo.youpu.app.diworkchecking.response.HttpRequest;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.app.diworkchecking.sign.PermissionHelper2;
import com.selrivo.youpu.app.diworkchecking.sign2.CalendarRemindSync;
import com.selrivo.youpu.app.diworkchecking.sign2.PayloadBuilder;
import com.selrivo.youpu.app.diworkchecking.sign2.RequestFactory;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.sign2.SignUrlBuilder;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.CheatAppResult;
import com.selrivo.youpu.vo.PrivateSignSourceData;
import com.selrivo.youpu.vo.SignMobileMode;
import com.selrivo.youpu.vo.SignPrivateUrl;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkResult;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤打卡
 */
public class DiworkSignManager {
    /**
     * Sent with every request this instance builds. It is either a "Bearer" user token or, for a
     * private deployment, the encrypted header cached by getPrivateUrl (see initPrivateUrl). An
     * empty value makes most methods return early or take the cached path.
     */
    private String authToken;

    /**
     * The token is kept exactly as given. Null or empty is accepted and later counts as empty in
     * isTokenEmpty.
     */
    public DiworkSignManager(String authToken){
        this.authToken = authToken;
    }

    /**
     * True for null or "" through TextUtils.isEmpty. Almost every public method checks this to
     * skip the network or switch to the offline path.
     */
    public boolean isTokenEmpty(){
        return TextUtils.isEmpty(authToken);
    }

    /**
     * 获取班次信息
     * @param callback 处理结果返回一个实体对象，状态码在实体对象当中，参考后端code,
     */
    public void getWorkShift(final int qzId, final ISignCallback<SignWorkResult> callback) {
        EsnLogger.i("Sign2", "getWorkShift start requestYthInfoError：" + isTokenEmpty(), true);
        // Only the public-cloud case with no token goes straight to the cache. A private
        // deployment with an empty token still sends the request. In this early return the
        // fallback runs on the caller's thread, not through the main handler.
        if (!SignCacheUtil.hasPrivateUrl(qzId) && isTokenEmpty()) {
            handleWorkShiftOnServerError(qzId, callback);
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("lastUpdateTime", "0");
        // True exactly when no private URL is cached for qzId. HttpRequest.execute receives it
        // alongside the request that RequestFactory built from the matching half of the UrlPair.
        boolean isDiwork = !SignCacheUtil.hasPrivateUrl(qzId);
        HttpRequest.execute(RequestFactory.createRequest(qzId,
                new UrlPair(UrlConsts.URL_DSIGN_GET_WORKSHIFT, UrlConsts.URL_DSIGN_PRIVATE_GET_WORKSHIFT),
                authToken, postMap), isDiwork, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            // There are three outcomes. When isNoNetwork() is true, the body is parsed. When
            // needsRetry() is true, the cached shift is used. Anything else only reports the error
            // code and never calls the callback.
            @Override
            public void onResult(final ResponseBean responseBean) {
                EsnLogger.i("Sign2", "getWorkShift finish:" + responseBean, true);
                if (responseBean.isNoNetwork()) {
                    // extractResponseData unwraps the inner data object on gateway routes. An
                    // empty result drops the response, and no callback runs.
                    String resultData = extractResponseData(qzId, responseBean.getResult());
                    if (TextUtils.isEmpty(resultData)) {
                        return;
                    }
                    final SignWorkResult result = GsonUtils.toObject(resultData,
                            new TypeToken<SignWorkResult>() {
                            }.getType());
                    if (result == null) {
                        return;
                    }
                    // Only a code 0 result with data is cached, so a failed reply never overwrites
                    // the shift that offline mode reads. The callback still receives the parsed
                    // result, whatever its code, with status 1.
                    if (result.getCode() == 0 && result.getData() != null) {
                        // This flag is stored under one preference key shared by all qzIds, not
                        // through the per-qzId SignCacheUtil store.
                        SharedPreferencesUtil.saveBoolean(
                                ESNBaseApplication.getContext(), "isRequestThirdTime", result.getData().getIsRequestThirdTime());
                        SignCacheUtil.saveWorkDate(qzId, GsonUtils.toJson(result.getData()));
                    }
                    if (callback != null) {
                        // Status 1 marks data from the server. The cache fallback in
                        // handleWorkShiftOnServerError uses status 0, so callers can tell live
                        // results from cached ones.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(1, result);
                            }
                        });
                    }
                }else if (responseBean.needsRetry()) {
                    // A retryable failure shows the cached shift, and the fallback is posted so it
                    // runs on the main handler.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            handleWorkShiftOnServerError(qzId, callback);
                        }
                    });

                }else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Here only ResponseHelper reacts to the error code. The callback is
                            // left uncalled.
                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(),responseBean.getErrorCode());
                        }
                    });
                }

            }
        });
    }


    /**
     * For a private URL, this only toasts a network error; no offline data exists there. Otherwise
     * it signals onServerError first and then delivers a synthetic code 0 result wrapping the
     * cached shift with status 0. The order lets the caller switch to offline mode before it
     * renders the data.
     */
    private void handleWorkShiftOnServerError(int qzId, ISignCallback<SignWorkResult> callback) {
        if (SignCacheUtil.hasPrivateUrl(qzId)) {
            ToastUtil.showShortToast(ESNBaseApplication.getContext(),
                    ESNBaseApplication.getContext().getResources().getString(R.string.net_error));
            return;
        }
        //离线打卡缓存
        callback.onServerError();
        SignWork cachedWorkData = SignCacheUtil.getWorkDate(qzId);
        SignWorkResult result = new SignWorkResult();
        result.setCode(0);
        result.setData(cachedWorkData);
        callback.onResult(0, result);
        EsnLogger.i("Sign2", "handleWorkShiftOnServerError finish:" + cachedWorkData, true);
    }

    /**
     * 获取打卡记录
     * @param callback 处理结果
     */
    public void getSignRecords(boolean forceUpdate, final int qzId, final ICallback<DSignRecords> callback) {
        EsnLogger.i("Sign2", "getSignRecords start requestYthInfoError：" + isTokenEmpty(), true);
        // Private deployments skip the cache checks and the thread pool and fetch right away.
        if (SignCacheUtil.hasPrivateUrl(qzId)) {
            //私有化环境, 直接获取打卡记录
            fetchSignRecords(qzId, callback);
            return;
        }
        // In the public case, the cache checks and the fetch run on CommonThreadPoolExecutor. Both
        // paths deliver the callback later through the main handler.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any unsent offline sign-in or sign-out data counts as pending. Example: token
                // set, forceUpdate false, but a stored offline sign-in string is non-empty, so
                // cached records are returned instead of the server's.
                boolean hasTempOfflineSignData = !TextUtils.isEmpty(SignCacheUtil.getOfflineSignInData(qzId)) ||
                        !TextUtils.isEmpty(SignCacheUtil.getOfflineSignOutData(qzId));
                EsnLogger.i("Sign2", "本地离线打卡数据没有上传时...." + "：" + hasTempOfflineSignData);


                // An empty token, forceUpdate being true, or pending offline data each route to
                // the cached records. Only when all three are false does the server get queried.
                if (isTokenEmpty() || forceUpdate || hasTempOfflineSignData) {
                    handleSignRecordsOnServerError(qzId, callback);
                    return;
                }
                //正常处理流程
                fetchSignRecords(qzId, callback);
            }
        });
    }

    /**
     * The request and the branching follow getWorkShift. The difference is that a parsed result
     * can itself ask for the cached copy.
     */
    private void fetchSignRecords(final int qzId, final ICallback<DSignRecords> callback) {
        boolean isDiwork = !SignCacheUtil.hasPrivateUrl(qzId);
        HttpRequest.execute(RequestFactory.createRequest(qzId,
                new UrlPair(UrlConsts.URL_DSIGN_GET_RECORDS, UrlConsts.URL_DSIGN_PRIVATE_GET_RECORDS),
                authToken, null), isDiwork, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                EsnLogger.i("Sign2", "getSignRecords finish:" + responseBean, true);
                if (responseBean.isNoNetwork()) {
                    String resultData = extractResponseData(qzId, responseBean.getResult());
                    if (TextUtils.isEmpty(resultData)) {
                        return;
                    }
                    final DSignRecords result = GsonUtils.toObject(resultData,
                            new TypeToken<DSignRecords>() {
                            }.getType());
                    if (result == null) {
                        return;
                    }
                    // The server can ask for the cached copy through data.showCache(). In that
                    // case the parsed result is discarded and the stored records are delivered.
                    if (result.getData() != null && result.getData().showCache()) {
                        //查询缓存数据
                        handleSignRecordsOnServerError(qzId, callback);
                    } else {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        });
                    }
                } else if (responseBean.needsRetry()) {
                    // Called on the HttpRequest callback thread. The fallback posts its own
                    // main-handler work, so no extra post is needed here.
                    handleSignRecordsOnServerError(qzId, callback);
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Non-retryable errors are only shown through ResponseHelper, and the
                            // callback is not called.
                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(),responseBean.getErrorCode());
                        }
                    });
                }

            }
        });
    }

    /**
     * The private branch only posts a toast and never calls the callback.
     */
    private void handleSignRecordsOnServerError(int qzId, final ICallback<DSignRecords> callback) {
        if (SignCacheUtil.hasPrivateUrl(qzId)) {
            // 私有化环境，直接提示网络错误
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(),
                            ESNBaseApplication.getContext().getResources().getString(R.string.net_error));
                }
            });
            return;
        }
        //缓存数据请求结果
        final DSignRecords cachedRecords = SignCacheUtil.getSignRecords(qzId);
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && cachedRecords != null) {
                    callback.onResult(cachedRecords);
                }
            }
        });
        EsnLogger.i("Sign2", "handleSignRecordsOnServerError finish", true);
    }

    /**
     * 打卡用户信息加密
     * @param callback 处理结果返回一个实体对象，状态码在实体对象当中，参考后端code,
     */
    public void encryptSignIn(final boolean outFlow, final int qzId, final SignInAddress address,
                              final SignWork workData, final String appName, final int cheatType,
                              final ISignCallback<SignResult> callback) {
        EsnLogger.i("Sign2", "encryptSignIn start requestYthInfoError：" + isTokenEmpty(), true);
        // A clock-in needs an address. It also needs a location unless it is a Bluetooth clock-in.
        // If either is missing, the method returns silently and the callback never fires.
        if (address == null || (address.getSignType() != SignConst.SignType.BLUETOOTHS
                && address.getLocation() == null)) {
            return;
        }
        // The signTime in the payload, in the offline store and in the saved flow item all come
        // from the netTime passed to this callback.
        DateUtil.getNetTime(new ICallback<Long>() {
            @Override
            public void onResult(final Long netTime) {
                // outFlow forces the offline path exactly as an empty token does. The same
                // combined flag becomes buildSignParams' outFlow, which turns on the placeName and
                // wifiMac fallbacks.
                boolean isTokenEmpty = isTokenEmpty() || outFlow;
                final Map<String, String> postMap = new HashMap<String, String>();
                // With no workData, the shift is null, so accountId and szId go out as 0.
                String signInParams = buildSignParams(isTokenEmpty, netTime, address,
                        workData != null ? workData.getWorkShift() : null,
                        appName, cheatType);
                EsnLogger.i("Sign2", String.format("打卡参数:%s", signInParams), true);
                // The offline path receives the plain JSON parameters, not the AES-encoded form
                // that the online request sends.
                if (isTokenEmpty) {
                    handleSignInOnServerError(qzId, address, netTime, signInParams, callback);
                    return;
                }
                // The parameters are AES-encoded through AESUtil with a fixed key string and
                // posted as a form field.
                postMap.put("encryptedAttentance", AESUtil.aesEncode("AES_KEY_16_BYTES", signInParams));
                boolean isDiwork = !SignCacheUtil.hasPrivateUrl(qzId);
                UrlPair urlPair = new UrlPair(UrlConsts.URL_DSIGN_ENCRYPT_SIGNIN,
                        UrlConsts.URL_DSIGN_PRIVATE_ENCRYPT_SIGNIN);
                HttpRequest.execute(RequestFactory.createFormRequest(qzId, urlPair, authToken, postMap),
                        isDiwork, new HttpRequest.ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(final ResponseBean responseBean) {
                        EsnLogger.i("Sign2", "encryptSignIn finish:" + responseBean, true);
                        if (responseBean.isNoNetwork()) {
                            String resultData = extractResponseData(qzId, responseBean.getResult());
                            if (TextUtils.isEmpty(resultData)) {
                                return;
                            }
                            final SignResult result = GsonUtils.toObject(resultData,
                                    new TypeToken<SignResult>() {
                                    }.getType());
                            //签到成功 缓存打卡过程数据
                            if (!SignCacheUtil.hasPrivateUrl(qzId)
                                    && result != null && result.getCode() == 0) {
                                saveFlowSignItem(qzId, address, netTime);
                            }
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // A null parse is shown as status 5 through
                                        // ResponseHelper, but the callback still receives status 1
                                        // with a null result.
                                        if (result == null) {
                                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(),5);
                                        }
                                        callback.onResult(1, result);
                                    }
                                }
                            });
                        } else if (responseBean.needsRetry()) {
                            // A retryable failure turns into an offline clock-in using the same
                            // netTime and parameters.
                            handleSignInOnServerError(qzId, address, netTime, signInParams, callback);
                        } else {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Other failures show the error code and still complete the
                                    // callback, with status 1 and null.
                                    ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(),responseBean.getErrorCode());
                                    if (callback != null) {
                                        callback.onResult(1, null);
                                    }
                                }
                            });
                        }

                    }
                });
            }
        });
    }

    /**
     * Maps the sign type to a display name and an attendance code: ADDRESS gives the address name
     * and 0, WIFI gives the Wi-Fi name and 1, BLUETOOTHS gives the Bluetooth name and 5. Any other
     * type leaves both unset, but the item is still saved with its sign time.
     */
    private void saveFlowSignItem(int qzId, SignInAddress address, Long signTime) {
        DFlowSignItem flowSignItem = new DFlowSignItem();
        flowSignItem.setSignTime(signTime);
        if (address.getSignType() == SignConst.SignType.ADDRESS) {
            flowSignItem.setAddress(address.getAddressName());
            flowSignItem.setAttendanceType(0);
        } else if (address.getSignType() == SignConst.SignType.WIFI) {
            flowSignItem.setAddress(address.getWifiName());
            flowSignItem.setAttendanceType(1);
        } else if (address.getSignType() == SignConst.SignType.BLUETOOTHS) {
            flowSignItem.setAddress(address.getBlueToothName());
            flowSignItem.setAttendanceType(5);
        }
        SignCacheUtil.saveTempSignRecord(qzId, flowSignItem);
    }

    /**
     * Private deployments cannot clock in offline. They get a toast and status 1 with a null
     * result. In the public case the clock-in is accepted locally, and the caller gets
     * onServerError followed by a code 0 result with status 0.
     */
    private void handleSignInOnServerError(final int qzId, final SignInAddress address, final long signTime,
                                           String signInParams, final ISignCallback<SignResult> callback){
        if (SignCacheUtil.hasPrivateUrl(qzId)) {
            //打卡需要联网，不支持离线打卡
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(),
                            ESNBaseApplication.getContext().getResources().getString(R.string.net_error));
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            });
            return;
        }
        // Stored before syncOfflineSignData starts, so the background sync can already find this
        // clock-in.
        SignCacheUtil.saveOfflineSignIn(qzId, signInParams);
        // The upload runs on the thread pool. The stored entry is cleared only after the server
        // answers with code 0, so a failed upload keeps it for the next sync.
        syncOfflineSignData(false);
        // The flow item lets cached sign records show this clock-in before it reaches the server.
        saveFlowSignItem(qzId, address, signTime);
        final SignResult result = new SignResult();
        result.setCode(0);
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onServerError();
                    callback.onResult(0, result);
                }
            }
        });
        EsnLogger.i("Sign2", "handleSignInOnServerError finish", true);
    }

    //批量上传离线打卡记录
    public void batchEncryptSignIn(int qzId, final String attentance) {
        EsnLogger.i("Sign2", "batchEncryptSignIn start requestYthInfoError：" + isTokenEmpty(), true);
        Map<String, String> postMap = new HashMap<String, String>();
        // Marks the post as an offline upload, as opposed to a live clock-in.
        postMap.put("isOffLineSignUpload", "1");
        postMap.put("encryptedAttentance", attentance);
        HashMap<String, String> headersMap = new HashMap<String, String>();
        HttpRequest.sendRequest("POST",qzId, UrlConsts.URL_DSIGN_BACKUP_SIGNIN, authToken, headersMap, postMap, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                // A null response, a failed one, or an empty body ends the upload without clearing
                // anything.
                if(null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())){
                    return;
                }
                EsnLogger.i("Sign2", "batchEncryptSignIn finish:" + responseBean, true);
                String resultJson = responseBean.getResult();
                // A missing or unreadable code gives -1. Only code 0 clears the stored offline
                // sign-ins, so any other answer leaves them for a later sync.
                int code = JsonUtil.getFieldIntValue(resultJson, "code", -1);
                if(code == 0){
                    SignCacheUtil.clearOfflineSignIn(qzId);
                }
            }
        });
    }

    /**
     * outFlow here receives the combined flag from encryptSignIn (empty token or outFlow). Any
     * JSON exception is swallowed, and the string returned holds whatever fields were put before
     * it. Example: a Bluetooth clock-in named "B1" with no location yields longitude "", latitude
     * "" and address "B1".
     */
    private String buildSignParams(boolean outFlow, long signTime, SignInAddress address, SignWorkShift shift,
                                   String appName, int cheatType) {
        AMapLocation location = address.getLocation();
        String placeName = address.getAddressName();
        String wifiMac = address.getWifiMac();
        String wifiName = address.getWifiName();
        JSONObject obj = new JSONObject();
        try {
            obj.put("longitude", location != null ? String.valueOf(location.getLongitude()) : "");
            obj.put("latitude", location != null ? String.valueOf(location.getLatitude()) : "");
            String address2 = location != null ? location.getAddress() : "";
            // A Bluetooth name replaces the location's address in the address field.
            if(!TextUtils.isEmpty(address.getBlueToothName())){
                address2 = address.getBlueToothName();
            }
            obj.put("address", address2);
            // On the offline path, placeName falls back to the address text and wifiMac to the
            // device's own MAC. On the online path, both are sent as they are, even when empty.
            if (outFlow) {
                obj.put("placeName", !TextUtils.isEmpty(placeName) ? placeName : address2);
                obj.put("wifiMac", TextUtils.isEmpty(wifiMac)?DeviceInfoUtils.getWifiMacAddress(ESNBaseApplication.getContext()):wifiMac);
            } else {
                obj.put("placeName", placeName);
                obj.put("wifiMac", wifiMac);
            }
            obj.put("wifiName", wifiName);
            obj.put("blueToothMac", address.getBlueToothMac());
            obj.put("blueToothName", address.getBlueToothName());
            obj.put("placeId", address.getPlaceId());
            // A null shift sends 0 for both accountId and szId.
            obj.put("accountId", shift != null ? shift.getAccountId() : 0);
            obj.put("szId", shift != null ? shift.getSzId() : 0);
            obj.put("signTime", signTime);
            obj.put("imei", Util.getDeviceId(ESNBaseApplication.getContext()));
            obj.put("deviceModel", Build.MODEL);// 手机型号
            obj.put("deviceName", PhoneNameUtil.getZHName(Build.MANUFACTURER));// 手机品牌
            obj.put("isRoot", DeviceInfoUtils.isRoot() ? 1 : 0);
            obj.put("appName", appName);
            obj.put("cheatType", cheatType);
        } catch (Exception e) {
        }
        return obj.toString();
    }

    /**
     * 设置提醒
     * @param type 类型
     */
    public void setSignRemindTime(final int qzId, final PermissionHelper2 helper, int type, final int noticeSwitch,
                                  final int lenWorkTime, final ResultCallback<SignRemindBean> callback) {
        EsnLogger.i("Sign2", "setSignRemindTime start requestYthInfoError：" + isTokenEmpty(), true);
        // An empty token returns without calling the callback.
        if(isTokenEmpty()){
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("type", String.valueOf(type));
        postMap.put("noticeSwitch", String.valueOf(noticeSwitch));
        postMap.put("lenWorkTime", String.valueOf(lenWorkTime));
        postMap.put("time", "");
        UrlPair urlPair = new UrlPair(UrlConsts.URL_DSIGN_SET50, UrlConsts.URL_DSIGN_PRIVATE_SET50);
        // Passes false as the route flag no matter whether a private URL is cached. The request
        // path still comes from RequestFactory and the UrlPair.
        HttpRequest.execute(RequestFactory.createFormRequest(qzId, urlPair, authToken, postMap),
                false, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                // Only a successful response with a body continues. All other responses end
                // without a callback.
                if(null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())){
                    return;
                }
                EsnLogger.i("Sign2", "setSignRemindTime finish:" + responseBean, true);
                try {
                    String resultData = extractResponseData(qzId, responseBean.getResult());
                    if (TextUtils.isEmpty(resultData)) {
                        return;
                    }
                    JSONObject jo = new JSONObject(resultData);
                    // A missing code defaults to 1 and counts as failure.
                    int code = jo.optInt("code", 1);
                    if (code == 0) {
                        final SignRemindBean remindBean = (SignRemindBean) GsonUtils.toObject(jo.optString("data"), SignRemindBean.class);
                        // The reminder returned by the server is cached under the requested type,
                        // not under the type field of the bean.
                        SignCacheUtil.saveRemind(qzId, type, remindBean);
                        //刷新最近工作日提醒
                        getRecentWorkDayInfo(qzId, noticeSwitch != 0 ? false : true, helper);
                    } else {
                        if (callback != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(5, null);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and the callback is not called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取打卡提醒列表
     */
    public void getSignRemindTime(final int qzId, final ResultCallback<List<SignRemindBean>> callback) {
        EsnLogger.i("Sign2", "getSignRemindTime start requestYthInfoError：" + isTokenEmpty(), true);
        // An empty token returns with no callback.
        if(isTokenEmpty()){
            return;
        }
        UrlPair urlPair = new UrlPair(UrlConsts.URL_DSIGN_GET50, UrlConsts.URL_DSIGN_PRIVATE_GET50);
        HttpRequest.execute(RequestFactory.createRequest(qzId, urlPair, authToken, null),
                false, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                if(null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())){
                    return;
                }
                EsnLogger.i("Sign2", "getSignRemindTime finish:" + responseBean, true);
                try {
                    String resultData = extractResponseData(qzId, responseBean.getResult());
                    if (TextUtils.isEmpty(resultData)) {
                        return;
                    }
                    JSONObject jo = new JSONObject(resultData);
                    int code = jo.optInt("code", 1);
                    if (code == 0) {
                        // Parsed from the data field of the unwrapped body.
                        final List<SignRemindBean> remindBeanList = GsonUtils.toObject(jo.optString("data"),
                                new TypeToken<List<SignRemindBean>>() {
                                }.getType());
                        // A null list ends the call without any callback.
                        if(null == remindBeanList){
                            return;
                        }
                        for(SignRemindBean r: remindBeanList){
                            int type = r.getType();
                            // Each reminder is cached under its own type, so one response can
                            // refresh several reminder slots.
                            SignCacheUtil.saveRemind(qzId, type, r);
                        }
                        if (callback != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 1 with the full list on success, status 5 with null
                                    // when the code is non-zero.
                                    callback.onResult(1, remindBeanList);
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(5, null);
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取最近工作日信息并同步打卡提醒
     */
    public void getRecentWorkDayInfo(final int qzId, final boolean isOpenCalendar, final PermissionHelper2 permissionHelper2){
        EsnLogger.i("Sign2", "getRecentWorkDayInfo start requestYthInfoError：" + isTokenEmpty(), true);
        // An empty token ends the call without a request.
        if(isTokenEmpty()){
            return;
        }
        // Skipped when isBasic is true for qzId. getMobileMode2 stores mobileMode == 1 through
        // saveBasicFlag.
        if (SignCacheUtil.isBasic(qzId)) {
            return;
        }
        UrlPair urlPair = new UrlPair(UrlConsts.URL_DSIGN_GET_SIGNNOTICE,
                UrlConsts.URL_DSIGN_PRIVATE_GET_SIGNNOTICE);
        HttpRequest.execute(RequestFactory.createRequest(qzId,
                urlPair, authToken, null), false, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                if(null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())){
                    return;
                }
                EsnLogger.i("Sign2", "getRecentWorkDayInfo finish:" + responseBean, true);
                String resultData = extractResponseData(qzId, responseBean.getResult());
                if (TextUtils.isEmpty(resultData)) {
                    return;
                }
                RecentWorkDayInfo recentWorkDayInfo = GsonUtils.toObject(resultData, RecentWorkDayInfo.class);
                if (recentWorkDayInfo == null) {
                    return;
                }
                if (recentWorkDayInfo.getCode() == 0) {
                    // The unwrapped body is cached as a string before the calendar reminders are
                    // scheduled from the parsed copy.
                    SignCacheUtil.saveString(qzId, "recent_work_day_info", resultData);
                    // isOpenCalendar and the permission helper are passed straight to
                    // CalendarRemindSync. Nothing is reported back to any caller.
                    CalendarRemindSync.scheduleRemind(qzId, isOpenCalendar, permissionHelper2, recentWorkDayInfo);
                }
            }
        });
    }

    /**
     * 获取软件黑名单
     */
    public void getCheatAppList(final int qzId, final ISignCallback<SignDataSource> callback) {
        EsnLogger.i("Sign2", "getCheatAppList start", true);
        HttpManager.RequestPolicy requestPolicy;
        // Network is allowed when a private URL exists or a token is present. The public cloud
        // without a token may use only the HttpManager cache. Example: no private URL and an empty
        // token select ONLY_CACHE.
        if (SignCacheUtil.hasPrivateUrl(qzId) || !isTokenEmpty()) {
            requestPolicy = HttpManager.RequestPolicy.CACHE_OR_NET;
        } else {
            requestPolicy = HttpManager.RequestPolicy.ONLY_CACHE;
        }
        requestCheatAppList(qzId, requestPolicy, callback);
    }

    private void requestCheatAppList(final int qzId, final HttpManager.RequestPolicy requestPolicy,
                                     final ISignCallback<SignDataSource> callback) {
        String url;
        // The public path is used as it is. The private path is expanded against the cached
        // private URL by SignUrlBuilder.
        if (!SignCacheUtil.hasPrivateUrl(qzId)) {
            url = UrlConsts.URL_DSIGN_GET_MOCK_LOCATION_APP_LIST;
        } else {
            url = SignUrlBuilder.buildSignApiUrl(qzId,
                    UrlConsts.URL_DSIGN_PRIVATE_GET_MOCK_LOCATION_APP_LIST);
        }
        //组装头信息
        HashMap<String, String> headerMap = RequestFactory.buildHeaders(qzId, url, authToken);
        HttpParam httpParam = new HttpParam(url, headerMap, null, null);
        // The timeout is the value stored by getTimeOutValue.
        int timeout = SignCacheUtil.getConnectTime();
        HttpRequestCallback httpCallback = new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                // A null result reports status 4 with no data.
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(4, null);
                            }
                        }
                    });
                    return;
                }
                EsnLogger.i("Sign2", "getCheatAppList finish:" + result.getResult(), true);
                // An empty or unwrappable body ends the call with no callback at all, unlike the
                // other failures here.
                String resultData = extractResponseData(qzId, result.getResult());
                if (TextUtils.isEmpty(resultData)) {
                    return;
                }
                final CheatAppResult cheatAppResult = GsonUtils.toObject(resultData, CheatAppResult.class);
                if (cheatAppResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(4, null);
                            }
                        }
                    });
                    return;
                }
                // A non-zero code shows status 5. The third argument is true only on the public
                // route, and the callback then gets status 5.
                if (cheatAppResult.getCode() != 0) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(),
                                    5, !SignCacheUtil.hasPrivateUrl(qzId));
                            if (callback != null) {
                                callback.onResult(5, null);
                            }
                        }
                    });
                    return;
                }
                CheatAppResult.Data data = cheatAppResult.getData();
                // A missing or empty app list succeeds with status 1 and a null data source, so
                // callers must accept null as "no blacklist".
                if (data != null && data.getAppList() != null && data.getAppList().size() != 0) {
                    final List<CheatAppResult.AppInfo> appList = data.getAppList();
                    final List<String> cheatTypeList1 = new ArrayList<>(appList.size());
                    final List<String> cheatTypeList2 = new ArrayList<>(appList.size());
                    for (CheatAppResult.AppInfo appInfo : appList) {
                        final String pkgName = appInfo.getPkgName();
                        // Entries without a package name are dropped from both lists, and resolve
                        // can never match them.
                        if (TextUtils.isEmpty(pkgName)) {
                            continue;
                        }
                        // Cheat type 2 goes to getItems and type 3 to getEntries. Other types are
                        // left out of both lists but are still searched by resolve.
                        switch (appInfo.getCheatType()) {
                            case 2:
                                cheatTypeList1.add(pkgName);
                                break;
                            case 3:
                                cheatTypeList2.add(pkgName);
                                break;
                        }
                    }
                    final SignDataSource objectSignDataSource = new SignDataSource() {
                        @Override
                        public List<String> getItems() {
                            return cheatTypeList1;
                        }

                        @Override
                        public List<String> getEntries() {
                            return cheatTypeList2;
                        }

                        @Override
                        public String resolve(String data) {
                            if (TextUtils.isEmpty(data)) {
                                return "";
                            }
                            for (CheatAppResult.AppInfo appInfo : appList) {
                                if (data.equals(appInfo.getPkgName())) {
                                    return appInfo.getAppName();
                                }
                            }
                            return "";
                        }
                    };
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(1, objectSignDataSource);
                            }
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(1, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                EsnLogger.i("Sign2", "getCheatAppList onError:" + result, true);
                // When the error carries no exception, the callback gets status 5.
                if (result == null || result.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(5, null);
                            }
                        }
                    });
                    return;
                }
                final int errorCode = result.getException().getErrorCode();
                // A private deployment reports the raw error code and never triggers
                // onServerError.
                if (SignCacheUtil.hasPrivateUrl(qzId)) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), errorCode);
                            if (callback != null) {
                                callback.onResult(errorCode, null);
                            }
                        }
                    });
                    return;
                }
                // On the public cloud, onServerError fires in three cases: when only the cache was
                // allowed, when the HTTP status is above HTTP_UNAUTHORIZED, or when errorCode is 7
                // and NetCheckUtils does not report a poor network. Every other error is forwarded
                // as its own code.
                int httpStatus = result.getException().getHttpErrorCode();
                if (requestPolicy == HttpManager.RequestPolicy.ONLY_CACHE
                        || httpStatus > ResponseBean.StatusCodes.HTTP_UNAUTHORIZED
                        || (errorCode == 7
                        && !NetCheckUtils.isPoorNet())) {
                    // 公有云下服务端不可用时回调 onServerError
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onServerError();
                            callback.onResult(5, null);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), errorCode);
                        if (callback != null) {
                            callback.onResult(errorCode, null);
                        }
                    }
                });
            }
        };
        // Gateway (ucg) deployments wrap the call in a JSON POST body from PayloadBuilder. Every
        // other deployment sends a plain GET with retry turned on.
        boolean isUcg = SignCacheUtil.isUcg(qzId);
        if (isUcg) {
            String body = PayloadBuilder.buildGetPayload(UrlConsts.URL_DSIGN_PRIVATE_GET_MOCK_LOCATION_APP_LIST,
                    authToken, null);
            httpParam.setPostParamType(HttpParam.PostParamType.JSON);
            httpParam.setBodyText(body);
            HttpManager.doPost(timeout, httpParam, requestPolicy, httpCallback);
        } else {
            httpParam.setRetry(true);
            HttpManager.doGet(timeout, httpParam, requestPolicy, httpCallback);
        }
    }

    /**
     * 获取私有化打卡地址
     */
    public void getPrivateUrl(final int qzId, final YhtUserInfo.DataBean userInfo, final ICallback<String> callback) {
        EsnLogger.i("Sign2", "getPrivateUrl start requestYthInfoError：" + isTokenEmpty(), true);
        // An empty token ends the call without a request, and the callback is not called.
        if (isTokenEmpty()) {
            return;
        }
        // This always queries the fixed public URL, because the private address is what it
        // fetches.
        HttpRequest.sendRequest("GET", qzId, UrlConsts.URL_DSIGN_GET_PRIVATE_URL, authToken, null, null,
                new HttpRequest.ResponseCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(ResponseBean responseBean) {
                        if (null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())) {
                            return;
                        }
                        EsnLogger.i("Sign2", "getPrivateUrl finish " + responseBean, true);
                        // Parsed straight from the raw body, not through extractResponseData,
                        // because is_ucg for this qzId is only written below.
                        final SignPrivateUrl signPrivateUrl = GsonUtils.toObject(responseBean.getResult(), SignPrivateUrl.class);
                        if (signPrivateUrl == null) {
                            return;
                        }
                        if (signPrivateUrl.getCode() == 0) {
                            SignPrivateUrl.PrivateUrl data = signPrivateUrl.getData();
                            if (data != null) {
                                String userAgent = data.getUserAgent();
                                // The user agent decides is_ucg. That flag later changes how
                                // requestCheatAppList sends its request and how
                                // extractResponseData unwraps bodies.
                                boolean isUcg = "IUAPGateway".equals(userAgent);
                                SignCacheUtil.saveBoolean(qzId, "is_ucg", isUcg);
                            }
                            String privateUrl = data != null ? data.getPrivateUrl() : "";
                            String signUrl = "";
                            String privateDeviceSN = "";
                            if (!TextUtils.isEmpty(privateUrl)) {
                                // The value is split on a literal pipe, and only exactly two parts
                                // are accepted. Example: "A|B" gives signUrl "A" and device SN
                                // "B". "A" on its own, or "A|B|C", leaves signUrl empty, so the
                                // public base URL is chosen below.
                                String[] urls = privateUrl.split("\\|");
                                if (urls != null && urls.length == 2) {
                                    signUrl = urls[0];
                                    privateDeviceSN = urls[1];
                                    SignCacheUtil.saveString(qzId, "private_source_data", privateDeviceSN);
                                }
                            }
                            //使用公有云的环境变量区分环境
                            if (TextUtils.isEmpty(signUrl)) {
                                // With no private sign URL, the shared base URL is picked from the
                                // stored environment key, and any unknown or empty key falls to
                                // the last branch.
                                String evnType = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                                        ESNConstants.PrefsConfig.PREFS_KEY_CUR_ENV, "");
                                if("u8c_daily".equals(evnType)){
                                    ESNUrlConstants.DIWORK_SIGN_BASE_URL = "https://hr-alt-daily.cloud-one.example";
                                }else if("daily".equals(evnType) || "env_daily_beta".equals(evnType)){
                                    ESNUrlConstants.DIWORK_SIGN_BASE_URL = "https://hr-daily.cloud-one.example";
                                }else if("draveto-pre".equals(evnType)){
                                    ESNUrlConstants.DIWORK_SIGN_BASE_URL = "https://hr-pre.cloud-one.example";
                                } else if ("diwork-pre".equals(evnType)) {
                                    ESNUrlConstants.DIWORK_SIGN_BASE_URL = "https://hr-pre.cloud-two.example";
                                }else{
                                    ESNUrlConstants.DIWORK_SIGN_BASE_URL = "https://hr.cloud-two.example";
                                }
                            } else {
                                // This overwrites a shared static base URL, which affects every
                                // later request that reads it, not just this qzId.
                                ESNUrlConstants.DIWORK_SIGN_BASE_URL = signUrl;
                                //打卡接口收到需要发送私有化sign时，将header置为此内容
                                PrivateSignSourceData privateSignSourceData = new PrivateSignSourceData(userInfo.getTenant_id(),
                                        userInfo.getYht_userid(), privateDeviceSN);
                                try {
                                    String privateRequestHeader = RSAUtils.encryptByPublicKeyBySeg(GsonUtils.toJson(privateSignSourceData), ESNConstants.PRIVATE_DIWORK_SIGN_PUBKEY);
                                    SignCacheUtil.saveString(qzId, "private_request_header", privateRequestHeader);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Saves signUrl, which is empty when no valid "url|SN" pair arrived.
                            SignCacheUtil.savePrivateUrl(qzId, signUrl);
                            // The callback gets the raw, unsplit value. It is called on the
                            // response thread, not through the main handler.
                            callback.onResult(privateUrl);
                        }else{
                            // A non-zero code only toasts the server message, and the callback is
                            // never called.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), signPrivateUrl.getMsg());
                                }
                            });
                        }

                    }
                });
    }

    /**
     * 判定是否是简易版打卡
     */
    public void getMobileMode2(final int qzId) {
        EsnLogger.i("Sign2", "getMobileMode start requestYthInfoError：" + isTokenEmpty(), true);
        // An empty token ends the call, which is also what happens when initPrivateUrl finds no
        // cached private header.
        if (isTokenEmpty()) {
            return;
        }
        UrlPair urlPair = new UrlPair(UrlConsts.URL_DSIGN_GET_MOBILE_MODE,
                UrlConsts.URL_DSIGN_PRIVATE_GET_MOBILE_MODE);
        HttpRequest.execute(RequestFactory.createRequest(qzId,
                urlPair, authToken, null), false, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                if (responseBean == null || !responseBean.isNoNetwork()
                        || TextUtils.isEmpty(responseBean.getResult())) {
                    return;
                }
                EsnLogger.i("Sign2", "getMobileMode finish " + responseBean, true);
                String resultData = extractResponseData(qzId, responseBean.getResult());
                if (TextUtils.isEmpty(resultData)) {
                    return;
                }
                SignMobileMode signMobileMode = GsonUtils.toObject(resultData, SignMobileMode.class);
                if (signMobileMode == null) {
                    return;
                }
                if (signMobileMode.getCode() == 0) {
                    // The basic flag is true exactly when mobileMode equals 1.
                    // getRecentWorkDayInfo skips its work while the flag is set.
                    SignCacheUtil.saveBasicFlag(qzId, signMobileMode.getData().getMobileMode() == 1);
                }
            }
        });
    }

    /**
     * 同步离线打卡数据
     */
    public static void syncOfflineSignData(final boolean clearExpiredData) {
        // Static, so it has no token of its own. qzId is the current user's value, read when the
        // call is made.
        final int qzId = UserInfoManager.getInstance().getQzId();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Private deployments keep no offline data and never sync.
                if (SignCacheUtil.hasPrivateUrl(qzId)) {
                    return;
                }
                // Expired temporary records are cleared before the pending data is read, using the
                // current qzId fetched again.
                if (clearExpiredData) {
                    SignCacheUtil.clearExpiredTempRecords(UserInfoManager.getInstance().getQzId());
                }
                final String offlineSignInData = SignCacheUtil.getOfflineSignInData(qzId);
                final String offlineSignOutData = SignCacheUtil.getOfflineSignOutData(qzId);
                // With both stores empty, no token request or upload happens.
                if (TextUtils.isEmpty(offlineSignInData) && TextUtils.isEmpty(offlineSignOutData)) {
                    return;
                }
                // A fresh user token is fetched for each sync, because this method has no
                // authToken to reuse.
                UserInfoApiManager.getYhtUserIdAndToken(true, qzId, new ResultCallback<YhtUserInfo.DataBean>() {
                    @Override
                    public void onResult(int status, YhtUserInfo.DataBean dataBean) {
                        EsnLogger.i("Sign2", "getYhtUserInfo finish status:" + status
                                + " userInfo:" + dataBean, true);
                        // A failed status check or missing user data stops the sync, and both
                        // stores keep their data.
                        if(!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, true) || dataBean == null){
                            return;
                        }

                        // The token is formed as "Bearer " + access token + "_" + tenant id, the
                        // same format initPrivateUrl uses.
                        String userToken = "Bearer " + dataBean.getYht_access_token() + "_" + dataBean.getTenant_id();
                        // Sign-in and sign-out uploads run independently, each on its own manager,
                        // and each clears only its own store on success.
                        if (!TextUtils.isEmpty(offlineSignInData)) {
                            //批量上传离线数据
                            new DiworkSignManager(userToken).batchEncryptSignIn(qzId, offlineSignInData);
                        }
                        if (!TextUtils.isEmpty(offlineSignOutData)) {
                            //批量上传离线外勤数据
                            new DiworkSignManager(userToken).uploadOfflineSignOut(qzId, offlineSignOutData);
                        }
                    }
                });
            }
        });
    }

    //批量上传离线外勤打卡记录
    private void uploadOfflineSignOut(int qzId, final String attentance) {
        // Mirrors batchEncryptSignIn for sign-out data. It uses its own backup URL and sends the
        // data under the legWorkAttendances field.
        EsnLogger.i("Sign2", "uploadDiworkOfflineSignOutData start requestYthInfoError：" + isTokenEmpty(), true);
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("isOffLineSignUpload", "1");
        postMap.put("legWorkAttendances", attentance);
        HashMap<String, String> headersMap = new HashMap<String, String>();
        HttpRequest.sendRequest("POST",qzId, UrlConsts.URL_DSIGN_BACKUP_SIGNOUT, authToken, headersMap, postMap, new HttpRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseBean responseBean) {
                if(null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())){
                    return;
                }
                EsnLogger.i("Sign2", "uploadDiworkOfflineSignOutData finish:" + responseBean, true);
                String resultJson = responseBean.getResult();
                // Only code 0 clears the stored offline sign-outs. A missing code reads as -1 and
                // keeps them.
                int code = JsonUtil.getFieldIntValue(resultJson, "code", -1);
                if(code == 0){
                    SignCacheUtil.clearOfflineSignOut(qzId);
                }
            }
        });
    }

    /**
     * 获取客户端连接超时时间
     */
    public void getTimeOutValue(final int qzId) {
        // The private route is checked first, so private deployments skip both the log line and
        // the request.
        if (SignCacheUtil.hasPrivateUrl(qzId)) {
            return;
        }
        EsnLogger.i("Sign2", "getTimeOutValue start requestYthInfoError：" + isTokenEmpty(), true);
        if (isTokenEmpty()) {
            return;
        }
        HttpRequest.sendRequest("GET", qzId, UrlConsts.URL_DSIGN_GET_CONNECT_TIME, authToken, null, null,
                new HttpRequest.ResponseCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(ResponseBean responseBean) {
                        if (null == responseBean || !responseBean.isNoNetwork() || TextUtils.isEmpty(responseBean.getResult())) {
                            return;
                        }
                        EsnLogger.i("Sign2", "getTimeOutValue finish:" + responseBean, true);
                        try {
                            JSONObject jo = new JSONObject(responseBean.getResult());
                            // A missing code defaults to 1, and the stored timeout is left
                            // unchanged.
                            int code = jo.optInt("code", 1);

                            if (code == 0) {
                                // A missing data field stores 5. The value is saved once for all
                                // qzIds, because saveConnectTime takes no qzId.
                                int connectTime = jo.optInt("data", 5);
                                SignCacheUtil.saveConnectTime(connectTime);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取私有化地址后拉取打卡模式
    public static void initPrivateUrl(final YhtUserInfo.DataBean dataBean){
        // Reads the current qzId once. The private check in the callback below uses that same
        // value.
        final int qzId = UserInfoManager.getInstance().getQzId();
        // The public token is needed first, because getPrivateUrl always calls the public service.
        final String publicToken = "Bearer " + dataBean.getYht_access_token() + "_" + dataBean.getTenant_id();
        final DiworkSignManager manager = new DiworkSignManager(publicToken);
        manager.getPrivateUrl(qzId, dataBean, new ICallback<String>() {
            @Override
            public void onResult(String privateUrl) {
                DiworkSignManager newManager = manager;
                // Once getPrivateUrl has cached a private URL, the mode query switches to a
                // manager whose token is the encrypted private header. If that header was never
                // saved, the token is empty and getMobileMode2 returns at once.
                if (SignCacheUtil.hasPrivateUrl(qzId)) {
                    String privateToken = SignCacheUtil.getString2(qzId, "private_request_header", "");
                    newManager = new DiworkSignManager(privateToken);
                }
                // Runs only after getPrivateUrl succeeded with code 0, so the mode query already
                // sees the route and is_ucg flag just stored.
                newManager.getMobileMode2(qzId);
            }
        });
    }

    /**
     * Returns "" for an empty body and the body unchanged for non-gateway routes. For gateway
     * routes it returns the inner data object as a string, and "" if that object is absent or the
     * JSON cannot be parsed. Example: {"data":{"code":0}} on a gateway route becomes {"code":0}.
     * Callers treat "" as a response to drop silently.
     */
    private static String extractResponseData(int qzId, String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        if (!SignCacheUtil.isUcg(qzId)) {
            return result;
        }
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            return data != null ? data.toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
