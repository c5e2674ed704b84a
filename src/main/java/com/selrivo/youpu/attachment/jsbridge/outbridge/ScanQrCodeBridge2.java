/*
 * Opens the QR scanner set up by a page's parameters. handle maps the JSON onto a ScanQrCodeBean
 * with GsonUtils and requires a non-empty url and callback, answering "400" with a message for
 * each failure. It then runs the optional scanViewCloseCallback script in the web view, starts
 * WWCaptureActivity with the bean, and responds "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONObject;

/**
 * 扫一扫
 */
public class ScanQrCodeBridge2 extends BaseJsHandler {

    public ScanQrCodeBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        // Unlike the later checks, a null parameter object gets "400" with no message.
        if (object == null) {
            respond("400", null, null);
            return;
        }
        ScanQrCodeBean scanQrCodeBean = GsonUtils.toObject(object, ScanQrCodeBean.class);
        if (scanQrCodeBean == null) {
            respond("400", "parameters parse error", null);
            return;
        }
        if (TextUtils.isEmpty(scanQrCodeBean.getUrl())) {
            respond("400", "url can't be empty", null);
            return;
        }
        if (TextUtils.isEmpty(scanQrCodeBean.getCallback())) {
            respond("400", "callback can't be empty", null);
            return;
        }
        // When present, the close-callback script runs in the current web view before the scanner
        // opens.
        String scanViewCloseCallback = scanQrCodeBean.getScanViewCloseCallback();
        if (!TextUtils.isEmpty(scanViewCloseCallback)) {
            view.runScript(scanViewCloseCallback);
        }
        // The whole bean, including url and callback, is handed to the capture screen, which takes
        // over from here.
        WWCaptureActivity.startWithScanInfo(view.getHostActivity(), scanQrCodeBean, "");
        // "0" only confirms that the scanner was started; it carries no scan result.
        respond("0", null, null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
