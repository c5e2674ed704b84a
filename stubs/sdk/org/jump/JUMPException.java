// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

/**
 * A failure of the JUMP connection; code carries the server's error code (409 conflict, 4010 kicked
 * out, 4011 password changed, ...) or 0.
 */
public class JUMPException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public JUMPException(String message) {
        this(message, 0);
    }

    public JUMPException(String message, int code) {
        super(message);
        this.code = code;
    }

    public JUMPException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }

    /** A packet was to be sent while no connection was open. */
    public static class NotConnectedException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public NotConnectedException() {
            super("not connected");
        }
    }

    /** No reply came within the reply timeout. */
    public static class NoResponseException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public NoResponseException() {
            super("no response from server");
        }
    }

    /** login was called on a connection that is already authenticated. */
    public static class AlreadyLoggedInException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public AlreadyLoggedInException() {
            super("already logged in");
        }
    }

    /** The server answered a request with an error packet. */
    public static class JUMPErrorException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public JUMPErrorException(String message, int code) {
            super(message, code);
        }
    }
}
