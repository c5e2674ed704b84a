/*
 * Lets a page finish the activity that hosts its WebBrowserView, then answers "0" with an empty
 * message.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class CloseActivity extends BaseJsHandler {
    public CloseActivity(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        // The answer goes out even when the browser or its host activity is null, so "0" does not
        // mean that an activity was finished.
        if (browser != null && browser.getHostActivity() != null) {
            browser.getHostActivity().finish();
        }
        respond("0", "", null);
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
