/*
 * An immutable pair of a timestamp and a flag saying whether there was an update. Both are set
 * once in the constructor and there are no setters.
 */
package com.selrivo.youpu.app.schedule.vo;

public class ScheduleBatchPacket {

    private long ts;

    private boolean hasUpdate;

    public ScheduleBatchPacket(long ts, boolean hasUpdate) {
        this.ts = ts;
        this.hasUpdate = hasUpdate;
    }

    public long getTs() {
        return ts;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }
}
