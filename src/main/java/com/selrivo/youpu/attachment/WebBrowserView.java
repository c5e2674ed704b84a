package com.selrivo.youpu.attachment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry;
import com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.Map;

/**
 * 承载网页的宿主（WebBrowserFragment、APICloud 容器、预加载的 WebViewWrapper），
 * JS 桥的处理类通过它拿到页面、导航栏和宿主界面
 */
public interface WebBrowserView {

    Activity getHostActivity();

    Fragment getHostFragment();

    Context getContext();

    WebView getWebView();

    FrameLayout getContainer();

    PullToRefreshWebView getPullToRefreshWebView();

    BridgeResponseRegistry getJsBridge();

    void setJsBridge(BridgeResponseRegistry bridge);

    WebViewWrapper.BridgeWebViewClient getMenuProvider();

    /** 页面参数：只保存在宿主内 */
    <T> void setExtra(String key, T value);

    <T> T getParam(String key);

    void putParam(String key, String value);

    void reload();

    boolean isResumed();

    boolean isNavHidden();

    void setPullToRefreshEnabled(boolean enabled);

    int getStatusBarStyle();

    NavBar getNavBar();

    HorizontalProgressBar getProgressBar();

    NavMenu getNavMenu();

    void setNavMenu(NavMenu navMenu);

    void setNewNavMenu(NewNavMenu newNavMenu);

    boolean canGoBack2();

    boolean isPageLoaded();

    void setProgressVisible(boolean visible);

    boolean isHorizontal();

    void setNavBarHidden(boolean hidden);

    void loadUrl2(String url);

    void setHeaders(Map<String, String> headers);

    /** 在页面中执行脚本 */
    default void runScript(String script) {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 页面就绪（网络/界面模式变化）的监听。setReadyListener 与 addReadyListener 互为默认实现，
     * 宿主至少重写其中之一
     */
    default void setReadyListener(NetworkModeBridge.ReadyListener listener) {
        addReadyListener(listener);
    }

    default void addReadyListener(NetworkModeBridge.ReadyListener listener) {
        setReadyListener(listener);
    }

    /** 记下等待网页回复的处理函数名 */
    default void setPendingHandler(String handler) {
        setExtra("pendingHandler", handler);
    }
}
