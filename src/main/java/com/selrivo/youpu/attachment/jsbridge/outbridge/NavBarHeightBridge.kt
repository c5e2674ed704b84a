/*
 * Reports the height of the browser's navigation bar to the web page as {height: n}.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import android.view.View
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import org.json.JSONObject

/**
 * @description: 获取导航栏高度
 **/
class NavBarHeightBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(callback) {

    override fun handle(browser: WebBrowserView?, data: JSONObject?) {
        // Returns without a reply when the browser or the callback is missing.
        if (browser == null || callback == null) {
            return
        }

        // Height stays 0 when there is no navigation bar or it is not VISIBLE. For example, a GONE
        // or INVISIBLE bar reports 0 whatever its laid-out height.
        var navHeight = 0
        val nav = browser.navBar
        if (nav != null) {
            if (nav.visibility == View.VISIBLE) {
                navHeight = nav.height
            }
        }
        respond("0", null, mapOf("height" to navHeight))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }

}
