package com.selrivo.youpu.start;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The phone's radios as the start plays them: a call rung from a number and hung up, and beacons in reach of its Bluetooth LE scan. */
final class DeviceRadios {
    private DeviceRadios() {
    }

    /** The call state changes to state (the number ringing, or idle), and the phone tells it as the device does: its listeners, then the PHONE_STATE broadcast. */
    static void call(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        String name = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, name)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /**
     * A beacon in reach (about a metre off) advertises three times a second, and the LE scans running hear each
     * advertisement on the main thread, as the device's scanner calls back: "UUID", "MAJOR MINOR" is an iBeacon of
     * that region (at an address made of major and minor); "MAC", "NAME" the iBeacon at that address with that name.
     */
    static void beacon(String id, String rest) {
        boolean region = !id.contains(":");
        String[] mm = rest.split("\\s+");
        int major = region ? Integer.parseInt(mm[0]) : 0, minor = region ? Integer.parseInt(mm[1]) : 0;
        String mac = region ? String.format("C0:00:%02X:%02X:%02X:%02X", major >> 8 & 255, major & 255, minor >> 8 & 255, minor & 255) : id;
        String uuid = region ? id : "00000000-0000-0000-0000-000000000000", name = region ? null : rest;
        ByteBuffer b = ByteBuffer.allocate(62);
        b.put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 32; i += 2) b.put((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        if (name != null) {
            byte[] text = name.getBytes(StandardCharsets.UTF_8);
            b.put((byte) (text.length + 1)).put((byte) 0x09).put(text);
        }
        ScanResult heard = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(b.array()), -60,
                SystemClock.elapsedRealtimeNanos());
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                for (ScanCallback scan : new ArrayList<>(shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
                    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, heard);
                }
                main.postDelayed(this, 300);
            }
        });
    }
}
