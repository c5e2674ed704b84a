/*
 * Handles a web page's request to open the announcement reply screen. It reads a feed id from the
 * JSON payload, starts AnnounceReplyActivity with that id, and reports code 0. When the browser or
 * the payload is missing, it reports -1 and starts nothing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.sns.im.util.JUMPHelper
import com.selrivo.youpu.app.announce.AnnounceReplyActivity
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import org.json.JSONObject

//公告评论
class AnnounceReplyBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : BaseJsHandler(callback) {

    override fun handle(browser: WebBrowserView?, data: JSONObject?) {
        if (browser == null || data == null) {
            respond("-1", "", null)
            return
        }

        // The id arrives as a string and is converted to an int by JUMPHelper.safeParseInt when
        // the intent is built.
        var feedId = data.optString("feedId")
        openAnnounceReply(browser, feedId)
        respond("0", "", null)
    }


    override fun release() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    private fun openAnnounceReply(browser: WebBrowserView, feedId: String) {
        val intent = Intent(browser.context, AnnounceReplyActivity::class.java)
        intent.putExtra("feed_id", JUMPHelper.safeParseInt(feedId))
        // The safe call skips the launch when the browser has no context, yet handle still reports
        // 0.
        browser.context?.startActivity(intent)
    }

}
