// Stand-in for React Native (ReactContext): the context of a running React instance. It knows the
// activity that hosts it, its native modules, and hands out JS modules. This host runs no JS engine: a call on a JS
// module is logged and goes no further.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNative";

    private Activity mCurrentActivity;
    private final java.util.List<NativeModule> mNativeModules = new java.util.ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    /** The registered native module of that class, as a JS call through NativeModules reaches it. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.add(module);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Log.d(TAG, "JS call without a JS engine: " + jsInterface.getSimpleName() + "."
                                + method.getName() + Arrays.toString(args));
                        return null;
                    }
                });
    }
}
