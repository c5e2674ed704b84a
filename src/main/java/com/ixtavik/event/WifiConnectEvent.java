/*
 * Event bus message with the Wi-Fi connected flag and local IP, exposed by no getter.
 */
package com.ixtavik.event;

public class WifiConnectEvent {

    private boolean connected;
    private String localIp;

    public WifiConnectEvent(boolean connected, String localIp) {
        super();
        this.connected = connected;
        this.localIp = localIp;
    }
}
