// Stand-in for react-native-code-push (CodePush): the over-the-air update package. This host
// downloads no updates, so the bundle to run is always the one packaged in the assets.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    private final String mDeploymentKey;
    private final Context mContext;
    private final boolean mIsDebugMode;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        mDeploymentKey = deploymentKey;
        mContext = context.getApplicationContext();
        mIsDebugMode = isDebugMode;
    }

    /** The packaged bundle, as an "assets://" path: no downloaded update ever replaces it. */
    public static String getJSBundleFile(String assetsBundleFileName) {
        return "assets://" + assetsBundleFileName;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
