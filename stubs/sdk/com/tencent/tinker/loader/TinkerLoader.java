// Stand-in for Tencent Tinker (TinkerLoader): the loader that TinkerApplication names by string.
// This host loads no patch, so the result it hands to the application says so.
package com.tencent.tinker.loader;

import android.content.Intent;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerLoader {

    /** Extra of the result intent: whether a patch was loaded into this process. */
    public static final String INTENT_PATCH_LOADED = "intent_patch_loaded";

    public Intent tryLoad(TinkerApplication app) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(INTENT_PATCH_LOADED, false);
        return resultIntent;
    }
}
