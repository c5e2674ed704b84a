package com.ixtavik.screenshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixtavik.imp.WifiStateManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

public class WifiConnChangedReceiver extends BroadcastReceiver {
    private String intToIp(int ipAddress) {

        // Masking each shifted value with 0xFF drops the sign-extended bits that >> adds when the
        // top octet is 128 or more.
        return (ipAddress & 0xFF) + "." +

                ((ipAddress >> 8) & 0xFF) + "." +

                ((ipAddress >> 16) & 0xFF) + "." +

                (ipAddress >> 24 & 0xFF);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            EsnLogger.d("WifiConnChangedReceiver", "onReceive: NETWORK_STATE_CHANGED_ACTION");
            NetworkInfo networkInfo = (NetworkInfo)
                    intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (networkInfo != null) {
                // Only CONNECTED counts. CONNECTING, DISCONNECTING and other states are all
                // reported as disconnected.
                boolean isConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                EsnLogger.e("WifiConnChangedReceiver", "onReceive: NETWORK_STATE_CHANGED_ACTION isConnected" + isConnected);
                if (isConnected) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // When connected but no connection info is available, nothing is updated.
                    if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                        EsnLogger.e("WifiConnChangedReceiver", "onReceive: NETWORK_STATE_CHANGED_ACTION isConnected ip:" + intToIp(wifiManager.getConnectionInfo().getIpAddress()));
                        WifiStateManager.getInstance().setConnectInfo(true, intToIp(wifiManager.getConnectionInfo().getIpAddress()));
                    }
                } else {
                    WifiStateManager.getInstance().setConnectInfo(false, "0.0.0.0");
                }
            }
        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            EsnLogger.d("WifiConnChangedReceiver", "onReceive: NETWORK_STATE_CHANGED_ACTION");
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Only DISABLED and ENABLED change state. ENABLING, DISABLING and UNKNOWN fall
                // through without any update.
                switch (wifiManager.getWifiState()) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        EsnLogger.d("WifiConnChangedReceiver", "onReceive: getWifiState is WIFI_STATE_DISABLED");
                        WifiStateManager.getInstance().setIsEnable(false);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        EsnLogger.d("WifiConnChangedReceiver", "onReceive: getWifiState is WIFI_STATE_ENABLED");
                        WifiStateManager.getInstance().setIsEnable(true);
                        break;
                }
            }
        }
    }
}
