// Stand-in for Qihoo360 RePlugin (RePlugin): the plug-in host's entry points. This host loads no
// plug-in APKs: none is ever installed, so a plug-in cannot be found, started or given a class
// loader, and an install reports failure.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

public class RePlugin {

    /** Plug-in activities are named by plug-in name (in the package slot) and class name. */
    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    /** Starts a plug-in activity; false when its plug-in is not installed (always here). */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && isPluginInstalled(component.getPackageName());
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    /** The plug-in's class loader, or null when the plug-in is not installed (always here). */
    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }

    /** Installs the plug-in APK at path; null when it cannot be installed (always here). */
    public static PluginInfo install(String path) {
        return null;
    }

    /** Turns on the plug-in debugger; this host has none, so it answers false. */
    public static boolean enableDebugger(Context context, boolean isDebug) {
        return false;
    }

    /** The host application's hooks into the plug-in framework. */
    public static class App {

        private static Application sApplication;

        public static void attachBaseContext(Application app) {
            sApplication = app;
        }

        public static void onCreate() {
            if (sApplication == null) {
                throw new IllegalStateException("RePlugin.App.attachBaseContext must be called first");
            }
        }
    }
}
