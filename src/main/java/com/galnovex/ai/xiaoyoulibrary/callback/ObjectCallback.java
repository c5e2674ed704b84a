/*
 * Single-method callback that hands back one untyped result object.
 */
package com.galnovex.ai.xiaoyoulibrary.callback;

public interface ObjectCallback {
    void onResult(Object result);
}
