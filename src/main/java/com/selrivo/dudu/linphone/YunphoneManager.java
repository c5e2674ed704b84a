package com.selrivo.dudu.linphone;

import android.content.Context;
import android.hardware.SensorEvent;

import com.selrivo.dudu.linphone.log.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;

/**
 * 云话核心管理：持有 LinphoneCore，由 YunphoneService 创建和销毁
 */
public class YunphoneManager {

    private static YunphoneManager instance;

    /**
     * false while a GSM call rings or is off-hook.
     */
    private static boolean gsmIdle = true;

    private final Context context;
    private LinphoneCore core;
    private boolean destroyed;
    private Timer iterateTimer;
    private CallHelper callHelper;

    private YunphoneManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the manager and starts the core once; later calls keep the running core.
     */
    public static synchronized void createAndStart(Context context) {
        if (instance != null) {
            return;
        }
        instance = new YunphoneManager(context);
        instance.startCore();
    }

    private void startCore() {
        try {
            core = LinphoneCoreFactory.instance().createLinphoneCore(null, context);
            core.setNetworkReachable(true);
            core.setMediaEncryption(AppSettings.getInstance().getMediaEncryption());
            // The core handles its events only when iterated.
            iterateTimer = new Timer("YunphoneManager iterate");
            iterateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LinphoneCore lc = core;
                    if (lc != null) {
                        lc.iterate();
                    }
                }
            }, 0, 20);
        } catch (LinphoneCoreException e) {
            AppLogger.logError("YunphoneManager", e);
        }
    }

    public static synchronized YunphoneManager getInstance() {
        return instance;
    }

    public static synchronized boolean isInstantiated() {
        return instance != null;
    }

    /**
     * Requires a started manager.
     */
    public static synchronized LinphoneCore getCore() {
        return instance.core;
    }

    public static synchronized LinphoneCore getCoreOrNull() {
        return instance == null ? null : instance.core;
    }

    public static LinphoneCore getLinphoneCore() {
        return getCoreOrNull();
    }

    public static synchronized LinphoneCore getCoreIfNotDestroyed() {
        return instance == null || instance.destroyed ? null : instance.core;
    }

    public static LinphoneCore getCoreIfAvailable() {
        return getCoreIfNotDestroyed();
    }

    public static YunphoneService getCoreService() {
        return YunphoneService.getInstance();
    }

    public static synchronized CallHelper getCallHelper() {
        if (instance.callHelper == null) {
            instance.callHelper = new CallHelper(instance.context);
        }
        return instance.callHelper;
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        instance.destroyed = true;
        if (instance.iterateTimer != null) {
            instance.iterateTimer.cancel();
        }
        if (instance.core != null) {
            instance.core.destroy();
        }
        instance.core = null;
        instance = null;
    }

    public static void setGsmIdle(boolean idle) {
        gsmIdle = idle;
    }

    public static boolean isGsmIdle() {
        return gsmIdle;
    }

    /**
     * The proximity sensor reports near when its distance is below both its range and 4 cm.
     */
    public static boolean isProximityNear(SensorEvent event) {
        float distance = event.values[0];
        float threshold = Math.min(event.sensor.getMaximumRange(), 4f);
        return distance < threshold;
    }

    /**
     * 接听来电，失败时返回 false
     */
    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        try {
            core.acceptCallWithParams(call, params);
            return true;
        } catch (LinphoneCoreException e) {
            AppLogger.logError("YunphoneManager", e);
            return false;
        }
    }
}
