/*
 * Turns vivo system push on or off and keeps the server's record of this device's registration id
 * in step with it. enablePush and disablePush hand their work to the common thread pool. Turning
 * on asks the SDK to enable push and then uploads the registration id through setDeviceToken.
 * Turning off first requests deletion of the server record and then asks the SDK to disable push.
 * Both server calls first fetch a session token and fill the configured URL template. The atomic
 * registered flag is shared with the callbacks and lets turnOnPush2 skip its work once an upload
 * has succeeded.
 */
package com.selrivo.youpu.push.vivo;

import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VivoPushManager {
    private static final String TAG = "VivoPushManager";
    /**
     * It is set only by a successful upload with a non-empty id and app id. It is cleared when
     * either of those is empty and when push is turned off. It is an atomic because asynchronous
     * callbacks write it while the pool thread reads it.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance, and with it the SDK initialize call in the constructor, is
     * created on the first getInstance call, and class loading makes this happen once.
     */
    private static class SingletonHolder {
        private static final VivoPushManager instance = new VivoPushManager();
    }

    private VivoPushManager() {
        PushClient.getInstance(YouPuApplication.getContext()).initialize();
    }

    public static VivoPushManager getInstance() {
        return VivoPushManager.SingletonHolder.instance;
    }

    /**
     * Returns at once and reports no result. Registration has not happened yet when this method
     * returns.
     */
    public void enablePush() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                turnOnPush2();
            }
        });
    }

    private void turnOnPush2() {
        // Skips the whole sequence after an earlier upload succeeded, so repeated enablePush calls
        // do not register again. turnOffPush2 clears the flag.
        if (registered.get()) {
            return;
        }

        if (!isPushSupported()) {
            return;
        }

        try {
            PushClient.getInstance(YouPuApplication.getContext()).turnOnPush(new IPushActionListener() {

                @Override
                public void onStateChanged(int state) {
                    // Only state 0 counts as success. Any other state is just logged, which leaves
                    // registered false so a later enablePush tries again.
                    if (state != 0) {
                        YYIMLogger.i(TAG, "打开push异常[" + state + "]");
                    } else {
                        String regId = PushClient.getInstance(YouPuApplication.getContext()).getRegId();
                        YYIMLogger.i(TAG, String.format("打开push成功, regId=%s", regId));
                        // An empty id is not uploaded here. onReceiveRegId in
                        // PushMessageReceiverImpl uploads ids that the SDK delivers later.
                        if (!TextUtils.isEmpty(regId)) {
                            setDeviceToken(regId, "16100", null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by the SDK call are logged and swallowed, so the caller of
            // enablePush gets no signal.
            YYIMLogger.e(TAG, "turnOnPush error", e);
        }

    }

    /**
     * Returns the SDK support check unchanged and logs it. Turning push on and turning it off both
     * stop early when this is false.
     */
    private boolean isPushSupported() {
        boolean isSupported = PushClient.getInstance(YouPuApplication.getContext()).isSupport();
        if (isSupported) {
            YYIMLogger.i(TAG, "support push");
            return true;
        } else {
            YYIMLogger.i(TAG, "not support push");
            return false;
        }
    }

    public void disablePush() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                turnOffPush2();
            }
        });
    }

    private void turnOffPush2() {
        if (!isPushSupported()) {
            return;
        }

        // The delete request is asynchronous, so it may complete after the SDK turn-off. The
        // registered flag is cleared at once inside delDeviceToken.
        delDeviceToken(null);

        try {
            PushClient.getInstance(YouPuApplication.getContext()).turnOffPush(new IPushActionListener() {

                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        YYIMLogger.i(TAG, "关闭push异常[" + state + "]");
                    } else {
                        YYIMLogger.i(TAG, "关闭push成功");
                    }
                }
            });
        } catch (Exception e) {
            YYIMLogger.e(TAG, "turnOffPush error", e);
        }
    }

    /**
     * Uploads the registration id and push app id for the current user, after fetching a session
     * token. callback may be null. On failure it gets onError with the token error's code, or -1
     * for a failed HTTP call. On a successful upload it gets onSuccess(null).
     */
    public void setDeviceToken(final String deviceToken, final String appId, final YYIMCallBack callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleToken((String) data);
            }

            @Override
            public void onError(int errCode, String msg) {
                YYIMLogger.w(TAG, String.format("setDeviceToken getToken onError, pushAppId=%s, deviceToken=%s, errno=%s, errmsg=%s", appId, deviceToken, errCode, msg));
                if (callback != null) {
                    callback.onError(errCode, msg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            public void handleToken(final String token) {
                YYIMLogger.d(TAG, String.format("setDeviceToken getToken onSuccess, appid=%s, deviceToken=%s", appId, deviceToken));
                final String orgCode = YYIMSettings.getInstance().getAppKey();
                final String qyId = YYIMSettings.getInstance().getEtpKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();

                // Fills the configured URL template with the enterprise key, the app key and the
                // user id, in that order.
                String url = String.format(YYIMSettings.getInstance().getSetVivoPushDeviceTokenUrl(), qyId, orgCode, userId);
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("vivoDeviceToken", deviceToken);
                params.put("vivoPushAppId", appId);
                // All three values, the session token, the device id and the app id, are attached
                // to the URL as extra parameters rather than sent as a separate body.
                url = UrlUtils.plusExtendUrlParam(url, params);
                YYHttpClient.post().url(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.w(TAG, String.format("setDeviceToken onError, pushAppId=%s, deviceToken=%s", appId, deviceToken), e);
                        if (callback != null) {
                            // TextUtils.isEmpty also covers a null message, so the callback never
                            // gets null as the message text.
                            callback.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        YYIMLogger.i(TAG, String.format("setDeviceToken onSuccess, pushAppId=%s, deviceToken=%s", appId, deviceToken));
                        // A successful upload still counts as unregistered when the id or app id
                        // is empty. For example, setDeviceToken("", "16100", cb) leaves registered
                        // false, so enablePush will run again.
                        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(appId)) {
                            registered.set(false);
                        } else {
                            registered.set(true);
                        }

                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                });
            }

        });
        // This runs right after the token request is issued, without waiting for the upload. Empty
        // input therefore clears the flag immediately.
        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(appId)) {
            registered.set(false);
        }
    }

    /**
     * Uses the same URL template as setDeviceToken but sends an HTTP DELETE. Its only extra
     * parameter is the session token. The user segment of the URL comes from getAccount rather
     * than getUserId.
     */
    private void delDeviceToken(final YYIMCallBack callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleToken((String) data);
            }

            @Override
            public void onError(int errCode, String msg) {
                YYIMLogger.w(TAG, String.format("delDeviceToken getToken onError, errno=%s, errmsg=%s", errCode, msg));
                if (callback != null) {
                    callback.onError(errCode, msg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            public void handleToken(final String token) {
                final String orgCode = YYIMSettings.getInstance().getAppKey();
                final String qyId = YYIMSettings.getInstance().getEtpKey();
                final String userId = YYIMSessionManager.getInstance().getAccount();

                String url = String.format(YYIMSettings.getInstance().getSetVivoPushDeviceTokenUrl(), qyId, orgCode, userId);
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                url = UrlUtils.plusExtendUrlParam(url, params);
                YYHttpClient.delete().url(url).build().execute(new StringCallback() {

                    @Override
                    public void onSuccess(String result) {
                        YYIMLogger.i(TAG, "delDeviceToken onSuccess");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.w(TAG, "delDeviceToken onError", e);
                        if (callback != null) {
                            callback.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                        }
                    }

                });
            }
        });
        // Cleared before the delete finishes, whatever its outcome, so the next enablePush will
        // not be skipped.
        registered.set(false);
    }
}
