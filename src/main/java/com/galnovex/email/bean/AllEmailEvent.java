/*
 * Event object carrying a timestamp, default 0, and a public login type, default -1.
 */
package com.galnovex.email.bean;

public class AllEmailEvent {

    private long timestamp = 0;
    public int loginType = -1;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
