/*
 * Event bus message carrying the transport type of a failed control-session creation.
 */
package com.ixtavik.event;

public class SessionFailedEvent {
    private int code;

    public int getCode() {
        return code;
    }

    public SessionFailedEvent(int code) {
        this.code = code;
    }
}
