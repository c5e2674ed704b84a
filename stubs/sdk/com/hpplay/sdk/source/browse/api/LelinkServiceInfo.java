// Stand-in for the Lelink (hpplay) cast SDK: a cast receiver found on the local network.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private String name;
    private String ip;

    public LelinkServiceInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "LelinkServiceInfo{name=" + name + ", ip=" + ip + "}";
    }
}
