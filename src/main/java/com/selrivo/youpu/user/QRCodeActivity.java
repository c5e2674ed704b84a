/*
 * Shows a web page in a WebView below a nav bar whose left button goes back. init builds a user
 * agent with WebViewUtil from the WebView's default one, turns off password saving, and loads the
 * URL held in ESNConstants.PREFS_KEY_QR_CODE_URL.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.WebViewUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class QRCodeActivity extends MFragmentActivity2 {

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt: {
                    onBackPressed();
                    break;
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_code);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        WebView webView = (WebView) findViewById(R.id.wv_qr_code);
        navBar.setOnClickListener(clickListener);
        // The current default user agent is read first and passed in, so the new string is derived
        // from it.
        webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(webView.getSettings().getUserAgentString()));
        webView.getSettings().setSavePassword(false);
        webView.loadUrl(ESNConstants.PREFS_KEY_QR_CODE_URL);
    }
}
