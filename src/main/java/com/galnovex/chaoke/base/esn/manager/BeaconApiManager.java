/*
 * Sends three booth- and beacon-related POST requests, each using the ONLY_NET policy.
 * getBoothInfo posts a JSON body with the language and access token in the query string.
 * sendBoothMsg formats a message code into its URL. sendMsgToPub posts a pubAccountId parameter.
 * Each request relays its outcome to the caller's callback through ResponseHelper: request start,
 * empty result, the raw result string, or the HTTP exception. The methods are static, so
 * getInstance is not needed to call them.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class BeaconApiManager {
    private static final String TAG = "BeaconApiManager";

    private BeaconApiManager (){
    }

    /**
     * volatile pairs with the double-checked lock in getInstance so that other threads do not
     * observe a partly constructed instance.
     */
    private static volatile BeaconApiManager biManager;

    public static BeaconApiManager getInstance() {
        if (biManager == null) {
            synchronized (BeaconApiManager.class) {
                if (biManager == null) {
                    biManager = new BeaconApiManager();
                }
            }
        }
        return biManager;
    }

    /**
     * 货架接口扫描蓝牙信号 信息返回
     * @param jsonBody
     * @param callback
     */
    public static void getBoothInfo (String jsonBody ,final ExecCallback<String> callback){

        // The positional %1$s and %2$s place the current language and the access token, in that
        // order, after "?" on the booth-info URL.
        String getBoothInfoUrl =   String.format( UrlConsts.GET_BOOTH_INFO + "?language=%1$s&" +
                "access_token=%2$s", LanguageUtil.getLanguageString(), UserInfoManager.getInstance().getAccessToken());

        HttpManager.doPostAsync(new HttpParam(getBoothInfoUrl, null,
                HttpParam.PostParamType.JSON, jsonBody,null), HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                        ResponseHelper.notifyStartRequest(callback);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null) {
                            // notifyResultEmpty takes a ResultCallback, so on this path the
                            // callback passed in must also implement that interface. A null
                            // callback passes the cast.
                            ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                            return;
                        }
                        ResponseHelper.notifyResultOk(result.getResult(), callback);
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResponseHelper.notifyHttpException(result, callback);
                    }
                });
    }


    public static void  sendBoothMsg (String boothMsgCode, final ExecCallback<String> callback){
        // boothMsgCode is substituted into the SEND_BOOTH_MSG template by String.format and is not
        // sent as a parameter.
        String sendBoothMsgUrl = String.format(UrlConsts.SEND_BOOTH_MSG, boothMsgCode);
        HttpManager.doPostAsync(new HttpParam(sendBoothMsgUrl, null,null), HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                        ResponseHelper.notifyStartRequest(callback);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null) {
                            ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                            return;
                        }
                        ResponseHelper.notifyResultOk(result.getResult(), callback);
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResponseHelper.notifyHttpException(result, callback);
                    }
                });
    }


    public static void sendMsgToPub(String pubAccountId ,final ExecCallback<String> callback ){

        Map<String, String> param = new HashMap<>();
        param.put("pubAccountId", pubAccountId);

        // Here the id travels in the parameter map, unlike getBoothInfo's JSON body.
        HttpManager.doPostAsync(new HttpParam(UrlConsts.SEND_MSG_PUB, param,null),
                HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                        ResponseHelper.notifyStartRequest(callback);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null) {
                            ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                            return;
                        }
                        ResponseHelper.notifyResultOk(result.getResult(), callback);
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResponseHelper.notifyHttpException(result, callback);
                    }
                });
    }




}
