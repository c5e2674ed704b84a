// Stand-in for Apache Cordova (cordova-android): the web view that plugins answer to.
package org.apache.cordova;

import android.view.View;

public interface CordovaWebView {

    View getView();

    void loadUrl(String url);

    CordovaPreferences getPreferences();

    /** Hands a plugin's result to the page's callback with this id. */
    void sendPluginResult(PluginResult result, String callbackId);
}
