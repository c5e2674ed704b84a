// Stand-in for React Native (ReactNativeHost): holds the application's package list and makes
// the React instance from it on first use.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;

    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected final Application getApplication() {
        return mApplication;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(mApplication)
                    .addPackages(getPackages())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .build();
        }
        return mReactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
