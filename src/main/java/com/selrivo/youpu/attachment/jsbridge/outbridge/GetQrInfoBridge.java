/*
 * Returns the cached QR-code payload held by HhtQrCodeManager to the page. handle moves the work
 * to CommonThreadPoolExecutor. There the cached JSON string is parsed into a map and sent with
 * code "0", or with code 1 when nothing parses.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.HhtQrCodeManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取缓存的二维码信息
 */
public class GetQrInfoBridge extends BaseJsHandler {

    public GetQrInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback){
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject data) {
        // With no callback the background read is skipped entirely.
        if (null == callback) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread, so respond is called away from the thread that
                // called handle.
                String result = HhtQrCodeManager.getInstance().getDataCache();
                Map<String, Object> resultMap = GsonUtils.getMapForJson(result);
                // A null map, from an empty cache or unparseable JSON, is the only failure case
                // checked here.
                if (null == resultMap) {
                    respond("1", "no data", null);
                    EsnLogger.i("GetHhtQrInfoBridge", String.format("excuteFunction failed, result is null"));
                } else {
                    respond("0", "success", resultMap);
                    EsnLogger.i("GetHhtQrInfoBridge", String.format("excuteFunction success, result=%s", EsnLogger.getLogContent(result)));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
