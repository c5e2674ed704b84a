/*
 * Keeps a thread-safe map of providers keyed by interface name and routes web and face-recognition
 * requests to the registered ICordovaProvider. Callers register the provider through
 * registerCordovaProvider and then call the forwarding methods. While no provider is registered,
 * each of those methods does nothing and never calls back.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;

import java.util.concurrent.ConcurrentHashMap;

public class CordovaInjectManager {

    private static volatile CordovaInjectManager instance;

    /**
     * Keyed by ICordovaProvider's class name; ConcurrentHashMap rejects null values, so
     * registering null throws NullPointerException.
     */
    private ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<String, Object>();

    private CordovaInjectManager() {
    }

    public static CordovaInjectManager getInstance() {
        if (instance == null) {
            synchronized (CordovaInjectManager.class) {
                if (instance == null) {
                    instance = new CordovaInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any provider registered earlier and returns this so calls can be chained.
     */
    public CordovaInjectManager registerCordovaProvider(ICordovaProvider provider) {
        registerProvider(ICordovaProvider.class.getName(), provider);
        return this;
    }

    public ICordovaProvider getCordovaProvider() {
        // The cast is unchecked at compile time but holds because registerProvider is only called
        // with an ICordovaProvider under this key.
        return (ICordovaProvider) providers.get(ICordovaProvider.class.getName());
    }

    public void webToSummer(String url) {
        ICordovaProvider provider = getCordovaProvider();
        if (provider != null) {
            provider.webToSummer(url);
        }
    }

    public void faceRecognition(ICallback<Intent> callback) {
        ICordovaProvider provider = getCordovaProvider();
        if (provider != null) {
            provider.faceRecognition(callback);
        }
    }

    public void onYhrFaceRecogResult(YActivityResult activityResult, ICallback<FaceRecogResult> callback) {
        ICordovaProvider provider = getCordovaProvider();
        if (provider != null) {
            provider.onYhrFaceRecogResult(activityResult, callback);
        }
    }


    private void registerProvider(String clsName, Object provider) {
        providers.put(clsName, provider);
    }

    public interface ICordovaProvider {

        void webToSummer(String url);

        void faceRecognition(ICallback<Intent> callback);

        void onYhrFaceRecogResult(YActivityResult activityResult, ICallback<FaceRecogResult> callback);
    }
}
