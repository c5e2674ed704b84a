/*
 * Exposes a start timestamp, as a long, for implementing types.
 */
package com.galnovex.chaoke.base.esn;

public interface IComparable {
    /**
     * 开始时间
     */
    public long getStartTimestamps();
}
