// Stand-in for EasyProtector (com.lahm.library): checks whether the app runs inside a clone/virtual
// app host (its private files or loaded code live under another package, or a second copy runs).
package com.lahm.library;

import android.content.Context;
import android.net.LocalServerSocket;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class VirtualApkCheckUtil {

    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    private LocalServerSocket localServerSocket;

    public static VirtualApkCheckUtil getInstance() {
        return INSTANCE;
    }

    /** The private files path should sit under this app's own package, not a host's. */
    public boolean checkByPrivateFilePath(Context context, List<String> hostPackages, VirtualCheckCallback callback) {
        String path = context.getFilesDir().getPath();
        if (hostPackages != null) {
            for (String pkg : hostPackages) {
                if (pkg != null && !pkg.isEmpty() && path.contains(pkg)) {
                    return suspect(callback, pkg);
                }
            }
        }
        return false;
    }

    /** Code mapped into this process from a known host package's directory. */
    public boolean checkByMultiApkPackageName(List<String> hostPackages, VirtualCheckCallback callback) {
        if (hostPackages == null || hostPackages.isEmpty()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String pkg : hostPackages) {
                    if (pkg != null && !pkg.isEmpty() && line.contains("/" + pkg + "/")) {
                        return suspect(callback, pkg);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** The installed APK should be under this app's package name. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (sourceDir != null && sourceDir.startsWith("/data/app/") && !sourceDir.contains(context.getPackageName())) {
            return suspect(callback, sourceDir);
        }
        return false;
    }

    /** A second running copy of the app already holds the socket named uniqueMsg. */
    public synchronized boolean checkByCreateLocalServerSocket(String uniqueMsg, VirtualCheckCallback callback) {
        if (localServerSocket != null) {
            return false;
        }
        try {
            localServerSocket = new LocalServerSocket(uniqueMsg);
            return false;
        } catch (IOException e) {
            return suspect(callback, uniqueMsg);
        }
    }

    private static boolean suspect(VirtualCheckCallback callback, String what) {
        if (callback != null) {
            callback.findSuspect(what);
        }
        return true;
    }
}
