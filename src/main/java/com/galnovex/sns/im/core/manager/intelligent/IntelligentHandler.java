package com.galnovex.sns.im.core.manager.intelligent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能助手（智能模式）：指令词的加载与匹配、指令开关、结束指令、透传信息。
 * 指令词列表存在偏好设置INTELLIGENT_WRODS_LIST（JSON数组），更新时间存在INTELLIGENT_WRODS_TIME，
 * 开关存在INTELLIGENT_WRODS_ABLE（on/off）。
 */
public class IntelligentHandler extends RestHandler {

    private static final String TAG = "IntelligentHandler";

    private static final String KEY_WORDS = "INTELLIGENT_WRODS_LIST";
    private static final String KEY_TIME = "INTELLIGENT_WRODS_TIME";
    private static final String KEY_ABLE = "INTELLIGENT_WRODS_ABLE";

    private static IntelligentHandler instance = new IntelligentHandler();

    private IntelligentHandler() {
    }

    public static IntelligentHandler getInstance() {
        return instance;
    }

    /**
     * 分析消息是否以指令词开头，智能模式打开时返回匹配到的指令词，否则返回null
     */
    public String analysis(String message) {
        if (TextUtils.isEmpty(message) || !"on".equals(YYIMPreferenceConfig.getInstance().getString(KEY_ABLE, "off"))) {
            return null;
        }
        String text = message.trim();
        String matched = null;
        for (String word : getWords()) {
            // The longest word wins, so "请假申请" is preferred over "请假".
            if (!TextUtils.isEmpty(word) && text.startsWith(word) && (matched == null || word.length() > matched.length())) {
                matched = word;
            }
        }
        return matched;
    }

    private List<String> getWords() {
        String json = YYIMPreferenceConfig.getInstance().getString(KEY_WORDS, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            return JSON.parseArray(json, String.class);
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            return new ArrayList<>();
        }
    }

    private static String userUrl(String template) {
        return String.format(template, YYIMSettings.getInstance().getEtpKey(), YYIMSettings.getInstance().getAppKey(),
                YYIMSessionManager.getInstance().getUserId());
    }

    /**
     * 加载指令词：应答为 {"words":[...], "ts":更新时间}
     */
    public void loadIntelligentWords(final YYIMCallBack<List<String>> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.get().url(userUrl(YYIMSettings.getInstance().getIntelligentWordsUrl()))
                        .addHeader(AUTHORIZATION, token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(e, "加载智能指令词失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        com.alibaba.fastjson.JSONObject result = JSON.parseObject(response);
                        JSONArray words = result.getJSONArray("words");
                        List<String> list = words == null ? new ArrayList<String>() : words.toJavaList(String.class);
                        YYIMPreferenceConfig.getInstance().setString(KEY_WORDS, JSON.toJSONString(list));
                        YYIMPreferenceConfig.getInstance().setLong(KEY_TIME, result.getLongValue("ts"));
                        if (callBack != null) {
                            callBack.onSuccess(list);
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
     * 设置指令开关，成功后记到本地
     */
    public void setIntelligentAble(final boolean enable, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.put().url(userUrl(YYIMSettings.getInstance().getIntelligentAbleUrl()))
                        .addHeader(AUTHORIZATION, token)
                        .addParams("intelligentable", enable ? "on" : "off")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(e, "设置智能指令开关失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYIMPreferenceConfig.getInstance().setString(KEY_ABLE, enable ? "on" : "off");
                        if (enable) {
                            loadIntelligentWords(null);
                        }
                        if (callBack != null) {
                            callBack.onSuccess(response);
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
     * 结束指令：清除服务端该应用的指令上下文
     */
    public void finishIntelligentTask(final String tenantId, final String appCode, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.delete().url(userUrl(YYIMSettings.getInstance().getIntelligentFinishUrl()))
                        .addHeader(AUTHORIZATION, token)
                        .addParams("tenantId", tenantId)
                        .addParams("appCode", appCode)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(e, "结束智能指令失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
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
     * 发送智能助理透传信息（JSON正文）
     */
    public void sendIntelligentPassThroughInfo(final JSONObject jsonObject, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYHttpClient.postString().content(jsonObject.toString())
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(userUrl(YYIMSettings.getInstance().getIntelligentPassThroughInfoUrl()))
                        .addHeader(AUTHORIZATION, token)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(e, "发送透传信息失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }
                });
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
