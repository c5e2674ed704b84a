// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Accepts packets of one packet class (and its subclasses).
 */
public class JumpReplyFilter implements PacketFilter {

    private final Class<? extends JumpPacket> packetClass;

    public JumpReplyFilter(Class<? extends JumpPacket> packetClass) {
        this.packetClass = packetClass;
    }

    /** Accepts packets of the same class as the given one. */
    public JumpReplyFilter(JumpPacket packet) {
        this(packet.getClass());
    }

    @Override
    public boolean accept(JumpPacket packet) {
        return packetClass.isInstance(packet);
    }
}
