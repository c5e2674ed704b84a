package com.selrivo.youpu.pedometer.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.HwPushApiManger;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.log.YYIMLogger;

public class HWPushReceiver extends PushReceiver {

    public static final String TAG = "HWPushReceiver";

    public HWPushReceiver() {
        YYIMLogger.d(TAG, "HWPushReceiver()");
    }

    /**
     * Callback when the token is successfully retrieved.
     *
     * @param context Android context
     * @param token   token
     */
    @Override
    public void onToken(final Context context, final String token, Bundle bundle) {
        // Assumes the bundle is non-null. A missing "belongId" only logs as null.
        String belongId = bundle.getString("belongId");
        String msg = "onToken, get token and belongId successful, token = " + token + ", belongId = " + belongId;
        YYIMLogger.d(TAG, msg);
        // Registers the token with the IM server under the Huawei push app id.
        HwPushApiManger.getInstance().setDeviceToken(token, "YOUR_HUAWEI_PUSH_APP_ID", new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                // Only one retry is made. It passes a null callback, so a second failure is not
                // seen here.
                YYIMLogger.w(TAG, String.format("onToken setDeviceToken onError, retry, huaweiPushAppId=%s, deviceToken=%s, errno=%s, errmsg=%s",
                        "YOUR_HUAWEI_PUSH_APP_ID", token, errno, errmsg));
                HwPushApiManger.getInstance().setDeviceToken(token, "YOUR_HUAWEI_PUSH_APP_ID", null);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // Kept locally even if server registration fails.
        YYIMPreferenceConfig.getInstance().setString("HWToken", token);
    }

    /**
     * Callback when a message is received.
     *
     * @param context Android context
     * @param msg     pass-by message
     * @param bundle  extended message fields
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            String message = "onPushMsg, Receive a Push pass-by message： " + content;
            YYIMLogger.d(TAG, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false after logging. The pass-through payload is not otherwise handled.
        return false;
    }

    /**
     * Event callback.
     *
     * @param context Android context
     * @param event   event ID
     * @param extras  extended message fields
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // When a notification is opened or its button is clicked, that notification is dismissed.
        // An id of 0 means the extras carried none, and nothing is cancelled.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String content = extras.getString("pushMsg");
        YYIMLogger.d(TAG, "onEvent, receive extented notification message: " + content);
        // Passes the event on to the push library after local handling.
        super.onEvent(context, event, extras);
    }

    /**
     * Callback when the push connection status is received.
     *
     * @param context   Android context
     * @param pushState false: The HMS connection is not established.
     *                  True: The HMS connection has been established.
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String message = "onPushState, The current push status： " + (pushState ? "Connected" : "Disconnected");
            YYIMLogger.d(TAG, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
