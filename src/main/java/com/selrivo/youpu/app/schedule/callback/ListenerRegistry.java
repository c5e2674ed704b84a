/*
 * Adds and removes VoidCallback listeners kept by the implementer.
 */
package com.selrivo.youpu.app.schedule.callback;

public interface ListenerRegistry {
    void register(VoidCallback listener);

    void unregister(VoidCallback listener);
}
