/*
 * Builds login requests and the user agreement request. Both login paths put client credentials
 * and device details into a parameter map, and wrap the user's input in a Bundle inside a
 * TaskMessage. MAsyncTask.doPost then sends these with the caller's listener. The phone path sends
 * the SMS code and sessid; the unified path sends an RSA-encrypted password, and logoutAndLogin
 * logs out the current user before calling it. The agreement text is fetched with a plain GET and
 * passed on through ResponseHelper.
 */
package com.selrivo.youpu.manager;

import android.os.Build;
import android.os.Bundle;

import com.selrivo.youpu.SelectCountryCodeActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求
 */

public class LoginRequests {

    /**
     * 使用手机号&&短信验证登录
     *
     * @param userPhone   手机号
     * @param countryCode 国家码
     * @param code        短信验证码
     * @param sessid      短信验证返回的 sessid
     * @param listener    请求回调
     * @return 请求任务
     */
    public static MAsyncTask loginWithPhoneCode(String userPhone, String countryCode, String code, String sessid, MAsyncTask.NewOnTaskListener listener) {
        // Unlike the unified login, countryCode goes only into the Bundle, not the request
        // parameters, and the Bundle stores the SMS code under password.
        Map<String, String> params = new HashMap<>();
        params.put("phone", userPhone);//手机号
        params.put("sessid", sessid);//短信验证返回的 sessid
        params.put("code", code);//短信验证码
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));//设备id
        params.put("device_model", Build.MODEL);//手机型号名称
        // device_name and phone_name both carry the same name derived from the manufacturer.
        params.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
        params.put("env", String.valueOf(0));
        params.put("phone_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userPhone);
        bundle.putString("country_code", countryCode);
        bundle.putString("password", code);
        // The TaskMessage id is fixed at 0 here, while the unified login uses selectedQz.
        MAsyncTask.TaskMessage taskMessage = new MAsyncTask.TaskMessage(0, bundle);
        NewRequestModel requestModel = new NewRequestModel(taskMessage, ESNConstants.InvokeRequestCategory.ACTION_OAUTH2,
                ESNConstants.RequestInterface.ACTION_LOGIN_WITH_PHONE_CODE, params);
        return MAsyncTask.doPost(requestModel, listener);
    }

    /**
     * 先登出当前用户，再重新登录
     *
     * @param account     用户名|手机号码
     * @param pwd         密码|验证码
     * @param loginType   登录类型，为 0 时携带国家码
     * @param mNationCode 国家码
     * @param selectedQz  multi_user_select 参数
     */
    public static MAsyncTask logoutAndLogin(String account, String pwd, int loginType, String mNationCode,
                                            int selectedQz, MAsyncTask.NewOnTaskListener listener) {
        // The current user is logged out before the request is built, so it stays logged out even
        // if the login that follows fails.
        UserInfoManager.getInstance().logout();
        return doUnifiedLogin(account, pwd, loginType, mNationCode, selectedQz, listener);
    }

    /**
     * 用户登陆
     *
     * @param account     用户名|手机号码
     * @param pwd         密码，加密后提交
     * @param loginType   登录类型，为 0 时携带国家码
     * @param mNationCode 国家码
     */
    private static MAsyncTask doUnifiedLogin(String account, String pwd, int loginType, String mNationCode,
                                             int selectedQz, MAsyncTask.NewOnTaskListener listener) {
        // The server gets the encrypted password, while the Bundle keeps the plain one. selectedQz
        // is sent as multi_user_select and also serves as the TaskMessage id.
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("username", account);
        try {
            // The password is encrypted in segments with the login public key (the setting
            // esn.login.pubkey, by default the embedded one). If encryption throws, no password
            // entry is put and the request is still sent.
            loginParams.put("password", RSAUtils.encryptByPublicKeyBySeg(pwd, ESNUrlConstants.LOGIN_PUBKEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginParams.put("client_id", "YOUR_CLIENT_ID");
        loginParams.put("client_secret", "YOUR_CLIENT_SECRET");
        loginParams.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));
        loginParams.put("device_model", Build.MODEL);
        loginParams.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
        loginParams.put("from_type", "1");
        loginParams.put("multi_user_select", String.valueOf(selectedQz));
        loginParams.put("env", String.valueOf(0));
        loginParams.put("phone_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
        // country_code is sent only when loginType is 0; the Bundle carries mNationCode in every
        // case.
        if (loginType == 0) {
            loginParams.put("country_code", mNationCode);
        }
        Bundle bundle = new Bundle();
        bundle.putString("username", account);
        bundle.putString("password", pwd);
        bundle.putString(SelectCountryCodeActivity.KEY_COUNTRY_CODE, mNationCode);
        MAsyncTask.TaskMessage taskMessage = new MAsyncTask.TaskMessage(selectedQz, bundle);

        NewRequestModel requestModel = new NewRequestModel(taskMessage, ESNConstants.InvokeRequestCategory.ACTION_UNIFIED_LOGIN,
                ESNConstants.RequestInterface.ACTION_LOGIN, loginParams);
        return MAsyncTask.doPost(requestModel, listener);
    }

    /**
     * 获取用户协议内容
     *
     * @param callback 结果回调
     */
    public static void fetchUserAgreement(ResultCallback callback) {
        // Errors are reported as such; a null result is reported as empty.
        HttpManager.doGet(new HttpParam(UrlConsts.URL_USER_AGREE_PROTOCOL, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                // A non-null result is handed to notifyResultOk as it is, without checking its
                // body.
                ResponseHelper.notifyResultOk(result.getResult(), callback);
            }

            @Override
            public void onError(HttpExceptionResult error) {
                ResponseHelper.notifyHttpException(error, callback);
            }
        });
    }
}
