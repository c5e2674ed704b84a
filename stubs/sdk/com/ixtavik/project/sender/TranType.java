// Stand-in for the BJCast screen-mirroring sender SDK: the transport of the mirrored stream.
package com.ixtavik.project.sender;

public enum TranType {
    TCP("TCP"), UDP("UDP");

    private final String desc;

    TranType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
