// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.proxy;

/**
 * How the socket is opened: directly, or wrapped in TLS.
 */
public class ProxyInfo {

    public enum ProxyType {
        NONE, SSL
    }

    private final ProxyType type;

    public ProxyInfo(ProxyType type) {
        this.type = type;
    }

    public static ProxyInfo forNoProxy() {
        return new ProxyInfo(ProxyType.NONE);
    }

    public static ProxyInfo forSSLProxy() {
        return new ProxyInfo(ProxyType.SSL);
    }

    public ProxyType getProxyType() {
        return type;
    }
}
