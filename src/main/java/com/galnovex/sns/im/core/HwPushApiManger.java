/*
 * Registers and removes a Huawei push device token with the IM server through one process-wide
 * instance. Each call first asks YYIMSessionManager for a session token. It then builds the
 * endpoint from the HMS device-token URL template in YYIMSettings plus query parameters, and sends
 * a POST to register or a DELETE to remove. Results go back through the optional YYIMCallBack. An
 * AtomicBoolean shared by both paths records whether a non-empty token is taken as registered, and
 * getHadSetHwDeviceToken reads it.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HwPushApiManger {
    private final String TAG = "HwPushApiManger";
    /**
     * True only after a POST succeeded with both deviceToken and appid non-empty; cleared when
     * either argument is empty or when a delete is sent.
     */
    private final AtomicBoolean mHadSetHwDeviceToken = new AtomicBoolean(false);
    private static HwPushApiManger sInstance;

    private HwPushApiManger() {
    }

    public static HwPushApiManger getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (HwPushApiManger.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new HwPushApiManger();
        }
        return sInstance;
    }

    /**
     * Two-step async flow: getToken(false, ...) supplies the session token, and only inside its
     * success callback is the registration request sent. A failure at either step reaches
     * yyimCallBack.onError, and a session failure passes its errno and message through unchanged.
     */
    public void setDeviceToken(final String deviceToken, final String appid, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                YYIMLogger.d(TAG, String.format("setDeviceToken getToken onSuccess, huaweiPushAppId=%s, deviceToken=%s",
                        appid, deviceToken));
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The template gets three positional values in the order etpKey, appKey, userId,
                // so it must hold three format specifiers in that order.
                String url = String.format(YYIMSettings.getInstance().getSetHMSDeviceTokenUrl(), etpKey, appKey, userId);
                Map<String, String> p = new HashMap<>();
                p.put("token", token);
                p.put("deviceToken", deviceToken);
                p.put("huaweiPushAppId", appid);
                // The session token, device token and push app id are attached to the URL through
                // plusExtendUrlParam; the POST sets no body of its own.
                url = UrlUtils.plusExtendUrlParam(url, p);

                YYHttpClient.post()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.w(TAG, String.format("setDeviceToken onError, huaweiPushAppId=%s, deviceToken=%s",
                                        appid, deviceToken), e);
                                if (yyimCallBack != null) {
                                    // HTTP failures are reported with code -1 and the exception
                                    // message, or an empty string when the exception has none.
                                    yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                YYIMLogger.d(TAG, String.format("setDeviceToken onSuccess, huaweiPushAppId=%s, deviceToken=%s",
                                        appid, deviceToken));
                                // A successful response with an empty token or app id still counts
                                // as not registered; for example, a deviceToken of "" leaves the
                                // flag false.
                                if(!TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(appid)) {
                                    mHadSetHwDeviceToken.set(true);
                                } else {
                                    mHadSetHwDeviceToken.set(false);
                                }

                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });

                // Runs once execute returns, independent of the response, so an empty argument
                // clears the flag even if the request later fails.
                if(TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(appid)) {
                    mHadSetHwDeviceToken.set(false);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                YYIMLogger.w(TAG, String.format("setDeviceToken getToken onError, " +
                        "huaweiPushAppId=%s, deviceToken=%s, errno=%s, errmsg=%s", appid, deviceToken, errno, errmsg));
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errno, errmsg);
                }
            }

            @Override
            public void onProgress(int progress, String statusMsg) {
            }
        });
    }

    public void delDeviceToken(final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                // Unlike setDeviceToken, the third format value here is the session account, not
                // the user id, and only the session token is appended as a parameter.
                String url = String.format(YYIMSettings.getInstance().getSetHMSDeviceTokenUrl(), etpKey, appKey, YYIMSessionManager.getInstance().getAccount());
                Map<String, String> p = new HashMap<>();
                p.put("token", token);
                url = UrlUtils.plusExtendUrlParam(url, p);

                YYHttpClient.delete()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.w(TAG, "delDeviceToken onError", e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                YYIMLogger.d(TAG, "delDeviceToken onSuccess");
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });

                // The flag is cleared as soon as the delete is issued, whatever the server later
                // answers, so getHadSetHwDeviceToken reads false even if the delete fails.
                mHadSetHwDeviceToken.set(false);
            }

            @Override
            public void onError(int errno, String errmsg) {
                YYIMLogger.w(TAG, String.format("delDeviceToken getToken onError, errno=%s, errmsg=%s", errno, errmsg));
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errno, errmsg);
                }
            }

            @Override
            public void onProgress(int progress, String statusMsg) {
            }
        });
    }

    public boolean getHadSetHwDeviceToken() {
        return mHadSetHwDeviceToken.get();
    }
}
