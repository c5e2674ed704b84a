/*
 * Makes the status bar transparent and picks dark or light status bar content from the page's
 * fontColorMode. It answers "0" after any call that passes its null checks.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;

import org.json.JSONObject;

public class StatusBarStyleHandler extends BaseJsHandler {
    private int fontColorMode;
    WebBrowserView browserView;

    public StatusBarStyleHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {
        if (webPage == null || data == null || webPage.getContext() == null) {
            return;
        }
        browserView = webPage;
        fontColorMode = data.optInt("fontColorMode");
        // isDark is always true here, so only fontColorMode chooses between the two modes.
        setStatusBarMode(true);
        respond("0", "", "");
    }

    private void setStatusBarMode(boolean isDark) {
        // On releases below Android 6.0 (API 23) nothing changes, yet handle still reports
        // success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(browserView.getHostActivity(),
                    browserView.getContext().getResources().getColor(android.R.color.transparent));
            // A fontColorMode of 1 selects dark mode; 0, a missing key or any other value selects
            // light mode.
            if (fontColorMode == 1) {
                StatusBarUtil.setDarkMode(browserView.getHostActivity(), isDark);
            } else {
                StatusBarUtil.setLightMode(browserView.getHostActivity(), isDark);
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
