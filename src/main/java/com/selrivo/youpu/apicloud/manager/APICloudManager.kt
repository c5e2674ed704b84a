package com.selrivo.youpu.apicloud.manager

import android.content.Context
import android.widget.FrameLayout

import com.uzmap.pkg.openapi.SuperWebview
import com.uzmap.pkg.uzcore.UZCoreUtil

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

import org.json.JSONObject

/**
 * Wraps a SuperWebview container behind one shared instance, which is created lazily under
 * synchronized access the first time instance is read. Every operation except clearCookies takes a
 * FrameLayout and acts only when it is a SuperWebview. Null or other layouts are ignored, so
 * callers can pass a container that may not exist yet.
 */
class APICloudManager private constructor() {

    companion object {
        private val instanceHolder: Lazy<APICloudManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            APICloudManager()
        }

        val instance: APICloudManager
            get() = instanceHolder.value
    }

    /**
     * 创建APICloud容器
     */
    fun createWebView(context: Context): FrameLayout {
        return SuperWebview(context, null)
    }

    /**
     * 加载APICloud内容
     */
    fun start2(container: FrameLayout?, url: String?) {
        // The is check also rules out null, so a null or plain FrameLayout is silently ignored.
        if (container != null && container is SuperWebview) {
            container.start(url)
        }
    }

    fun sendEvent(container: FrameLayout?, methodName: String, jsonObject: JSONObject) {
        if (container != null && container is SuperWebview) {
            container.sendEventToHtml5(methodName, jsonObject)
        }
    }

    fun canGoBack(container: FrameLayout?): Boolean {
        // Stays false unless a SuperWebview reports that it can go back.
        var canBack = false
        if (container != null && container is SuperWebview) {
            canBack = container.windowCanBack()
        }
        return canBack
    }

    fun goBack(container: FrameLayout?) {
        if (container != null && container is SuperWebview) {
            container.windowBack()
        }
    }

    fun destroyWebView(container: FrameLayout?) {
        if (container != null && container is SuperWebview) {
            container.destroy()
        }
    }

    fun clearCookies() {
        UZCoreUtil.clearCookie()
    }
}
