/*
 * Forwards a web page's scan settings to the host activity. The request is parsed into a
 * ScanQrCodeBean, a set of fixed options is forced onto it, and the bean is passed to
 * updateScanInfo when the activity implements ScanInfoListener. The reply only confirms the
 * hand-off; scan results are not returned by this class.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.ScanInfoListener;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONObject;

/**
 * app扫码功能
 */
public class ScanQrCodeBridge extends BaseJsHandler {
    public ScanQrCodeBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject object) {
        if (object == null) {
            respond("400", null, null);
            return;
        }

        ScanQrCodeBean parameters = (ScanQrCodeBean) GsonUtils.toObject(object, ScanQrCodeBean.class);
        if (parameters == null) {
            respond("400", "parameters parse error", null);
            return;
        }

        // These flags overwrite whatever the page sent; the camera opens only when hide is 0, so
        // hide 1 keeps it closed.
        parameters.setFloatScan(true);
        parameters.setUsePreload(true);
        parameters.setFromYsApplication(true);
        parameters.setOpenCamera(parameters.getHide() == 0);
        parameters.setIsHiddenLight(1);

        // The callback name is checked after the flags are set, so an empty callback still returns
        // 400 before anything reaches the activity.
        if (TextUtils.isEmpty(parameters.getCallback())) {
            respond("400", "callback can't be empty", null);
            return;
        }

        // If the host activity is not a ScanInfoListener, the bean is dropped but the reply is
        // still 0.
        if (webView.getHostActivity() instanceof ScanInfoListener) {
            ((ScanInfoListener) webView.getHostActivity()).updateScanInfo(parameters);
        }
        respond("0", null, null);
    }


    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
