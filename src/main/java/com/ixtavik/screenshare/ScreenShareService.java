/*
 * Bound service whose binder is a ScreenShareContext. onCreate starts the cast sender, initialises
 * Wi-Fi state tracking and starts the context's worker, which applies the stored settings.
 * onDestroy stops the worker. Orientation changes are forwarded to the sender's control session.
 */
package com.ixtavik.screenshare;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.ixtavik.imp.CastSenderManager;
import com.ixtavik.imp.WifiStateManager;
import com.ixtavik.project.sender.BJCastSender;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;

public class ScreenShareService extends Service {
    private ScreenShareContext shareContext;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets the same ScreenShareContext. ScreenShareManager treats the connection
        // only as a success signal.
        return shareContext;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CastSenderManager.getInstance().startSending();
        WifiStateManager.getInstance().init(ESNBaseApplication.getContext());
        shareContext = new ScreenShareContext(this);
        shareContext.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker is stopped after super.onDestroy. It quits and joins its thread before the
        // reference is dropped.
        shareContext.stop();
        shareContext = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏传 4，竖屏传 3
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BJCastSender.getInstance().modifyCtrlSession(4);
        } else {
            // Any orientation other than landscape, including undefined, sends 3.
            BJCastSender.getInstance().modifyCtrlSession(3);
        }
    }
}
