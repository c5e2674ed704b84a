/*
 * Tracks Wi-Fi enabled state, connection state and local IP in a singleton that is also the
 * broadcast receiver. init reads the current state from WifiManager, and onReceive updates it from
 * network-state and Wi-Fi-state broadcasts. Whenever the connected flag flips, setConnectInfo
 * posts a WifiConnectEvent and moves CastSenderManager to WIFI_CONN_READY or WAIT_WIFI_CONN, which
 * is how Wi-Fi changes reach the cast sender. The private constructor leaves getInstance as the
 * only way to obtain an instance.
 */
package com.ixtavik.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.ixtavik.event.WifiConnectEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: wifi状态
 */
public class WifiStateManager extends BroadcastReceiver {
    private final String TAG = "WifiStateManager";
    private static WifiStateManager instance = null;
    //Wifi开关是否打开
    private boolean isEnable = false;
    //wifi连接后分配到的ip
    private String localIp = "0.0.0.0";
    private WifiManager wifiManager = null;
    private boolean isConnected = false;

    //设置wifi开关是否打开
    public void setIsEnable(boolean isEnable) {
        // Only records and logs the flag; it posts no event and does not touch CastSenderManager.
        if (this.isEnable != isEnable) {
            EsnLogger.d(TAG, "WifiStateManager setIsEnable: from " + this.isEnable + " to " + isEnable);
            this.isEnable = isEnable;
        }
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIP) {
        EsnLogger.d(TAG, "WifiStateManager setLocalIP: " + localIP);
        this.localIp = localIP;
    }

    //WIFI连接信息
    public void setConnectInfo(boolean isConnected, String localIP) {
        boolean needChanged = this.isConnected != isConnected ? true : false;
        if (this.isConnected != isConnected
                || !localIP.equals(this.localIp)) {
            this.isConnected = isConnected;
            this.localIp = localIP;
            EsnLogger.d(TAG, "WifiStateManager setConnectInfo localIP:" + localIP + " isConnected:" + isConnected);
        }
        if (needChanged) {
            EventBus.getDefault().post(new WifiConnectEvent(isConnected, localIP));
            // A connect maps to WIFI_CONN_READY, which starts renderer discovery; a disconnect
            // maps to WAIT_WIFI_CONN, which destroys the control session.
            CastSenderManager.getInstance().setState(
                    isConnected ? EnvState.WIFI_CONN_READY : EnvState.WAIT_WIFI_CONN);
        }
    }

    public static WifiStateManager getInstance() {
        if (instance == null) {
            synchronized (WifiStateManager.class) {
                if (instance == null) {
                    instance = new WifiStateManager();
                }
            }
        }
        return instance;
    }

    private WifiStateManager() {

    }

    //初始化WIFI状态管理
    public void init(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            EsnLogger.w(TAG, "init: can not get wifiManager");
            return;
        }
        //查询WIFI当前是否打开，更新状态到管理类
        if (wifiManager.isWifiEnabled()) {
            isEnable = true;
            EsnLogger.i(TAG, "init: wifi is enable now");

        } else {
            isEnable = false;
            EsnLogger.i(TAG, "init: wifi is disable now");
            // With Wi-Fi off, isConnected and localIp are left as they were and nothing is posted.
            return;
        }
        assert (isEnable);

        //如果WIFI已打开则去查询WIFI连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            EsnLogger.d(TAG, "init: wifi info: " + wifiInfo.toString());
        } else {
            EsnLogger.w(TAG, "init: can not get wifi info");
            return;
        }
        int address = wifiInfo.getIpAddress();
        String ip = intToIp(address);
        setLocalIp(ip);
        //如果已经连上wifi把管理类的wifi连接信息设置一下
        if (!localIp.equals("0.0.0.0")) {
            // localIp already holds the new address here, so setConnectInfo notifies only if the
            // manager was not yet marked connected; a second init while connected posts nothing.
            setConnectInfo(true, localIp);
        }
    }

    /**
     * WifiInfo returns the first octet in the lowest byte, so e.g. 0x0501A8C0 gives 192.168.1.5.
     * Masking with 0xFF keeps the sign-extended top byte in 0..255.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    //WIFI变更广播
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                // Any state other than CONNECTED, including CONNECTING, counts as disconnected.
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                //判断连接上WIFI则去查询IP设置到管理
                if (isConnected) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (null != wifiManager) {
                        // On a fresh connection setConnectInfo posts one WifiConnectEvent and the
                        // next line posts a second, so the sender is reinitialized twice.
                        getInstance().setConnectInfo(true, intToIp(wifiManager.getConnectionInfo().getIpAddress()));
                        EventBus.getDefault().post(new WifiConnectEvent(isConnected, intToIp(wifiManager.getConnectionInfo().getIpAddress())));
                    }
                } else {
                    EventBus.getDefault().post(new WifiConnectEvent(isConnected, "failed"));
                    getInstance().setConnectInfo(false, "0.0.0.0");
                }
            }
        } else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                int wifiState = wifiManager.getWifiState();
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        getInstance().setIsEnable(true);
                        // Reports the stored connected flag with WifiManager's current IP.
                        // Transitional states such as enabling or disabling fall to default and
                        // are ignored.
                        EventBus.getDefault().post(new WifiConnectEvent(isConnected, intToIp(wifiManager.getConnectionInfo().getIpAddress())));
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        getInstance().setIsEnable(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "WifiStateManager{" +
                "isEnable=" + isEnable +
                ", isConnected=" + isConnected +
                ", localIP='" + localIp + '\'' +
                '}';
    }
}
