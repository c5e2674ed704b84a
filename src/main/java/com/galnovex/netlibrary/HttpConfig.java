package com.galnovex.netlibrary;

import java.security.KeyStore;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Client settings: timeouts in seconds and the TLS socket factory and hostname verifier.
 */
public class HttpConfig {
    private final int readTimeout;
    private final int connectTimeout;
    private final int writeTimeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    private HttpConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * The platform's default trust manager, which OkHttp needs beside the socket factory.
     */
    public X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no default trust manager", e);
        }
        throw new IllegalStateException("no default trust manager");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HttpConfig)) return false;
        HttpConfig that = (HttpConfig) o;
        return readTimeout == that.readTimeout
                && connectTimeout == that.connectTimeout
                && writeTimeout == that.writeTimeout
                && Objects.equals(sslSocketFactory, that.sslSocketFactory)
                && Objects.equals(hostnameVerifier, that.hostnameVerifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(readTimeout, connectTimeout, writeTimeout, sslSocketFactory, hostnameVerifier);
    }

    public static class Builder {
        private int readTimeout = 10;
        private int connectTimeout = 30;
        private int writeTimeout = 30;
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
