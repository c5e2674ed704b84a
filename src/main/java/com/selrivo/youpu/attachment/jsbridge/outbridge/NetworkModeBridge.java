/*
 * Tells the web page whether the app is in night mode by calling a JavaScript handler that the
 * page names. handle reads the handler name and registers a ReadyListener on the browser. When the
 * browser reports it is ready, the listener sends {"mode": 1 or 0} through the menu provider. The
 * answer goes through callHandler, not respond, so a valid request gets no respond call.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.ThemeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkModeBridge extends BaseJsHandler{

    private String callbackName;

    public NetworkModeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(final WebBrowserView browser, JSONObject json) {
        // A missing payload answers "-1".
        if (json == null) {
            respond("-1", "json is error", null);
            return;
        }
        // A field; each listener keeps its own copy, so a later call does not replace its name.
        callbackName = json.optString("callback");
        final String requestCallbackName = callbackName;
        // An absent or empty "callback" answers "400", and no listener is added.
        if (TextUtils.isEmpty(callbackName)) {
            respond("400", "param error", null);
            return;
        }
        browser.addReadyListener(new ReadyListener() {
            @Override
            public void onReady() {
                // If the browser has no menu provider when it becomes ready, nothing is sent to
                // the page.
                if (browser.getMenuProvider() != null) {
                    JSONObject result = new JSONObject();
                    try {
                        // Night mode gives {"mode":1}; day mode gives {"mode":0}.
                        result.put("mode", ThemeHelper.isNightMode(ESNBaseApplication.getContext()) ? 1 : 0);
                        browser.getMenuProvider().callHandler(requestCallbackName, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void release() {

    }

    /**
     * Single callback that the browser runs once it is ready, used here to delay the handler call.
     */
    public interface ReadyListener {
        void onReady();
    }

}
