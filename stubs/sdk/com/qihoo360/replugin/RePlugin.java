// Stand-in for Qihoo360 RePlugin (RePlugin): the plug-in host's entry points. This host runs no
// plug-in code: an install takes a plug-in package (a zip, named "<plug-in name>.apk") and marks the
// plug-in installed; starting one of its activities hands the intent (component: plug-in name and
// class) to the host context's startActivity, where the device (or a test) sees it. A plug-in's
// classes cannot be loaded, so it has no class loader.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

public class RePlugin {

    private static final Set<String> INSTALLED = ConcurrentHashMap.newKeySet();

    /** Plug-in activities are named by plug-in name (in the package slot) and class name. */
    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    /** Starts a plug-in activity; false when its plug-in is not installed. */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !isPluginInstalled(component.getPackageName())) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean isPluginInstalled(String pluginName) {
        return INSTALLED.contains(pluginName);
    }

    /** The plug-in's class loader: null, as no plug-in code runs here. */
    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }

    /** Installs the plug-in package at path; null when it is not a readable package. */
    public static PluginInfo install(String path) {
        File file = new File(path);
        try (ZipFile ignored = new ZipFile(file)) {
            String name = file.getName();
            INSTALLED.add(name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name);
            return new PluginInfo();
        } catch (IOException e) {
            return null;
        }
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
