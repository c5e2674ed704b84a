/*
 * Downloads the client push rules for the current user and hands them to LocationPushManager on
 * the main thread. fetchClientPushRules builds a GET URL from the configured rule route, the
 * user's muser id and the access token, then sends it. Each path in the callback ends in
 * applyPushRules: a successful parse passes the parsed list, and an HTTP error, an empty body or a
 * null parse result passes null. applyPushRules posts to the main handler, so updatePushRules runs
 * on that thread whatever thread the callback arrives on.
 */
package com.selrivo.youpu.manager;

import com.selrivo.youpu.app.convert.LocationPushManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ClientPushRule;
import com.galnovex.chaoke.base.esn.data.ClinetPushResut;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientPushRuleLoader {
    private static final String tag = "";

    static String getTag() {
        return tag;
    }

    public static void fetchClientPushRules() {
        // 获取推送规则的路由
        String path = YYIMSettings.getInstance().getClientPushRule() + "/" + UserInfoManager.getInstance().getMuserId();
        // 拼接参数到URL后
        final String url = path + "?accessToken=" + UserInfoManager.getInstance().getAccessToken();
        // 拼接消息头，该参数为json格式
        Map<String, String> headMaps = new HashMap<String, String>();
        headMaps.put("Content-Type", "application/json");
        // 构建请求参数
        HttpParam httpParam = new HttpParam(url, headMaps, HttpParam.PostParamType.JSON, null, "");

        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // An error passes null, the same value sent for an empty or unparsable body,
                // before the error is logged.
                applyPushRules(null);
                YYIMLogger.d(getTag(),httpExceptionResult);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                String results = httpResult.getResult();
                if (!StringUtil.isEmptyOrNull(results)) {
                    // A null result from GsonUtils is treated like an empty body and also leads to
                    // applyPushRules(null).
                    ClinetPushResut resut = (ClinetPushResut) GsonUtils.toObject(results, ClinetPushResut.class);
                    if (resut != null) applyPushRules(resut.data);
                    else applyPushRules(null);
                }else{
                    applyPushRules(null);
                }
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * rules may be null; the parameter is final so the posted Runnable can still read it when it
     * runs later on the main thread.
     */
    public static void applyPushRules(final List<ClientPushRule> rules) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LocationPushManager.updatePushRules(rules);
            }

        });
    }
}
