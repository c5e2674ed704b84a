/*
 * Supplies the SSL socket factory and hostname verifier used by the default HTTP configuration.
 */
package com.galnovex.netlibrary;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface SslConfig {

    SSLSocketFactory getSslSocketFactory();

    HostnameVerifier getHostNameVerrifier();
}
