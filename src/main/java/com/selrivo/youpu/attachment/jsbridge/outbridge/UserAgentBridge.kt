/*
 * Returns the app's common user agent to the web page as {userAgent: ...}, trimmed of surrounding
 * whitespace.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.util.WebViewUtil
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import org.json.JSONObject

/**
 * @description: 获取userAgent
 **/
class UserAgentBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : BaseJsHandler(callback) {

    override fun handle(browser: WebBrowserView?, data: JSONObject) {
        // Without a callback or a browser, the call returns with no reply.
        if (callback == null || browser == null) {
            return
        }
        val activity = browser.hostActivity
        // The host activity is only checked here, not used; if it is missing, the call also
        // returns silently.
        if (activity == null) {
            return
        }
        val map = HashMap<String, String>()
        val ua = WebViewUtil.getCommonUserAgent("")
        // Trimming removes leading and trailing whitespace before the value is sent.
        map.put("userAgent", ua.trim())
        respond("0", null, map)
    }

    override fun release() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }
}
