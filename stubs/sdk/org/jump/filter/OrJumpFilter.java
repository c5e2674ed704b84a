// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Accepts packets that either filter accepts.
 */
public class OrJumpFilter implements PacketFilter {

    private final PacketFilter first;
    private final PacketFilter second;

    public OrJumpFilter(PacketFilter first, PacketFilter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(JumpPacket packet) {
        return first.accept(packet) || second.accept(packet);
    }
}
