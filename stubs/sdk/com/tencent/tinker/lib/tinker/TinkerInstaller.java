// Stand-in for Tencent Tinker (TinkerInstaller): installs the patch manager and takes patches.
// No patch is applied by this host: a received patch goes to the patch listener, which turns it
// down.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    public static Tinker install(ApplicationLike applicationLike, DefaultLoadReporter loadReporter,
            DefaultPatchReporter patchReporter, DefaultPatchListener listener,
            Class<? extends DefaultTinkerResultService> resultServiceClass, UpgradePatch upgradePatchProcessor) {
        Tinker tinker = new Tinker(applicationLike.getApplication(), loadReporter, patchReporter, listener);
        Tinker.create(tinker);
        return tinker;
    }

    /** Hands the patch file to the installed patch listener; returns its answer. */
    public static int onReceiveUpgradePatch(Context context, String patchLocation) {
        return Tinker.with(context).getPatchListener().onPatchReceived(patchLocation);
    }

    /** No patch is ever installed by this host, so there is nothing on disk to clean. */
    public static void cleanPatch(Context context) {
    }
}
