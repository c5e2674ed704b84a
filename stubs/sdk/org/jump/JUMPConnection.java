// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import org.jump.filter.PacketFilter;
import org.jump.filter.PacketIDFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection to the IM server: listeners, collectors and the dispatch of incoming packets. The
 * transport is left to subclasses ({@link org.jump.tcp.JUMPTCPConnection}).
 */
public abstract class JUMPConnection {

    protected final ConnectionConfiguration config;

    protected final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<>();

    private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<>();

    protected JUMPConnection(ConnectionConfiguration config) {
        this.config = config;
    }

    public ConnectionConfiguration getConfiguration() {
        return config;
    }

    public abstract void connect() throws JUMPException;

    public abstract void disconnect();

    /** Logs in with the user's jid and the access token the backend issued at login. */
    public abstract void login(String jid, String token, String resource) throws JUMPException;

    public abstract void loginAnonymously() throws JUMPException;

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    /** The full jid the server bound, or null before login. */
    public abstract String getUser();

    public abstract void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException;

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.addIfAbsent(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.remove(listener);
        }
    }

    /** A null filter lets every packet through. */
    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        packetListeners.put(listener, filter != null ? filter : packet -> true);
    }

    public void removePacketListener(PacketListener listener) {
        if (listener != null) {
            packetListeners.remove(listener);
        }
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    /** Sends a request and returns the collector of its reply (the packet with the same id). */
    public PacketCollector createPacketCollectorAndSend(JumpPacket packet) throws JUMPException.NotConnectedException {
        PacketCollector collector = createPacketCollector(new PacketIDFilter(packet.getId()));
        try {
            sendPacket(packet);
        } catch (JUMPException.NotConnectedException e) {
            collector.cancel();
            throw e;
        }
        return collector;
    }

    void removeCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    /**
     * Hands an incoming packet to the collectors waiting for it; a packet no collector takes goes
     * to the packet listeners whose filter accepts it.
     */
    protected void processIncoming(JumpPacket packet) {
        boolean collected = false;
        for (PacketCollector collector : collectors) {
            collected |= collector.offer(packet);
        }
        if (collected) {
            return;
        }
        for (Map.Entry<PacketListener, PacketFilter> entry : packetListeners.entrySet()) {
            if (entry.getValue().accept(packet)) {
                try {
                    entry.getKey().processPacket(packet);
                } catch (Exception e) {
                    System.err.println("[jump] listener failed on " + packet + ": " + e);
                }
            }
        }
    }
}
