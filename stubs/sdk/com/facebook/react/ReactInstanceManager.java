// Stand-in for React Native (ReactInstanceManager): one React instance. It keeps the package list,
// makes the React context and its native modules when a root view starts it, and follows the
// hosting activity's lifecycle. No JS engine runs: the JS bundle is not executed, and a back press
// goes straight to the activity's default handling.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final boolean mUseDeveloperSupport;

    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    private ReactApplicationContext mCurrentReactContext;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
            String bundleAssetName, boolean useDeveloperSupport, LifecycleState initialLifecycleState) {
        mApplication = application;
        mPackages = packages;
        mJSBundleFile = jsBundleFile;
        mBundleAssetName = bundleAssetName;
        mUseDeveloperSupport = useDeveloperSupport;
        mLifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** The React context, or null until a root view has started this instance. */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Makes the React context and registers the native modules of every package, once. */
    synchronized void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                mNativeModules.put(module.getName(), module);
                context.addNativeModule(module);
            }
        }
        mCurrentReactContext = context;
        if (mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    /** Drops the React context and its native modules; a later root view makes new ones. */
    public synchronized void destroy() {
        mCurrentReactContext = null;
        mNativeModules.clear();
    }

    /** With no JS to take the press, the activity's default back handling runs. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /** The developer menu needs the JS debugging server, which this host does not have. */
    public void showDevOptionsDialog() {
    }
}
