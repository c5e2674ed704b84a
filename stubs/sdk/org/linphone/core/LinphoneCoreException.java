// Stand-in for the Linphone SIP SDK: failure of a core operation.
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }

    public LinphoneCoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
