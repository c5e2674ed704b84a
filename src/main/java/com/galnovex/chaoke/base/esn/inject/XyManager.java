/*
 * Calls startAIXiaoyou and stopAIXiaoyou, and reports isWakeServiceStart, by delegating to a
 * Provider registered on a singleton. The provider sits in a concurrent map under Provider's class
 * name, so registering again replaces it. With none registered, start and stop do nothing and
 * isWakeServiceStart returns false.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

public class XyManager {

    private static XyManager instance;

    private XyManager() {
        super();
    }

    public static XyManager getInstance() {
        if (instance == null) {
            synchronized (XyManager.class) {
                if (instance == null) {
                    instance = new XyManager();
                }
            }
        }
        return instance;
    }

    private ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    /**
     * This private overload stores any object by key. The public registerProvider(Provider) calls
     * it with Provider's class name, and overload resolution picks this two-argument form.
     */
    private void registerProvider(String klassName, Object object) {
        providers.put(klassName, object);
    }

    public interface Provider {
        void startAIXiaoyou(Activity activity);

        boolean isWakeServiceStart();

        void stopAIXiaoyou();
    }

    /**
     * Returns this so registration can be chained.
     */
    public XyManager registerProvider(Provider provider) {
        registerProvider(Provider.class.getName(), provider);
        return this;
    }

    public Provider getProvider() {
        return (Provider) providers.get(Provider.class.getName());
    }

    public void startAIXiaoyou(Activity activity) {
        if (getProvider() != null) {
            getProvider().startAIXiaoyou(activity);
        }
    }

    public void stopAIXiaoyou() {
        if (getProvider() != null) {
            getProvider().stopAIXiaoyou();
        }
    }
    public boolean isWakeServiceStart() {
        if (getProvider() != null) {
           return getProvider().isWakeServiceStart();
        }
        // Default when no provider is registered.
        return false;
    }
}
