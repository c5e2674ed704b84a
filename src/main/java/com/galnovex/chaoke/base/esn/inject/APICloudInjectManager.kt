/*
 * Forwards web-view operations to one IDataProvider held by a process-wide instance, created once
 * under a synchronized lazy. The provider is set only through init, which can replace it. Until
 * then every call does nothing, getSuperWebView returns null and canGoBack returns false.
 */
package com.galnovex.chaoke.base.esn.inject

import android.content.Context
import android.widget.FrameLayout
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

class APICloudInjectManager private constructor() {

    companion object {
        val instance: APICloudInjectManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            APICloudInjectManager()
        }
    }

    interface IDataProvider {
        fun getSuperWebView(context: Context?): FrameLayout
        fun start(layout: FrameLayout?, s: String?)
        fun sendEventToHtml5(layout: FrameLayout?, methodName: String, jsonObject: JSONObject)
        fun canGoBack(layout: FrameLayout?): Boolean
        fun goBack(layout: FrameLayout?)
        fun destroy(layout: FrameLayout?)
        fun clearCookie()
    }

    /**
     * Anyone can read this, but only init writes it, so swapping providers affects every later
     * forwarded call.
     */
    var provider: IDataProvider? = null
        private set

    fun init(provider: IDataProvider) {
        this.provider = provider
    }

    fun getSuperWebView(context: Context): FrameLayout? {
        return provider?.getSuperWebView(context)
    }

    fun start(layout: FrameLayout?, s: String?) {
        provider?.start(layout, s)
    }

    fun sendEventToHtml5(layout: FrameLayout?, methodName: String, jsonObject: JSONObject) {
        provider?.sendEventToHtml5(layout, methodName, jsonObject)
    }

    fun canGoBack(layout: FrameLayout?): Boolean {
        // The Elvis fallback turns a missing provider into false, while the provider's own answer
        // is returned unchanged.
        return provider?.canGoBack(layout) ?: false
    }

    fun goBack(layout: FrameLayout?) {
        provider?.goBack(layout)
    }

    fun destroy(layout: FrameLayout?) {
        provider?.destroy(layout)
    }

    fun clearCookie() {
        provider?.clearCookie()
    }
}
