/*
 * Opens screen sharing through an ICordovaProvider registered at runtime and reached through a
 * lazily created singleton. The provider is kept in a concurrent map under the interface's class
 * name, so a new registration replaces the old one. openScreenShare does nothing until a provider
 * is registered.
 */
package com.galnovex.chaoke.base.esn.inject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 屏幕共享接口
 */
public class ScreenShareInjectManager {
    private static ScreenShareInjectManager instance;

    private ScreenShareInjectManager() {
        super();
    }

    /**
     * The check repeated inside the lock keeps concurrent first calls from creating two instances.
     */
    public static ScreenShareInjectManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShareInjectManager.class) {
                if (instance == null) {
                    instance = new ScreenShareInjectManager();
                }
            }
        }
        return instance;
    }

    private ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    private void registerProvider(String klassName, Object object) {
        providers.put(klassName, object);
    }

    public interface ICordovaProvider {
        // 打开屏幕共享
        void openScreenShare();
    }

    /**
     * Returns this so calls can be chained after getInstance().
     */
    public ScreenShareInjectManager registerCordovaProvider(ICordovaProvider cordovaProvider) {
        registerProvider(ICordovaProvider.class.getName(), cordovaProvider);
        return this;
    }

    public ICordovaProvider getCordovaProvider() {
        return (ICordovaProvider) providers.get(ICordovaProvider.class.getName());
    }

    public void openScreenShare() {
        /**
         * 未注册时 CordovaProvider为null
         */
        if (getCordovaProvider() != null) {
            getCordovaProvider().openScreenShare();
        }
    }
}
