/*
 * Registers a shake detector that calls a page function on every shake until release unregisters
 * it. The detector is created once and reused, and each handle call replaces both the listener and
 * the callback name.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class ShakeListenerHandler extends BaseJsHandler {

    private ShakeDetector shakeDetector;

    private String callbackName;

    public ShakeListenerHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
        if (shakeDetector != null) {
            shakeDetector.unregister();
            shakeDetector = null;
        }
    }

    @Override
    public void handle(final WebBrowserView webPage, JSONObject data) {

        // After release sets the field to null, the next call builds a new detector.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(ESNBaseApplication.getContext());
        }

        callbackName = data.optString("callback");

        shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {

            @Override
            public void onShake() {
                // callbackName is read at shake time, so it is always the name from the latest
                // handle call.
                webPage.getMenuProvider().callHandler(callbackName);
            }
        });

        // register is called on each handle call, including repeat calls on the same detector.
        shakeDetector.register();

        respond("0", "register shake listener successful", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
