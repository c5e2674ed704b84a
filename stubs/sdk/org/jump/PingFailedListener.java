// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

/**
 * Told the outcome of each periodic ping.
 */
public interface PingFailedListener {

    void pingFailed();

    void pingSuccess();
}
