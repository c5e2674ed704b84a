// Stand-in for EasyProtector (com.lahm.library): emulator detection from the build properties.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EasyProtectorLib {

    /** True when the build fields name an emulator (generic/goldfish/ranchu/vbox/SDK builds). */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", hardware="
                + Build.HARDWARE + ", product=" + Build.PRODUCT;
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("vbox86p");
        if (emulator && callback != null) {
            callback.findEmulator(info);
        }
        return emulator;
    }
}
