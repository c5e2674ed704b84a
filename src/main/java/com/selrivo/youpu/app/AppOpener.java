/*
 * Opens web apps, plugins and a few fixed app ids by passing each request to the AppManager
 * singleton, along with a weak reference to an activity and a mode string such as "app|original"
 * or "app|im". One shared instance holds the last activity reference and the time of the last
 * accepted call. All openers except openIm share the same 500 ms click filter through that time.
 * openModel chooses between the web-app and plugin paths from the model's type.
 */
package com.selrivo.youpu.app;

import android.app.Activity;

import com.selrivo.youpu.vo.AppModel;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;

import java.lang.ref.WeakReference;

public class AppOpener {

    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile AppOpener instance;
    /**
     * Held weakly so a pending open does not keep a finished activity alive; every opener replaces
     * it.
     */
    private WeakReference<Activity> activityRef;
    private long lastClickTime;

    public static AppOpener getInstance() {
        if (instance == null) {
            synchronized (AppOpener.class) {
                if (instance == null) {
                    instance = new AppOpener();
                }
            }
        }
        return instance;
    }

    private AppOpener() {
    }

    public void openWebApp(Activity activity, String appId, String appName, StringTaskListener listener) {
        // A call within 500 ms of the last one is dropped, but the time is still reset, so taps
        // kept 300 ms apart go on being ignored until a 500 ms gap occurs.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        activityRef = new WeakReference<>(activity);
        AppManager.getInstance().openApp(appName, appId, "", activityRef, listener, "app|original", false, false, "");
    }

    public void openPlugin(Activity activity, String pluginCode, int type, String appName, StringTaskListener listener) {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        activityRef = new WeakReference<>(activity);
        AppManager.getInstance().openPluginByLocation(appName, pluginCode, type, activityRef, listener);
    }

    public void openModel(final AppModel appModel, String appName, final Activity activity, StringTaskListener listener) {
        if (appModel == null) return;
        // Type 0 opens the model's id as a web app; any other type opens its server plugin id with
        // its plugin type.
        if (appModel.getType() == 0) {
            openWebApp(activity, appModel.getId(), appName, listener);
        } else {
            openPlugin(activity, appModel.getServerPluginId(), appModel.getPluginType(), appName, listener);
        }
    }

    public void openIm(Activity activity, String appId, String openType, String appName, StringTaskListener listener, boolean isFromDoor) {
        // No 500 ms check runs here, and lastClickTime is left untouched.
        activityRef = new WeakReference<>(activity);
        AppManager.getInstance().openApp(appName, appId, openType, activityRef, listener, "app|im", isFromDoor, false, "");
    }

    public void openSpecialApp(Activity activity, boolean isCalendar, StringTaskListener listener) {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        activityRef = new WeakReference<>(activity);
        String appId = isCalendar ? "1291" : "1290";
        AppManager.getInstance().openApp(null, appId, "", activityRef, listener, "app|original", false, false, "");
    }

    public void openTopApp(String appName) {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Uses the activity currently on top instead of one from the caller, and passes no
        // listener.
        activityRef = new WeakReference<>(ActivityLifecycleUtils.getTopActivity());
        String appId = "1305";
        AppManager.getInstance().openApp(appName, appId, "", activityRef, null, "app|original", false, false, "");
    }
}
