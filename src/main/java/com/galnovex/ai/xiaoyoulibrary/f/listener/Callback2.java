/*
 * Declares an empty interface that has no methods for callers to implement.
 */
package com.galnovex.ai.xiaoyoulibrary.f.listener;

public interface Callback2 {
}
