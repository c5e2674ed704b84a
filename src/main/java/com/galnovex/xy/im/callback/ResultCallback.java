package com.galnovex.xy.im.callback;

/**
 * Result callback handed to a JsonCallback; the result is a JSONObject for an action result or a
 * String for a status.
 */
public interface ResultCallback extends ResultCallback2 {
}
