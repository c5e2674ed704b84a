// Stand-in for Tencent Tinker (Tinker): the installed patch manager, set up by
// TinkerInstaller.install.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

public class Tinker {

    private static Tinker sInstance;

    final Context context;
    final DefaultLoadReporter loadReporter;
    final DefaultPatchReporter patchReporter;
    final DefaultPatchListener patchListener;

    Tinker(Context context, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter,
            DefaultPatchListener patchListener) {
        this.context = context;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.patchListener = patchListener;
    }

    static synchronized void create(Tinker tinker) {
        sInstance = tinker;
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            throw new IllegalStateException("you must install tinker before get tinker sInstance");
        }
        return sInstance;
    }

    public DefaultPatchListener getPatchListener() {
        return patchListener;
    }
}
