/*
 * Tracks the current network type and passes connectivity changes on to registered listeners. A
 * single instance is created when the class loads. process handles connectivity broadcasts by
 * re-reading the state on a pool thread and then calling notifyObserver. notifyObserver calls
 * onConnect with the stored type, or onDisConnect, on every listener, depending on whether the
 * network is available at that moment.
 */
package com.galnovex.sns.im.util.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description: 处理网络变化的广播，并通知注册的网络监听者（观察者模式）。
 */
public class YYIMNetManager {

    private static final String TAG = "NetworkStateReceiver";
    private static YYIMNetManager instance;
    /**
     * Starts as NONE and is overwritten only while the network is available, so after a disconnect
     * it still holds the last connected type.
     */
    private YMNetworkUtil.NetType netType = YMNetworkUtil.NetType.NONE;
    private Set<INetworkListener> netWorkHandler;

    static {
        instance = new YYIMNetManager();
    }

    private YYIMNetManager() {
        // Each loop in notifyObserver walks a snapshot of this copy-on-write set, so registering
        // or unregistering during a notification does not disturb it; a listener added twice is
        // kept once.
        netWorkHandler = new CopyOnWriteArraySet<INetworkListener>();

        try {
            // If the context or type lookup fails here, the error is logged and the type stays
            // NONE until the next broadcast.
            this.netType = YMNetworkUtil.getAPNType(YYIMChat.getInstance().getAppContext());
        } catch (Exception e) {
            YYIMLogger.d(TAG, "construct " + e);
        }
    }

    public static YYIMNetManager getInstance() {
        return instance;
    }

    public void process(final Context context, Intent intent) {
        String action = intent.getAction();
        // 判断网络状态变化的广播
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 开始处理网络变化事件
                    YYIMLogger.i(TAG, "network state change!");
                    if (!YMNetworkUtil.isNetworkAvailable(context)) {
                        YYIMLogger.i(TAG, "network unavailable!");
                    } else {
                        netType = YMNetworkUtil.getAPNType(context);
                        YYIMLogger.i(TAG, "network type:" + netType.name());
                    }

                    //通知注册的监听
                    if (netWorkHandler != null && netWorkHandler.size() > 0) {
                        notifyObserver();
                    }
                }
            });
        }
    }


    public boolean isNetworkAvailable() {
        return YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext());
    }

    /**
     * notifyObserver:通知监听网络变化的观察者.
     */
    private void notifyObserver() {
        // Availability is checked again with the app context rather than the broadcast's context.
        // An exception thrown by any listener ends the loop, so the remaining listeners are not
        // told about this change.
        try {
            if (netWorkHandler != null && netWorkHandler.size() > 0) {
                if (isNetworkAvailable()) {
                    // 通知所有监听者网络已连接
                    for (INetworkListener handler : netWorkHandler) {
                        if (handler != null) {
                            handler.onConnect(netType);
                        }
                    }
                } else {
                    for (INetworkListener handler : netWorkHandler) {
                        if (handler != null) {
                            handler.onDisConnect();
                        }
                    }
                }
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
        }
    }

    /**
     * 注册监听
     */
    public void registerHandlerAndRun(INetworkListener handler) {
        if (handler != null) {
            netWorkHandler.add(handler);
        }
    }

    /**
     * 注销监听
     */
    public void unregisterHandlerAndStop(INetworkListener handler) {
        if (handler != null) {
            netWorkHandler.remove(handler);
        }
    }

}
