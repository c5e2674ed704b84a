package com.galnovex.chaoke.base.esn;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base Application of the app. The running Application may be a hot-patch shell that hands its
 * work to an ApplicationLike delegate, so the process-wide state (the Application, its Context and
 * a Handler on the main thread) is set through init(Application) and read through the static
 * getters.
 */
public class ESNBaseApplication extends Application {

    private static Application sApplication;
    private static Handler sMainHandler;

    /**
     * Called once per process, from the delegate's attachBaseContext or from onCreate when this
     * class is itself the manifest's Application.
     */
    public static void init(Application application) {
        sApplication = application;
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (sApplication == null) {
            init(this);
        }
    }

    public static Application getInstance() {
        return sApplication;
    }

    /**
     * The Application's own context (the base context while the Application is not attached yet).
     */
    public static Context getContext() {
        Context context = sApplication.getApplicationContext();
        return context != null ? context : sApplication.getBaseContext();
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
