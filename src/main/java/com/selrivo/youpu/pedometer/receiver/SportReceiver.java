/*
 * Base receiver for the pedometer broadcasts. It ignores every broadcast while PedometerManager's
 * getOpenSport is false; otherwise it dispatches to a subclass hook.
 */
package com.selrivo.youpu.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrivo.youpu.pedometer.PedometerManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

/**
 * 计步及充电Broadcast Receiver
 */
public abstract class SportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (!PedometerManager.getInstance().getOpenSport()) return;

        if (runAsync()) {
            // goAsync keeps the broadcast pending after onReceive returns; finish releases it once
            // handleEvent completes on the pool thread.
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    handleEvent(context, intent);
                    pendingResult.finish();
                }
            });
        } else {
            // With runAsync false, handleSync runs on the receiving thread instead, and
            // handleEvent is never called.
            handleSync(context, intent);
        }
    }

    protected abstract boolean runAsync();

    protected abstract void handleSync(Context context, Intent intent);

    protected abstract void handleEvent(Context context, Intent intent);
}
