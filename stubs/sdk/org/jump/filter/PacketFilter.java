// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Decides which packets a listener or collector gets.
 */
public interface PacketFilter {

    boolean accept(JumpPacket packet);
}
