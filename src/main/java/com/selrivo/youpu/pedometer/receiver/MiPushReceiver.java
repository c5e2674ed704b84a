/*
 * Receives Xiaomi push callbacks. Only the registration result is handled, passing the
 * registration id to IMManager; the other callbacks do nothing.
 */
package com.selrivo.youpu.pedometer.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.selrivo.youpu.manager.IMManager;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.List;

/**
 * 小米推送广播监听
 */

public class MiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "MiPushReceiver";
    /**
     * Last successfully registered id; stays null until a register command succeeds on this
     * receiver instance.
     */
    private String mRegId;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of zero counts as success; otherwise mRegId keeps its previous value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        String content = "MiPush onReceiveRegisterResult, regid = " + mRegId;
        YYIMLogger.d(TAG, content);
        // Runs for every command and result code, so the value passed may be null.
        IMManager.getInstance().setMiDeviceToken(mRegId);
    }

    @Override
    public void onNotificationMessageArrived(Context arg0, MiPushMessage arg1) {

    }

    @Override
    public void onNotificationMessageClicked(Context arg0, MiPushMessage arg1) {

    }

    @Override
    public void onCommandResult(Context arg0, MiPushCommandMessage arg1) {

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }
}
