/*
 * Ends screen mirroring through the shared ScreenShareManager and answers "0" with an empty
 * message. If the view or the payload is null, the call returns with no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.ixtavik.screenshare.ScreenShareManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 停止投屏
 */

public class StopScreenMirrorBridge extends BaseJsHandler {

    public StopScreenMirrorBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {

        if (bridgeContext == null || data == null) {
            return;
        }

        // ScreenMirrorBridge makes this same call when capture stops, so both paths end mirroring
        // the same way.
        ScreenShareManager.getInstance().closeScreenMirroring();
        respond("0","",null);

    }

    @Override
    public void release() {

    }
}
