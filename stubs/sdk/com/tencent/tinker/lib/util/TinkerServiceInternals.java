// Stand-in for Tencent Tinker (TinkerServiceInternals): kills the patch process
// ("<package>:patch") once its result has arrived.
package com.tencent.tinker.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
        String processName = context.getPackageName() + ":patch";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }
}
