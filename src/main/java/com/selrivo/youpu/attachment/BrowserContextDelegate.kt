/*
 * Implements WebBrowserView by combining two sources. The host activity comes from the
 * AbsWebBrowserFromAPICloud instance. The web view, container, nav bar, JS bridge, page loading
 * and script calls all forward to the wrapped WebBrowserView. Only two pieces of state live here:
 * the extras map behind setExtra/getParam, and webViewClient, which getMenuProvider returns.
 * Because putParam forwards to the wrapped view while getParam reads the local map, a value stored
 * with putParam is not read back through getParam on this delegate.
 */
package com.selrivo.youpu.attachment

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment

import com.handmark.pulltorefresh.library.PullToRefreshWebView
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry
import com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge
import com.selrivo.youpu.view.WebViewWrapper
import com.selrivo.youpu.vo.h5.NavMenu
import com.selrivo.youpu.vo.h5.NewNavMenu
import com.galnovex.chaoke.base.esn.attachment.AbsWebBrowserFromAPICloud
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar
import com.galnovex.chaoke.base.esn.view.NavBar

class BrowserContextDelegate(
    contextFromAPICloud: AbsWebBrowserFromAPICloud,
    contextFromWebBrowser: WebBrowserView
) : WebBrowserView {

    /**
     * Used only by getHostActivity.
     */
    private val apiCloudContext: AbsWebBrowserFromAPICloud = contextFromAPICloud
    /**
     * Receives every other interface call except the extras and the menu provider.
     */
    private val webBrowserContext: WebBrowserView = contextFromWebBrowser

    /**
     * Filled only by setExtra and read only by getParam. A second setExtra with the same key
     * replaces the earlier value.
     */
    private val extras = ArrayMap<String?, Any?>()

    override fun getHostActivity(): Activity? {
        return apiCloudContext.activity
    }

    /**
     * Stored locally; the wrapped view does not receive the value.
     */
    override fun <T : Any?> setExtra(key: String?, value: T) {
        extras[key] = value
    }

    /**
     * The cast is unchecked because of type erasure, so a wrong type shows up only where the
     * caller uses the value. A key that was never set returns null from the map.
     */
    override fun <T : Any?> getParam(key: String?): T {
        return extras[key] as T
    }

    override fun getJsBridge(): BridgeResponseRegistry? {
        return webBrowserContext.jsBridge
    }

    /**
     * The bridge is stored on the wrapped view, so code holding that view directly sees the same
     * bridge.
     */
    override fun setJsBridge(bridge: BridgeResponseRegistry?) {
        webBrowserContext.jsBridge = bridge
    }

    /**
     * Assigned by the owner; getMenuProvider returns null until this is set.
     */
    var webViewClient: WebViewWrapper.BridgeWebViewClient? = null

    override fun getMenuProvider(): WebViewWrapper.BridgeWebViewClient? {
        return webViewClient
    }

    override fun getWebView(): WebView? {
        return webBrowserContext.webView
    }

    override fun getContainer(): FrameLayout? {
        return webBrowserContext.container
    }

    override fun getPullToRefreshWebView(): PullToRefreshWebView? {
        return webBrowserContext.pullToRefreshWebView
    }

    override fun getHostFragment(): Fragment? {
        return webBrowserContext.hostFragment
    }

    override fun reload() {
        webBrowserContext.reload()
    }

    override fun isResumed(): Boolean {
        return webBrowserContext.isResumed
    }

    override fun isNavHidden(): Boolean {
        return webBrowserContext.isNavHidden
    }

    override fun setPullToRefreshEnabled(enable: Boolean) {
        webBrowserContext.setPullToRefreshEnabled(enable)
    }

    override fun getContext(): Context? {
        return webBrowserContext.context
    }

    override fun getStatusBarStyle(): Int {
        return webBrowserContext.statusBarStyle
    }

    override fun getNavBar(): NavBar? {
        return webBrowserContext.navBar
    }

    override fun getProgressBar(): HorizontalProgressBar? {
        return webBrowserContext.progressBar
    }

    override fun getNavMenu(): NavMenu? {
        return webBrowserContext.navMenu
    }

    override fun setNavMenu(navMenu: NavMenu) {
        webBrowserContext.navMenu = navMenu
    }

    override fun setNewNavMenu(newNavMenu: NewNavMenu?) {
        webBrowserContext.setNewNavMenu(newNavMenu)
    }

    override fun canGoBack2(): Boolean {
        return webBrowserContext.canGoBack2()
    }

    override fun isPageLoaded(): Boolean {
        return webBrowserContext.isPageLoaded
    }

    override fun setProgressVisible(visible: Boolean) {
        webBrowserContext.setProgressVisible(visible)
    }

    override fun isHorizontal(): Boolean {
        return webBrowserContext.isHorizontal
    }

    override fun setNavBarHidden(hidden: Boolean) {
        webBrowserContext.setNavBarHidden(hidden)
    }

    override fun loadUrl2(url: String?) {
        webBrowserContext.loadUrl2(url)
    }

    override fun runScript(script: String?) {
        webBrowserContext.runScript(script)
    }

    override fun setReadyListener(listener: NetworkModeBridge.ReadyListener?) {
        webBrowserContext.setReadyListener(listener)
    }

    override fun setHeaders(headers: MutableMap<String, String>?) {
        webBrowserContext.setHeaders(headers)
    }

    /**
     * Goes to the wrapped view, not the local extras map, so getParam here does not see it.
     */
    override fun putParam(key: String?, value: String?) {
        webBrowserContext.putParam(key, value)
    }
}
