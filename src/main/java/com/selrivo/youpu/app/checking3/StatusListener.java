/*
 * Callback receiving a string key together with an int value.
 */
package com.selrivo.youpu.app.checking3;

public interface StatusListener {
    void onValueChanged(String key, int value);
}
