/*
 * Ends the pull-to-refresh animation when the page reports that its refresh has finished, then
 * answers "0". When the view has no pull-to-refresh wrapper, only the reply is sent.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 下拉刷新完成
 */

public class RefreshCompleteBridge extends BaseJsHandler {

    public RefreshCompleteBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {

        // bridgeContext is used without a null check, so callers must pass a view.
        if (bridgeContext.getPullToRefreshWebView()!=null){
            bridgeContext.getPullToRefreshWebView().onRefreshComplete();
        }
        respond("0",null,null);
    }

    @Override
    public void release() {

    }
}
