package com.galnovex.uap.sns.protocol.parser.rest.entity;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoded page of packets.
 */
public class PacketList {

    private long version;

    private int count;

    private int size;

    private int start;

    private final List<JumpPacket> packets = new ArrayList<>();

    public void addPackets(JumpPacket packet) {
        if (packet != null) {
            packets.add(packet);
        }
    }

    public List<JumpPacket> getPackets() {
        return packets;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
