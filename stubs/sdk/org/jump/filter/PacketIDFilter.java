// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Accepts the replies to one request: packets with the same id.
 */
public class PacketIDFilter implements PacketFilter {

    private final String id;

    public PacketIDFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean accept(JumpPacket packet) {
        return id != null && id.equals(packet.getId());
    }
}
