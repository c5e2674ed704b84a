package com.galnovex.chaoke.base.esn.util;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙开关
 */
public class BluetoothUtil {

    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开蓝牙，返回是否已发起
     */
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }
}
