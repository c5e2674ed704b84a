// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;

import org.jump.filter.PacketFilter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queues the incoming packets its filter accepts until they are taken; made by
 * {@link JUMPConnection#createPacketCollectorAndSend(JumpPacket)} for the reply to a request.
 */
public class PacketCollector {

    private final JUMPConnection connection;
    private final PacketFilter filter;
    private final LinkedBlockingQueue<JumpPacket> queue = new LinkedBlockingQueue<>();

    PacketCollector(JUMPConnection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    boolean offer(JumpPacket packet) {
        if (!filter.accept(packet)) {
            return false;
        }
        queue.offer(packet);
        return true;
    }

    /** The next packet, waiting up to the default reply timeout. */
    public <P extends JumpPacket> P nextResultOrThrow() throws JUMPException {
        return nextResultOrThrow(JUMPConfiguration.getDefaultPacketReplyTimeout());
    }

    /**
     * The next packet, waiting up to timeout ms. No packet in time throws NoResponseException; an
     * error reply throws JUMPErrorException with the server's code. The collector is closed after.
     */
    @SuppressWarnings("unchecked")
    public <P extends JumpPacket> P nextResultOrThrow(long timeout) throws JUMPException {
        JumpPacket packet;
        try {
            packet = queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            packet = null;
        } finally {
            cancel();
        }
        if (packet == null) {
            throw new JUMPException.NoResponseException();
        }
        if (packet instanceof ErrorPacket) {
            ErrorPacket error = (ErrorPacket) packet;
            throw new JUMPException.JUMPErrorException(error.getCode() + " " + error.getText(), error.getCode());
        }
        return (P) packet;
    }

    public void cancel() {
        connection.removeCollector(this);
    }
}
