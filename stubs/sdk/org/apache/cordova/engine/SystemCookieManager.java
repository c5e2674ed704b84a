// Stand-in for Apache Cordova (cordova-android): cookies of the system WebView engine.
package org.apache.cordova.engine;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class SystemCookieManager {

    protected final WebView webView;
    private final CookieManager cookieManager;

    public SystemCookieManager(WebView webview) {
        webView = webview;
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    public void setCookiesEnabled(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    public void clearCookies() {
        cookieManager.removeAllCookies(null);
    }

    public void flush() {
        cookieManager.flush();
    }
}
