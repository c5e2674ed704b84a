// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Gets the incoming packets its filter accepts (on the connection's reader thread).
 */
public interface PacketListener {

    void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException;
}
