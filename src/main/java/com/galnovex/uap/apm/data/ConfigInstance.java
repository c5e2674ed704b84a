package com.galnovex.uap.apm.data;

/**
 * Process-wide APM state: the time the current launch started.
 */
public class ConfigInstance {
    private static final ConfigInstance INSTANCE = new ConfigInstance();

    public long startAppTime;

    private ConfigInstance() {
    }

    public static ConfigInstance getInstance() {
        return INSTANCE;
    }
}
