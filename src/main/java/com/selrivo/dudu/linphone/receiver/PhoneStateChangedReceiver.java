/*
 * Tracks whether the phone's cellular line is busy from the telephony state extra. Ringing or
 * off-hook marks the line busy and pauses all calls on the core when a core exists; idle marks the
 * line free; any other or missing state changes nothing.
 */
package com.selrivo.dudu.linphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.linphone.log.AppLogger;

/**
 * Receiver that will be called when a GSM related event occurs
 */
public class PhoneStateChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            YunphoneManager.setGsmIdle(false);
            // The checks run in this order so that getCore is reached only once both the manager
            // and its core exist.
            if (!YunphoneManager.isInstantiated() || YunphoneManager.getCoreOrNull() == null)
                //service is not started or linphone is not instantiated
            {
                AppLogger.logInfo("tag", "GSM call state changed but manager not instantiated");
            } else {
                YunphoneManager.getCore().pauseAllCalls();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            //是空闲状态表示电话通话已结束
            YunphoneManager.setGsmIdle(true);
        }
    }
}
