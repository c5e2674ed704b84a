package com.galnovex.sns.im.core.manager.multilogin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 多端登录的REST操作：在线客户端列表、踢下线
 */
class MultiLoginRestHandle extends RestHandler {

    private static final String TAG = "MultiLoginRestHandle";

    private static String userUrl(String template, Object... extra) {
        Object[] args = new Object[3 + extra.length];
        args[0] = YYIMSettings.getInstance().getEtpKey();
        args[1] = YYIMSettings.getInstance().getAppKey();
        args[2] = YYIMSessionManager.getInstance().getUserId();
        System.arraycopy(extra, 0, args, 3, extra.length);
        return String.format(template, args);
    }

    /**
     * 在线客户端列表
     */
    void getOnlineClientList(final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        request(YYHttpClient.get().url(userUrl(YYIMSettings.getInstance().getOnlineClientListUrl())), "获取在线客户端失败", callBack);
    }

    /**
     * 把某个客户端踢下线，应答为踢下线后的在线列表
     */
    void kickoutOnlineClient(final YYIMCallBack<YYOnlineClientListEntity> callBack, String clientId) {
        request(YYHttpClient.delete().url(userUrl(YYIMSettings.getInstance().getKickOnlineClientUrl(), clientId)), "踢下线失败", callBack);
    }

    private void request(final com.galnovex.sns.im.http.utils.builder.BaseBuilder builder, final String errorMsg,
                         final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                builder.addHeader(AUTHORIZATION, token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? errorMsg : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(JSON.parseObject(response, YYOnlineClientListEntity.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }
}
