/*
 * Forwards the results that a PDA barcode service broadcasts to PdaScanManager.handleBleResult,
 * using a single shared receiver instance. register subscribes that instance to a fixed list of
 * result actions on the application context, so it outlives the calling activity, and unregister
 * removes it. Both swallow any exception, so a failure is never reported to the caller.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrivo.youpu.manager.PdaScanManager;

public class EnputePDAReceiver extends BroadcastReceiver {

    /**
     * Private, so ReceiverHolder.INSTANCE is the only instance, and register and unregister always
     * act on that same object.
     */
    private EnputePDAReceiver() {
    }

    public static void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();

            // 搜索蓝牙设备事件
            filter.addAction("com.pda.barcode.pams.searchBleClient.result");
            // 绑定传感器事件
            filter.addAction("com.pda.barcode.pams.bindSensor.result");
            // 连接蓝牙事件
            filter.addAction("com.pda.barcode.pams.connectBle.result");
            // 断开连接事件
            filter.addAction("com.pda.barcode.pams.disconnectBle.result");

            // 注册数据监听
            filter.addAction("com.pda.barcode.pams.registerDataListener.result");

            // Collection, stop, connection-status, release and bound-sensor results; each one
            // reaches onReceive the same way as the actions above.
            filter.addAction("com.pda.barcode.pams.collectVib.result");
            filter.addAction("com.pda.barcode.pams.collectTmp.result");
            filter.addAction("com.pda.barcode.pams.collectRev.result");
            filter.addAction("com.pda.barcode.pams.stopCollect.result");
            filter.addAction("com.pda.barcode.pams.registerConnectStatusListener.result");
            filter.addAction("com.pda.barcode.pams.registerConnectStatusListener.result.status");
            filter.addAction("com.pda.barcode.pams.release.result");
            filter.addAction("com.pda.barcode.pams.getConnectStatus.result");
            filter.addAction("com.pda.barcode.pams.getBindedSensor.result");

            context.getApplicationContext().registerReceiver(ReceiverHolder.INSTANCE, filter);
        } catch (Exception ignore) {
        }
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(ReceiverHolder.INSTANCE);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not inspected here; every matching intent goes to PdaScanManager
        // unchanged.
        PdaScanManager.handleBleResult(intent);
    }

    /**
     * INSTANCE is created when this holder class is first used, and class initialization runs only
     * once.
     */
    public static class ReceiverHolder {

        public static final EnputePDAReceiver INSTANCE = new EnputePDAReceiver();
    }
}
