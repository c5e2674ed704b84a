/*
 * Opens FeedOperateActivity for a feed id sent by the web page, then reports code 0. A missing
 * browser or payload reports -1 and starts nothing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.sns.im.util.JUMPHelper
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.selrivo.youpu.feed.FeedOperateActivity
import org.json.JSONObject

//公告操作
class FeedOperateBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : BaseJsHandler(callback) {

    override fun handle(browser: WebBrowserView?, data: JSONObject?) {
        if (browser == null || data == null) {
            respond("-1", "", null)
            return
        }

        // The string id is turned into the int extra feed_id by JUMPHelper.safeParseInt.
        var feedId = data.optString("feedId")
        openFeedOperate(browser, feedId)
        respond("0", "", null)
    }


    override fun release() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    private fun openFeedOperate(browser: WebBrowserView, feedId: String) {
        val intent = Intent(browser.context, FeedOperateActivity::class.java)
        intent.putExtra("KEY_VIEW_MODE", 4)
        intent.putExtra("feed_id", JUMPHelper.safeParseInt(feedId))
        // The intent is built from the browser's context, but the launch goes through the host
        // activity. If there is no host activity, nothing starts, yet handle still reports 0.
        browser.hostActivity?.startActivity(intent)
    }


}
