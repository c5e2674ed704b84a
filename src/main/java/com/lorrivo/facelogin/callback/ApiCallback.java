package com.lorrivo.facelogin.callback;

import org.json.JSONObject;

/**
 * Outcome of one FaceApiClient request. FaceApiClient reports through onResponse, onFailure and
 * onConnectFailed; callers written against the other names (onResult, onError, onServerError)
 * override those instead, and the defaults below pass each report on to them.
 */
public interface ApiCallback {
    /** The server answered with a JSON body. */
    default void onResponse(JSONObject object) {
        onResult(object);
    }

    /** The server answered, but not with JSON (the text says what came back). */
    default void onFailure(String ex) {
        onError(ex);
    }

    /** The server could not be reached. */
    default void onConnectFailed() {
        onServerError();
    }

    default void onResult(JSONObject object) {
    }

    default void onError(String errorMsg) {
    }

    default void onServerError() {
    }
}
