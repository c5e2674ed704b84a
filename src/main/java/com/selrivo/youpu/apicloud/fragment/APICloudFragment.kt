/*
 * Shows an applet page inside a container view obtained from APICloudInjectManager and placed in
 * the rl_web layout. The load type read in onCreate decides, through shouldSkipInit, whether query
 * strings are stripped from URLs and whether fullscreen is exited after loading. getContainer
 * creates the view once and caches it in webView2. Loading, back navigation, page info and
 * destruction therefore all act on that same view.
 */
package com.selrivo.youpu.apicloud.fragment

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.selrivo.youpu.R
import com.selrivo.youpu.applet.data.bean.AppletPageInfo
import com.selrivo.youpu.applet.ui.page.AppletFragment
import com.galnovex.chaoke.base.esn.inject.APICloudInjectManager
import com.galnovex.chaoke.base.esn.log.EsnLogger

/**
 *  APICloud小程序Fragment
 */
class APICloudFragment : AppletFragment() {

    private var webContainer: RelativeLayout? = null
    private var webView2: FrameLayout? = null

    private var currentUrl2: String? = null
    private var loadType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the argument is missing, which makes shouldSkipInit return false.
        loadType = arguments?.get("extra_api_cloud_load_type") as String?
    }

    override fun initDataAndView() {
        updateStatusBar(false)
        super.initDataAndView()

        setFullscreenFlag(true)
        setShowFavorite(true)
    }

    override fun shouldSkipInit(): Boolean {
        return loadType == "extra_api_cloud_load_type_web"
    }

    override fun getContainer(): FrameLayout? {
        // The view is created only on the first call and later calls return the cached one, so
        // createPageInfo does not add a second copy to rl_web.
        if (webView2 == null) {
            webContainer = rootView.findViewById(R.id.rl_web)

            webView2 = APICloudInjectManager.instance.getSuperWebView(activity as Context)
            webView2?.apply {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webContainer?.addView(this)
            }
        }
        return webView2
    }

    override fun loadUrl3(urlStr: String) {
        var loadUrl: String = urlStr
        // 非网页加载方式时去掉查询参数
        if (!shouldSkipInit()) {
            // For example "page/index.html?id=3" becomes "page/index.html"; a URL without a
            // question mark is kept whole.
            if (loadUrl.contains("?")) {
                loadUrl = loadUrl.substring(0, loadUrl.indexOf("?"))
            }
        }
        currentUrl2 = loadUrl

        EsnLogger.i("APICloudFragment", "apicloud conn $loadUrl", true)
        APICloudInjectManager.instance.start(webView2, loadUrl)
        if (!shouldSkipInit()) {
            exitFullscreen()
        }
    }

    override fun createPageInfo(): AppletPageInfo {
        return AppletPageInfo(applet, navBar.title, getContainer(), currentUrl2, dirRoot)
    }

    override fun canGoBack2(): Boolean {
        // True when the manager reports no back history for the view; reload depends on this
        // inverted result and goes back only when this returns false.
        return !APICloudInjectManager.instance.canGoBack(webView2)
    }

    override fun reload() {
        if (!canGoBack2()) {
            APICloudInjectManager.instance.goBack(webView2)
        }
    }

    override fun onCookiesCleared() {
        APICloudInjectManager.instance.clearCookie()
    }

    override fun handleExtraBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        APICloudInjectManager.instance.destroy(webView2)
    }
}
