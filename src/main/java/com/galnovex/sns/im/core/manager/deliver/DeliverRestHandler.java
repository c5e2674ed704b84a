package com.galnovex.sns.im.core.manager.deliver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.user.YYUserProfile;
import com.galnovex.sns.im.exception.YYIMErrorConsts;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.Map;

/**
 * 用户配置的REST操作：配置的读取与设置，会话免打扰（mute）、置顶（stick）（自己的配置，id为会话、type为其类型），群收进助手，
 * 推送开关、勿扰时段、静音模式。设置项以 POST 添加、DELETE 取消，开关以 PUT 加 status=on/off。
 * 成功时回调应答原文（getUserProfile回调解析后的YYUserProfile）。
 */
class DeliverRestHandler extends RestHandler {

    private static final String TAG = "DeliverRestHandler";

    private static String userUrl(String template, String userId) {
        return String.format(template, YYIMSettings.getInstance().getEtpKey(), YYIMSettings.getInstance().getAppKey(),
                JUMPHelper.getBareId(userId));
    }

    private static String selfUrl(String template) {
        return userUrl(template, YYIMSessionManager.getInstance().getUserId());
    }

    void getUserProfile(final YYIMCallBack<YYUserProfile> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.get().url(selfUrl(YYIMSettings.getInstance().getUserProfileUrl()))
                        .addHeader(AUTHORIZATION, token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(YYIMErrorConsts.ERROR_GET_USER_PROFILE, TextUtils.isEmpty(e.getMessage()) ? "获取用户配置失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(JSON.parseObject(response, YYUserProfile.class));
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

    /**
     * 设置用户配置，正文为参数的JSON
     */
    void setUserProfile(final Map<String, String> params, final String userId, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.postString().content(JSON.toJSONString(params)).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(userUrl(YYIMSettings.getInstance().getSetUserProfileUrl(), userId))
                        .addHeader(AUTHORIZATION, token).build().execute(callback("设置用户配置失败", callBack), true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }

    void setUserMessageMute(String userId, String toId, YYIMCallBack callBack) {
        send(YYHttpClient.post().url(selfUrl(YYIMSettings.getInstance().getSetUserMessageMuteUrl())).addParams("id", JUMPHelper.getBareId(userId)).addParams("type", toId),
                "设置免打扰失败", callBack);
    }

    void cancelUserMessageMute(String userId, String toId, YYIMCallBack callBack) {
        send(YYHttpClient.delete().url(selfUrl(YYIMSettings.getInstance().getSetUserMessageMuteUrl())).addParams("id", JUMPHelper.getBareId(userId)).addParams("type", toId),
                "取消免打扰失败", callBack);
    }

    void setUserMessagePush(String userId, String toId, YYIMCallBack callBack) {
        send(YYHttpClient.post().url(selfUrl(YYIMSettings.getInstance().getSetUserMessagePushUrl())).addParams("id", JUMPHelper.getBareId(userId)).addParams("type", toId),
                "设置置顶失败", callBack);
    }

    void cancelUserMessagePush(String userId, String toId, YYIMCallBack callBack) {
        send(YYHttpClient.delete().url(selfUrl(YYIMSettings.getInstance().getSetUserMessagePushUrl())).addParams("id", JUMPHelper.getBareId(userId)).addParams("type", toId),
                "取消置顶失败", callBack);
    }

    void setGroupMessageInAssistant(String chatGroupId, YYIMCallBack callBack) {
        send(YYHttpClient.post().url(selfUrl(YYIMSettings.getInstance().getGroupAssistantUrl())).addParams("id", JUMPHelper.getBareId(chatGroupId)),
                "设置收进群助手失败", callBack);
    }

    void cancelGroupMessageInAssistant(String chatGroupId, YYIMCallBack callBack) {
        send(YYHttpClient.delete().url(selfUrl(YYIMSettings.getInstance().getGroupAssistantUrl())).addParams("id", JUMPHelper.getBareId(chatGroupId)),
                "取消收进群助手失败", callBack);
    }

    void setNoPushStatus(boolean status, YYIMCallBack<String> callBack) {
        send(YYHttpClient.put().url(selfUrl(YYIMSettings.getInstance().getNoPushStatusUrl())).addParams("status", status ? "on" : "off"),
                "设置推送失败", callBack);
    }

    /**
     * 打开勿扰时段（小时、分钟）
     */
    void setNoInterruptionTime(int beginH, int beginM, int endH, int endM, YYIMCallBack callBack) {
        send(YYHttpClient.put().url(selfUrl(YYIMSettings.getInstance().getSilenceModeUrl()))
                        .addParams("noInterruption", "on")
                        .addParams("begin", String.format("%02d:%02d", beginH, beginM))
                        .addParams("end", String.format("%02d:%02d", endH, endM)),
                "设置勿扰时段失败", callBack);
    }

    void closeNoInterrption(YYIMCallBack callBack) {
        send(YYHttpClient.put().url(selfUrl(YYIMSettings.getInstance().getSilenceModeUrl())).addParams("noInterruption", "off"),
                "关闭勿扰时段失败", callBack);
    }

    void setSilenceMode(boolean status, YYIMCallBack callBack) {
        send(YYHttpClient.put().url(selfUrl(YYIMSettings.getInstance().getSilenceModeUrl())).addParams("status", status ? "on" : "off"),
                "设置静音模式失败", callBack);
    }

    private void send(final BaseBuilder builder, final String errorMsg, final YYIMCallBack callBack) {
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

    private static StringCallback callback(final String errorMsg, final YYIMCallBack callBack) {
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
