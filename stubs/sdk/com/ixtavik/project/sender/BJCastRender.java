// Stand-in for the BJCast screen-mirroring sender SDK: a receiver (renderer) found on the network.
package com.ixtavik.project.sender;

public class BJCastRender {
    private final String name;
    private final String ip;

    public BJCastRender(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
