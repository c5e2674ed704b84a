// Stand-in for Apache Cordova (cordova-android): the status and message a plugin sends back to the
// page, and whether the page's callback stays registered for further results.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    private final Status status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message == null ? null : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.message = String.valueOf(i);
    }

    public PluginResult(Status status, boolean b) {
        this.status = status;
        this.message = String.valueOf(b);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status.ordinal();
    }

    /** The message as a JavaScript literal (a quoted string, an object, a number), or null. */
    public String getMessage() {
        return message;
    }
}
