package com.galnovex.emm.data;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context for https data accessor requests: the platform's default one.
 */
public class SSLSocketFactoryY {

    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
