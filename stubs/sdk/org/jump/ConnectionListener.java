// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

/**
 * Connection life cycle events.
 */
public interface ConnectionListener {

    void connected(JUMPConnection connection);

    void authenticated(JUMPConnection connection);

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
