/*
 * Turns off listening for the PDA's physical scan key. On a non-PDA device nothing is answered,
 * and while the navigation bar is shown the reply is "-1". Otherwise it unregisters the receiver
 * stored under "PDA_RECEIVER", clears that entry, disables pull-to-refresh and answers "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 扫描物理键
 */

public class PdaScanBridge2 extends BaseJsHandler {

    private WebBrowserView bridgeContext;

    public PdaScanBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView bridgeContext, JSONObject data) {

        // Non-PDA devices return without any reply, so the page's callback is never called.
        if (!SystemUtil.isPDA()){
            return;
        }

        this.bridgeContext = bridgeContext;

        //不是转场隐藏
        if (!bridgeContext.isNavHidden()) {
            respond("-1","PDA扫描监听未开启",null);
            return;
        }

        BroadcastReceiver receiver = (BroadcastReceiver)bridgeContext.getParam("PDA_RECEIVER");

        // A receiver is unregistered only when one was stored. Either way pull-to-refresh is
        // disabled and the page gets "0".
        if (receiver != null) {
            bridgeContext.getContext().unregisterReceiver(receiver);
            bridgeContext.setExtra("PDA_RECEIVER", null);
        }
        bridgeContext.setPullToRefreshEnabled(false);
        respond("0","PDA扫描监听已关闭",null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

    }

}
