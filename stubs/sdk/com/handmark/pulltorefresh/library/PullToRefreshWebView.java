// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): pull-to-refresh around a WebView,
// either a new one or a preloaded one from PullToRefreshInjectManager.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wraps the preloaded web view of this type when the app has one ready, else a new one. */
    public PullToRefreshWebView(Context context, int preloadType) {
        super(context, preloadedWebView(context, preloadType));
    }

    private static WebView preloadedWebView(Context context, int preloadType) {
        PullToRefreshInjectManager.Injection injection =
                PullToRefreshInjectManager.getInstance().getInjection();
        if (injection != null && injection.couldUsePreload(context, preloadType)) {
            WebView webView = injection.getPreloadWebView(context, preloadType);
            if (webView != null) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                return webView;
            }
        }
        return newWebView(context, null);
    }

    private static WebView newWebView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setId(View.NO_ID);
        return webView;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return newWebView(context, attrs);
    }

    @Override
    protected boolean hasLoadingAnimation() {
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
        return webView.getScrollY() >= Math.floor(contentHeight) - webView.getHeight();
    }
}
