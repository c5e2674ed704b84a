package com.galnovex.email.bean;

/**
 * EventBus event: the user asked to refresh the inbox now. refreshTime is when the request was
 * made and is passed on with the resulting AllEmailEvent.
 */
public class RefreshInBoxEvent {

    private long refreshTime;

    public RefreshInBoxEvent() {
        this(System.currentTimeMillis());
    }

    public RefreshInBoxEvent(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
