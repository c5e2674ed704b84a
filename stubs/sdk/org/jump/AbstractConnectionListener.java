// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

/**
 * A ConnectionListener that ignores every event; override the ones needed.
 */
public class AbstractConnectionListener implements ConnectionListener {

    @Override
    public void connected(JUMPConnection connection) {
    }

    @Override
    public void authenticated(JUMPConnection connection) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
