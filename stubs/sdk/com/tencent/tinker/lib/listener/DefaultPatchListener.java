// Stand-in for Tencent Tinker (DefaultPatchListener): receives the patches handed to
// TinkerInstaller. This host applies none: a received patch is reported as not applied.
package com.tencent.tinker.lib.listener;

import android.content.Context;

public class DefaultPatchListener {

    /** Answer of onPatchReceived: patching is not available in this host. */
    public static final int ERROR_PATCH_DISABLE = -1;

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    public int onPatchReceived(String path) {
        return ERROR_PATCH_DISABLE;
    }
}
