// Stand-in for Tencent Tinker (TinkerApplicationHelper): what the loader did at start-up, read
// from the ApplicationLike's result intent.
package com.tencent.tinker.lib.tinker;

import android.content.Intent;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerApplicationHelper {

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        Intent resultIntent = applicationLike.getTinkerResultIntent();
        return resultIntent != null && resultIntent.getBooleanExtra(TinkerLoader.INTENT_PATCH_LOADED, false);
    }

    /** The version of the loaded patch, or null when none is loaded (always, in this host). */
    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return null;
    }
}
