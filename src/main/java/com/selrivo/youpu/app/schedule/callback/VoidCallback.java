/*
 * Single no-argument callback, used as the listener type of ListenerRegistry.
 */
package com.selrivo.youpu.app.schedule.callback;

public interface VoidCallback {
    void onComplete();
}
