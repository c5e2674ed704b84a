/*
 * Receives each text chunk read from the protocol connection.
 */
package com.hpplay.sdk.source.protocol;

public interface ResultCallback2 {

    void onResult(String result);
}
