/*
 * Wraps two network-only JSON endpoints for country codes: one posts a country-code configuration
 * and one fetches the country list. Both set a Content-Type header after building the HttpParam
 * and call setCancelled(true). Both parse the raw body into a JavaRespBean before handing it to a
 * ResultCallback through helper classes. An empty or unparseable body is reported as an empty
 * result. The upload treats any parsed body as success, while the list fetch also requires code
 * 200, non-null data and a non-null country code list.
 */
package com.selrivo.youpu.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleCountryInfoList;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class CountryCodeManager {

    /**
     * 上传国家码配置<br>
     * {
     * "configKey": "country_code",
     * "configContent": "中国:CN+86,...."
     * }
     *
     * @param configContent
     * @param callback
     */
    public static void uploadCountryCode(String configContent, ResultCallback<JavaRespBean> callback) {
        // The body always carries configKey fixed to country_code, and only configContent varies
        // per call.
        String url = UrlConsts.URL_SEARCH_USER_SETTING_DATA;

        Map<String, String> possParam = new HashMap<>();
        possParam.put("configKey", "country_code");
        possParam.put("configContent", configContent);

        // The map is serialised through GsonUtils.toJson and sent as the JSON post body.
        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, GsonUtils.toJson(possParam), null);
        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("Content-Type", "application/json");

        // Headers are attached after construction because this constructor form takes no header
        // map.
        httpParam.setHeaders(headerParam);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // Empty results here go through ResponseHelper, whereas getCountryList reports
                // them through ResultHelper.
                if (httpResult == null || TextUtils.isEmpty(httpResult.getResult())) {
                    ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                    return;
                }

                JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(httpResult.getResult(), new TypeToken<JavaRespBean>() {
                }.getType());
                if (javaRespBean == null) {
                    ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                    return;
                }

                // Any body Gson can parse counts as success; the response code is not inspected
                // here, unlike in getCountryList.
                ResponseHelper.notifyResultOk(javaRespBean, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, callback);
            }
        });
    }

    /**
     * 获取国家信息列表
     *
     * @param callback
     */
    public static void getCountryList(ResultCallback<JavaRespBean<NewScheduleCountryInfoList>> callback) {
        String url = UrlConsts.URL_SEARCH_GET_COUNTRY_LIST;

        HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("Content-Type", "application/json");

        httpParam.setHeaders(headerParam);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null || TextUtils.isEmpty(httpResult.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                // The generic TypeToken makes the data field deserialise as
                // NewScheduleCountryInfoList, which the cast in the next check relies on.
                JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(httpResult.getResult(), new TypeToken<JavaRespBean<NewScheduleCountryInfoList>>() {
                }.getType());
                // Example: a body with code 200 and data present but a null countryCodeList is
                // reported as empty, not passed on as success.
                if (javaRespBean == null || javaRespBean.getCode() != 200L || javaRespBean.getData() == null || ((NewScheduleCountryInfoList) javaRespBean.getData()).getCountryCodeList() == null) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                // A null callback is checked only on this path; the empty and error paths pass
                // callback to the helpers as given.
                if (callback != null) {
                    ResponseHelper.notifyResultOk(javaRespBean, true, (ResultCallback) callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResultHelper.onHttpException(httpExceptionResult, callback);
            }
        });
    }
}
