/*
 * Holds one implementation per provider interface in a single process-wide registry, keyed by the
 * interface's class name. Register calls store or replace the entry. Getters cast the stored value
 * back to the interface and return null when nothing was registered.
 */
package com.galnovex.sns.im.manager;

import com.galnovex.sns.im.manager.todo.ITodoBridgeProvider;
import com.galnovex.sns.im.provider.IEsnApiProvider;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.provider.IGroupFeedProvider;

import java.util.concurrent.ConcurrentHashMap;

public class YYIMUIProviderHandler {
    private static YYIMUIProviderHandler instance = new YYIMUIProviderHandler();

    /**
     * Keys are fully qualified interface names, so each getter casts to the interface whose name
     * it looks up.
     */
    private ConcurrentHashMap<String, Object> cusProviders = new ConcurrentHashMap<>();

    public static synchronized YYIMUIProviderHandler getInstance() {
        return instance;
    }

    public void registerGroupFeedProvider(IGroupFeedProvider groupFeedProvider) {
        registerProvider(IGroupFeedProvider.class.getName(), groupFeedProvider);
    }

    public IGroupFeedProvider getGroupFeedProvider() {
        return (IGroupFeedProvider) cusProviders.get(IGroupFeedProvider.class.getName());
    }

    public void registerEsnPageProvider(IEsnPageProvider esnPageProvider) {
        registerProvider(IEsnPageProvider.class.getName(), esnPageProvider);
    }

    public IEsnPageProvider getEsnPageProvider() {
        return (IEsnPageProvider) cusProviders.get(IEsnPageProvider.class.getName());
    }

    /**
     * A later registration replaces the earlier one. A null provider throws NullPointerException
     * because ConcurrentHashMap rejects null values.
     */
    private void registerProvider(String key, Object provider) {
        cusProviders.put(key, provider);
    }

    public IEsnApiProvider getEsnApieProvider() {
        return (IEsnApiProvider) cusProviders.get(IEsnApiProvider.class.getName());
    }

    public void registerEsnApiProvider(IEsnApiProvider esnApiProvider) {
        registerProvider(IEsnApiProvider.class.getName(), esnApiProvider);
    }

    public void registerTodoBridgeProvider(ITodoBridgeProvider provider) {
        registerProvider(ITodoBridgeProvider.class.getName(), provider);
    }

    public ITodoBridgeProvider getTodoBridgeProvider() {
        return (ITodoBridgeProvider) cusProviders.get(ITodoBridgeProvider.class.getName());
    }
}
