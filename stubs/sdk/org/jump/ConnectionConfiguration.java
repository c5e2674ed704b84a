// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

import org.jump.proxy.ProxyInfo;

/**
 * Where to connect: host, port, the service (domain) name of the jids, and how.
 */
public class ConnectionConfiguration {

    private final String host;
    private final int port;
    private final String serviceName;
    private final ProxyInfo proxy;
    private boolean sendPresence = true;
    private int connectTimeout = 10000;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this(host, port, serviceName, ProxyInfo.forNoProxy());
    }

    public ConnectionConfiguration(String host, int port, String serviceName, ProxyInfo proxy) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
        this.proxy = proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ProxyInfo getProxyInfo() {
        return proxy;
    }

    /** Whether the client announces itself available right after login. */
    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    public boolean isSendPresence() {
        return sendPresence;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
