// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

/**
 * Library-wide settings.
 */
public final class JUMPConfiguration {

    private static volatile long defaultPacketReplyTimeout = 30000;

    private JUMPConfiguration() {
    }

    /** How long (ms) a collector waits for a reply when no time is given. */
    public static void setDefaultPacketReplyTimeout(long timeout) {
        defaultPacketReplyTimeout = timeout;
    }

    public static long getDefaultPacketReplyTimeout() {
        return defaultPacketReplyTimeout;
    }
}
