/*
 * Stops a running printer scan when the page asks, then answers "0"; no payload field is read. It
 * reuses the shared printer in MiscUtil.bluetoothPrint, or creates one from the view's context.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class BluetoothCloseBridge extends BaseJsHandler {


    private WebBrowserView webView;

    public BluetoothCloseBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if (callback == null) {
            return;
        }

        this.webView = webView;

        closeBluetooth(webView, callback);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }



    private void closeBluetooth(WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback){
        if(MiscUtil.bluetoothPrint == null){
            // Created here so cancelScan always has a target. This depends on this.webView, which
            // handle sets just before the call.
            MiscUtil.bluetoothPrint = new BluetoothPrint(this.webView.getContext());
        }
        MiscUtil.bluetoothPrint.cancelScan();
        respond("0", null, null);

    }

}
