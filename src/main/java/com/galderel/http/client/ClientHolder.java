/*
 * Lazily creates one shared holder for a ClientProvider and hands out clients through it. Only the
 * first setProvider call takes effect, and getClient asks the provider again on every call and
 * returns null until one is set.
 */
package com.galderel.http.client;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class ClientHolder {
    private static ClientHolder instance;
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private ClientProvider provider;

    private ClientHolder() {

    }

    public static ClientHolder getInstance() {
        if(instance != null) {
            return instance;
        }

        synchronized (ClientHolder.class) {
            if(instance != null) {
                return instance;
            }

            instance = new ClientHolder();
            return instance;
        }
    }

    public void setProvider(ClientProvider provider) {
        // compareAndSet lets exactly one caller through even when calls race, and a first call
        // with null still uses up that one chance.
        if(!initialized.compareAndSet(false, true)) {
            return;
        }

        this.provider = provider;
    }

    public OkHttpClient getClient() {
        ClientProvider cp = provider;
        if(cp == null) {
            return null;
        }

        return cp.createClient();
    }

    public interface ClientProvider {
        OkHttpClient createClient();
    }
}
