/*
 * Starts a QR scan for the page. Gson maps "parameters" into a ScanQrBridgeResult, the bridge
 * loads that object's callback, and CaptureActivity is started from the host fragment with request
 * code 35. The type, nocheckcode and the whole object are passed along as extras. This class's
 * onActivityResult does nothing with the scan result.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.esn.scan.ScanQrBridgeResult;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 扫码
 */
public class ScanQrHandler extends BaseJsHandler {

    public ScanQrHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        if (object == null || bridge.getHostFragment() == null
                || bridge.getHostActivity() == null) {
            return;
        }
        JSONObject parameters = object.optJSONObject("parameters");
        if (parameters == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("SCAN_STYLE",
                "scanQRCode");

        ScanQrBridgeResult qr =
                (ScanQrBridgeResult)GsonUtils.toObject(parameters, ScanQrBridgeResult.class);
        // If Gson yields no object, no scanner is opened.
        if (qr == null) {
            return;
        }

        // The callback is loaded before the scanner starts.
        bridge.loadUrl2(qr.callback);
        intent.setClass(bridge.getHostActivity(), CaptureActivity.class);
        // The same value 35 is used as the "scan" extra and as the request code below.
        intent.putExtra("scan", 35);
        intent.putExtra("scantype", qr.type);
        intent.putExtra("nocheckcode", qr.nocheckcode);
        intent.putExtra("scanQrBridgeResult", qr);
        bridge.getHostFragment().startActivityForResult(intent,
                35);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
