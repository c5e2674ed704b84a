/*
 * Captures either the web view or the whole window to a file, then on a pool thread encodes it as
 * Base64 and returns either the string or the file path to the page. A progress dialog is shown at
 * the start and dismissed on the UI thread right after each response. The host activity is cast to
 * WebBrowserActivity throughout, so it must be one. The captured file is kept in a field shared
 * between handle and the worker runnable.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.webkit.WebView;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptureScreenHandler extends BaseJsHandler {
    /**
     * Set by handle and read later on the worker and UI threads; it is not cleared between calls.
     */
    private File capturedFile = null;

    public CaptureScreenHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject data) {
        // No response is sent here, and the progress dialog has not been shown yet.
        if (browserView == null || browserView.getHostActivity() == null) {
            return;
        }

        ((WebBrowserActivity) browserView.getHostActivity()).showProgressDialog("正在保存图片...");

        WebView webView = browserView.getWebView();
        if (null == webView) {
            ((WebBrowserActivity) browserView.getHostActivity()).dismissProgressDialog();
            // Code "1" tells the page that nothing was captured.
            respond("1", null, null);
            return;
        }
        // 0网页 1整个屏幕
        int type = data.optInt("type", 0);
        // 0图片base64 1图片本地路径
        final int resultType = data.optInt("resultType", 0);
        // The capture itself runs on the calling thread; only the encoding moves to the pool. Any
        // type other than 0 or 1 leaves capturedFile as the previous call set it, which is null on
        // the first call.
        switch (type) {
            case 0:
                capturedFile = WindowScreenUtils.captureScreen(webView);
                break;
            case 1:
                capturedFile = WindowScreenUtils.captureScreen(browserView.getHostActivity().getWindow().getDecorView());
                break;
            default:
                break;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (capturedFile != null) {
                    // Encoding runs even when resultType asks for a path, because the branch on
                    // resultType happens later on the UI thread.
                    final String base64 = BitmapUtils.bitmapToBase64(capturedFile);
                    browserView.getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> param = new HashMap<>();

                            // With a resultType other than 0 or 1, the map stays empty but the
                            // code is still "0".
                            if (resultType == 0) {
                                param.put("picStr", base64);
                            } else if (resultType == 1) {
                                param.put("picPath", capturedFile.getPath());
                            }

                            respond("0", null, param);
                            ((WebBrowserActivity) browserView.getHostActivity()).dismissProgressDialog();
                        }
                    });

                } else {
                    // Failure is also reported on the UI thread, so the response and dialog
                    // dismissal happen the same way as on the success path.
                    browserView.getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            respond("1", null, null);
                            ((WebBrowserActivity) browserView.getHostActivity()).dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
