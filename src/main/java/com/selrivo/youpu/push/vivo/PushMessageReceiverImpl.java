/*
 * Receives callbacks from the vivo push SDK. Notification clicks are only logged, and each
 * registration id it is given goes to the shared VivoPushManager for upload to the server.
 */
package com.selrivo.youpu.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galnovex.sns.im.log.YYIMLogger;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = "PushMessageReceiverImpl";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        YYIMLogger.i(TAG, String.format("onNotificationMessageClicked msg=%s", msg));
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        YYIMLogger.i(TAG, String.format("onReceiveRegId regId=%s", regId));
        // The literal is passed as the push app id. A successful upload with a non-empty id then
        // marks the manager as registered.
        VivoPushManager.getInstance().setDeviceToken(regId, "16100", null);
    }
}
