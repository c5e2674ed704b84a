package com.galnovex.sns.im.core.manager.multiterminals;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.YMDeviceUtil;

import org.json.JSONObject;

/**
 * 多终端的REST操作：终端列表、终端绑定人员、绑定/解绑终端、更新终端信息、下发指令。
 * 成功时回调服务端应答的原文（JSON文本）。
 */
class MultiTerminalsRestHandler extends RestHandler {

    private static final String TAG = "MultiTerminalsRestHandler";

    private static String userUrl(String template, Object... extra) {
        Object[] args = new Object[3 + extra.length];
        args[0] = YYIMSettings.getInstance().getEtpKey();
        args[1] = YYIMSettings.getInstance().getAppKey();
        args[2] = YYIMSessionManager.getInstance().getUserId();
        System.arraycopy(extra, 0, args, 3, extra.length);
        return String.format(template, args);
    }

    /**
     * 当前用户的在线终端列表
     */
    void getOnlineClientList(YYIMSimpleCallBack callBack) {
        send(YYHttpClient.get().url(userUrl(YYIMSettings.getInstance().getMultiTerminalsListUrl())), "获取终端列表失败", callBack);
    }

    /**
     * 本机终端的绑定人员列表
     */
    void getBindUsersList(YYIMSimpleCallBack callBack) {
        send(YYHttpClient.get().url(userUrl(YYIMSettings.getInstance().getMulBingUsesListUrl(), YMDeviceUtil.getDeviceId())),
                "获取绑定人员失败", callBack);
    }

    /**
     * 当前用户绑定某一终端
     */
    void bindingTerminal(String clientId, YYIMSimpleCallBack callBack) {
        send(YYHttpClient.post().url(userUrl(YYIMSettings.getInstance().getMultiterminalsDevicesUrl(), clientId)), "绑定终端失败", callBack);
    }

    /**
     * 当前用户解绑某一终端
     */
    void unbindTerminal(String clientId, YYIMSimpleCallBack callBack) {
        send(YYHttpClient.delete().url(userUrl(YYIMSettings.getInstance().getMultiterminalsDevicesUrl(), clientId)), "解绑终端失败", callBack);
    }

    /**
     * 把某个人员从终端上解绑
     */
    void unbindUserFormTerminal(String clientId, String userId, YYIMSimpleCallBack callBack) {
        send(YYHttpClient.delete().url(userUrl(YYIMSettings.getInstance().getMulBingUsesListUrl(), clientId)).addParams("userId", userId),
                "解绑人员失败", callBack);
    }

    /**
     * 更新终端的设备信息（如名称）
     */
    void updateTerminalDevice(String clientId, String info, YYIMSimpleCallBack callBack) {
        send(YYHttpClient.put().url(userUrl(YYIMSettings.getInstance().getMultiterminalsDevicesUrl(), clientId)).addParams("info", info),
                "更新终端失败", callBack);
    }

    /**
     * 下发终端指令（正文为YYCommand.buildReplyContent）
     */
    void sendCommand(YYCommand command, final YYIMSimpleCallBack callBack) {
        final JSONObject content = command.buildReplyContent();
        if (content == null) {
            if (callBack != null) {
                callBack.onError(-1, "指令缺少接收终端");
            }
            return;
        }
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.postString().content(content.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(userUrl(YYIMSettings.getInstance().getMultiTerminalsCommandUrl()))
                        .addHeader(AUTHORIZATION, token)
                        .build().execute(callback("发送指令失败", callBack), true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }

    private void send(final BaseBuilder builder, final String errorMsg, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                builder.addHeader(AUTHORIZATION, token).build().execute(callback(errorMsg, callBack), true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }

    private static StringCallback callback(final String errorMsg, final YYIMSimpleCallBack callBack) {
        return new StringCallback() {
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
                    callBack.onSuccess(response);
                }
            }
        };
    }
}
