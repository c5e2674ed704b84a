/*
 * Static lifecycle hooks for app and activity start, stop and creation. Every hook body is empty,
 * and getFlavorType always reports the release flavor.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.app.Application;

import com.galnovex.chaoke.base.esn.util.FlavorType;

public class AppLifecycleHooks {

    public static FlavorType getFlavorType() {
        return FlavorType.release;
    }


    public static void onAppStart() {
    }

    public static void onActivityStart(Activity currentActivity) {
    }

    public static void onApplicationCreate(Application application) {
    }

    public static void onAppStop() {
    }

    public static void onActivityStop(Activity stackTopActivity) {
    }

}
