/*
 * Notifies a registered IQzProvider when the current Qz is switched, so mail, cache, IM, contact
 * and customization handling can run. The provider is stored in a concurrent map under the
 * interface's class name, replacing any earlier one. Each handle method looks it up on every call
 * and does nothing when none is registered. The order of the handle calls is left entirely to the
 * caller.
 */
package com.galnovex.chaoke.base.esn.inject;

import java.util.concurrent.ConcurrentHashMap;

public class QZInjectManager {

    private static volatile QZInjectManager instance;

    private QZInjectManager() {
        super();
    }

    /**
     * The second null check inside the lock keeps concurrent first callers from creating two
     * instances.
     */
    public static QZInjectManager getInstance() {
        if (instance == null) {
            synchronized (QZInjectManager.class) {
                if (instance == null) {
                    instance = new QZInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * One entry per interface name; registerQzProvider writes it and getQzProvider reads it.
     */
    private ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    private void registerProvider(String klassName, Object object) {
        providers.put(klassName, object);
    }

    /**
     * Qz 切换时处理
     */
    public interface IQzProvider {
        void handleMailOnQzSwitched();

        void handleCacheOnQzSwitched(int oriQzType, String oriQzId);

        void handleIMOnQzSwitched();

        void handleContactOnQzSwitched();

        void handleCustomizationInfo();
    }

    /**
     * Returns this for chaining. Registering again overwrites the previous provider instead of
     * adding a second.
     */
    public QZInjectManager registerQzProvider(IQzProvider provider) {
        registerProvider(IQzProvider.class.getName(), provider);
        return this;
    }

    /**
     * Null until registerQzProvider has run, and only registerQzProvider writes this key, so the
     * cast holds.
     */
    public IQzProvider getQzProvider() {
        return (IQzProvider) providers.get(IQzProvider.class.getName());
    }

    public void handleMailOnQzSwitched() {
        /**
         * 未注册时 QzProvider为null
         */
        if (getQzProvider() != null) {
            getQzProvider().handleMailOnQzSwitched();
        }
    }

    public void handleCacheOnQzSwitched(int oriQzType, String oriQzId) {
        /**
         * 未注册时 QzProvider为null
         */
        if (getQzProvider() != null) {
            // The type and id arguments reach the provider unchanged.
            getQzProvider().handleCacheOnQzSwitched(oriQzType, oriQzId);
        }
    }

    public void handleIMOnQzSwitched() {
        /**
         * 未注册时 QzProvider为null
         */
        if (getQzProvider() != null) {
            getQzProvider().handleIMOnQzSwitched();
        }
    }

    public void handleContactOnQzSwitched() {
        /**
         * 未注册时 QzProvider为null
         */
        if (getQzProvider() != null) {
            getQzProvider().handleContactOnQzSwitched();
        }
    }

    public void handleCustomizationInfo() {
        /**
         * 未注册时 QzProvider为null
         */
        if (getQzProvider() != null) {
            getQzProvider().handleCustomizationInfo();
        }
    }

}
