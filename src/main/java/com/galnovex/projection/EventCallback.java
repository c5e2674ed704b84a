/*
 * Single-method callback that receives an untyped result from an event.
 */
package com.galnovex.projection;

interface EventCallback {
    void onEvent(Object result);
}
