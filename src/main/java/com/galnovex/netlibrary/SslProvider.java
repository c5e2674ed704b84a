package com.galnovex.netlibrary;

/**
 * Holds the SslConfig that the default HttpConfig is built from (installed by HttpManager.init()).
 */
public class SslProvider {
    private static final SslProvider INSTANCE = new SslProvider();

    private volatile SslConfig certConfig;

    private SslProvider() {
    }

    public static SslProvider getInstance() {
        return INSTANCE;
    }

    public SslConfig getCertConfig() {
        return certConfig;
    }

    public void setCertConfig(SslConfig certConfig) {
        this.certConfig = certConfig;
    }
}
