/*
 * Captures either the web view or the whole window, depending on the "parameters" value, and
 * returns the capture to the page as base64 inside a Jmodel. The capture is taken on the calling
 * thread, encoding runs on a pool thread, and the reply goes out on the UI thread. A missing web
 * view or a null capture answers with code "1". The host activity is cast to WebBrowserActivity to
 * show and close a progress dialog around the work.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.webkit.WebView;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;

import org.json.JSONObject;

public class ScreenshotHandler extends BaseJsHandler {

    public ScreenshotHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * Holds the latest capture as a File and is shared with the pool task. A second call before
     * encoding starts replaces what that task encodes.
     */
    private File capturedBitmap = null;

    @Override
    public void handle(WebBrowserView browser, final JSONObject data) {
        saveScreenshot(browser, data);
    }

    private void saveScreenshot(final WebBrowserView browser,final JSONObject data) {
        if (browser.getHostActivity() == null) {
            return;
        }
        ((WebBrowserActivity)browser.getHostActivity()).showProgressDialog("正在保存图片...");
        final WebView webView = browser.getWebView();
        if (webView == null) {
            ((WebBrowserActivity)browser.getHostActivity()).dismissProgressDialog();
            respond("1", null, null);
            return;
        }
        // A value of 0, or a missing key, captures only the web view. A value of 1 captures the
        // window's decor view. Any other value leaves no capture and answers with "1".
        switch (data.optInt("parameters", 0)) {
            case 0:
                //本次打开的页面截图
                capturedBitmap = WindowScreenUtils.captureScreen(webView);
                break;
            case 1:
                //整个App截图
                capturedBitmap = WindowScreenUtils.captureScreen(browser.getHostActivity().getWindow().getDecorView());
                break;
            default:
                capturedBitmap = null;
                break;
        }
        if (null == capturedBitmap) {
            ((WebBrowserActivity)browser.getHostActivity()).dismissProgressDialog();
            respond("1", null, null);
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checks again because the pool task reads the field only when it runs.
                if (null == capturedBitmap) {
                    return;
                }
                final String imageBase64 = BitmapUtils.bitmapToBase64(capturedBitmap);
                browser.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Jmodel jmodel = new Jmodel();
                        jmodel.setData(imageBase64);
                        // The dialog closes only after the reply is sent, on the UI thread.
                        callback.callback(jmodel.toJson());
                        ((WebBrowserActivity)browser.getHostActivity()).dismissProgressDialog();
                    }
                });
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
