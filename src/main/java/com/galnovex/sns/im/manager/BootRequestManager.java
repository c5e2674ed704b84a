/*
 * Collects payloads from registered IGetRequestData providers and posts them as one JSON body to
 * the boot-request endpoint, at startup or on reconnect, then parses the reply into a
 * BootRequestBean with fastjson. addBootRequest and addBootRequestData register a provider for
 * startup, optionally for reconnect, and map its key plus an optional subkey to IFireEvent
 * handlers that fireEvent later dispatches. Each request gets a random thread id that is
 * remembered, so constainThreadId can tell whether an id was issued here. All registries are
 * static collections shared by the single instance.
 */
package com.galnovex.sns.im.manager;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BuildCfg;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class BootRequestManager {


    private static final String TAG = "BootRequestManager";

    /**
     * Registration order is the order in which payloads are collected; a provider registered twice
     * is read twice, and its JSON key is simply overwritten.
     */
    private static List<IGetRequestData> bootListeners = new ArrayList<>();
    private static List<IGetRequestData> reConnectListeners = new ArrayList<>();
    /**
     * Keys take the form "key." or "key.subKey", so registering the same pair again replaces the
     * earlier handler.
     */
    private static Map<String, IFireEvent> fireEvents = new HashMap<>();
    /**
     * Gains one id per startRequest call, and no code shown here ever removes an entry.
     */
    private static Set<String> requestThreadIds = new HashSet<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Inner{
        public static final BootRequestManager INSTANCE = new BootRequestManager();
    }

    private BootRequestManager() {
    }

    public static BootRequestManager getInstance() {
        return Inner.INSTANCE;
    }


    public void addBootInterface(IGetRequestData iGetRequestData){
        bootListeners.add(iGetRequestData);
    }

    public void addReConnectListener(IGetRequestData iGetRequestData){
        reConnectListeners.add(iGetRequestData);
    }

    /**
     * For key "chat" and subKey "read" the stored key is "chat.read"; a null or empty subKey gives
     * "chat.", which is the form addBootRequest uses.
     */
    public void addFireEvent(String key, String subKey, IFireEvent iFireEvent){
        if(null == fireEvents){
            fireEvents = new HashMap<>();
        }
        String newKey = key+".";
        if(!TextUtils.isEmpty(subKey)){
            newKey = newKey + subKey;
        }
        fireEvents.put(newKey, iFireEvent);
    }

    /**
     * key must already be in the dotted form built by addFireEvent; an unknown key or a null
     * handler is ignored.
     */
    public void fireEvent(String key, Map<String, Object> map){
        if(null != fireEvents && fireEvents.containsKey(key) && null != fireEvents.get(key)){
            fireEvents.get(key).onEvent(map);
        }

    }

    /**
     * Providers whose isSync is true go into business_sync and all others into business.
     * device_info is put into the business object last, so it replaces any provider that uses that
     * key. Any exception while building, including one from getData, reaches the callback as code
     * -1.
     */
    public void requestWhenBoot(YYIMCallBack<BootRequestBean> iResponseData){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            for(IGetRequestData iGetRequestData : bootListeners){
                if(iGetRequestData.isSync()){
                    jsonObject1.put(iGetRequestData.getKey(), iGetRequestData.getData());
                }else{
                    jsonObject.put(iGetRequestData.getKey(), iGetRequestData.getData());
                }
            }
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("device_model", Build.MODEL);
            deviceInfo.put("device_name", Build.MANUFACTURER);
            deviceInfo.put("phone_name", Build.MANUFACTURER);
            // env is always sent as "0", and device_name and phone_name both carry the
            // manufacturer.
            deviceInfo.put("env", String.valueOf(0));
            deviceInfo.put("system_model", "Android " + DeviceInfoUtils.getOSVersion());
            deviceInfo.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));
            jsonObject.put("device_info", deviceInfo);
            startRequest("startup", jsonObject, jsonObject1, iResponseData);

        }catch (Exception e){
            YYIMLogger.d(TAG, e.getMessage());
            if(null != iResponseData) {
                iResponseData.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * Uses the same sync/non-sync split as the startup request, but only reconnect providers are
     * read and no device_info is added.
     */
    public void requestWhenReConnect(YYIMCallBack<BootRequestBean> iResponseData){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            for(IGetRequestData iGetRequestData : reConnectListeners){
                if(iGetRequestData.isSync()){
                    jsonObject1.put(iGetRequestData.getKey(), iGetRequestData.getData());
                }else{
                    jsonObject.put(iGetRequestData.getKey(), iGetRequestData.getData());
                }
            }
            startRequest("reconnect", jsonObject, jsonObject1, iResponseData);
        }catch (Exception e){
            YYIMLogger.d(TAG, e.getMessage());
            if(null != iResponseData) {
                iResponseData.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * Wraps the two business objects in an envelope with identity, version, language and device
     * fields, then posts it asynchronously with a network-only policy. The access token goes both
     * in the body and in the accessToken query parameter.
     */
    public void startRequest(String action, JSONObject businessObject, JSONObject syncBusinessObject, final YYIMCallBack<BootRequestBean> callBack ) {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        try {
            // A UUID with its dashes removed, recorded before sending so that it stays known even
            // if the request fails.
            String threadId = UUID.randomUUID().toString().replace("-", "");
            requestThreadIds.add(threadId);
            JSONObject params = new JSONObject();                 //请求参数
            params.put("action", action);
            params.put("thread", threadId);
            params.put("version", ESNConstants.VERCODE);
            params.put("mobile", Build.MODEL);
            params.put("build", BuildCfg.getBuild());
            params.put("memberId", YYIMSessionManager.getInstance().getUserId());
            params.put("currentQzId", UserInfoManager.getInstance().getQzId());
            params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));
            params.put("business", businessObject);
            params.put("business_sync", syncBusinessObject);
            params.put("access_token", UserInfoManager.getInstance().getAccessToken());
            params.put("language", LanguageUtil.getLanguageString());
            String url = YYIMSettings.getInstance().getBootRequestEvent() + "?accessToken=" + UserInfoManager.getInstance().getAccessToken();

            YYIMLogger.d(TAG, String.format("startRequest, businessObject=%s, syncBusinessObject=%s, threadId=%s", businessObject.toString(), syncBusinessObject.toString(), threadId));
            HttpManager.doPostAsync(new HttpParam(url, header, HttpParam.PostParamType.JSON, params.toString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onStartRequest() {

                }

                @Override
                public void onSuccess(HttpResult result) {
                    if(null != callBack){
                        try {
                            // A null HttpResult gives onSuccess(null), and a body that fastjson
                            // cannot parse is logged and also gives onSuccess(null), so a null
                            // bean can arrive as a success.
                            callBack.onSuccess(null != result ? JSON.parseObject(result.getResult(), BootRequestBean.class) : null);
                        }catch (Exception e){
                            YYIMLogger.d(TAG, "startRequest exception:" + e.getMessage(), true);
                            callBack.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onError(HttpExceptionResult result) {
                    if(null != callBack){
                        // Errors always use code -1, with the exception's text, or "fail" when
                        // there is no result or exception.
                        callBack.onError(-1, null != result && null != result.getException() ? result.getException().toString() : "fail");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(null != callBack){
                callBack.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * True only for ids that startRequest has issued in this process.
     */
    public boolean constainThreadId(String threadId){
        return null != requestThreadIds && requestThreadIds.contains(threadId);
    }

    /**
     * Subclasses supply the JSON key and payload; overriding isSync to return true moves the
     * payload into business_sync.
     */
    public abstract static class IGetRequestData{
        public abstract String getKey();
        public abstract JSONObject getData();
        public boolean isSync(){
            return false;
        }
    }
    public static interface IFireEvent{
        void onEvent(Map<String, Object> params);
    }

    /**
     * Always registers for startup. The handler is stored under "key." even when iFireEvent is
     * null, and fireEvent then ignores it.
     */
    public void addBootRequest(IGetRequestData iGetRequestData, boolean isNeedReConnect, IFireEvent iFireEvent){
        getInstance().addBootInterface(iGetRequestData);
        if(isNeedReConnect){
            getInstance().addReConnectListener(iGetRequestData);
        }
        getInstance().addFireEvent(iGetRequestData.getKey(), null, iFireEvent);
    }

    /**
     * Each non-empty subKey with a non-null handler is stored as "key.subKey"; a null map
     * registers the provider with no handlers.
     */
    public void addBootRequestData(IGetRequestData iGetRequestData, boolean isNeedReConnect, Map<String, IFireEvent> eventMap){
        getInstance().addBootInterface(iGetRequestData);
        if(isNeedReConnect){
            getInstance().addReConnectListener(iGetRequestData);
        }
        if(null == eventMap){
            return;
        }
        for(String subKey : eventMap.keySet()){
            if(TextUtils.isEmpty(subKey)){
                continue;
            }
            IFireEvent iFireEvent = eventMap.get(subKey);
            if(null == iFireEvent){
                continue;
            }
            getInstance().addFireEvent(iGetRequestData.getKey(), subKey, iFireEvent);
        }
    }

    /**
     * Startup-only registration: the provider is never added to the reconnect list.
     */
    public void addBootRequest(IGetRequestData iGetRequestData, IFireEvent iFireEvent){
        getInstance().addBootInterface(iGetRequestData);
        getInstance().addFireEvent(iGetRequestData.getKey(), null, iFireEvent);
    }
}
