package com.galnovex.uap.sns.protocol.jump.version;

/**
 * A packet that carries the server's packet and session versions (message ordering, sync).
 */
public interface VersionPacket {

    long getPacketVersion();

    void setPacketVersion(long packetVersion);

    long getSessionVersion();

    void setSessionVersion(long sessionVersion);

    boolean isReceipts();

    void setReceipts(boolean receipts);
}
