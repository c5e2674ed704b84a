/*
 * Disconnects the RFID reader when the web page asks, and again on release. No reply is sent from
 * handle; one is sent only from the RFIDConnectEvent handler, and only when the event reports a
 * disconnect.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.events.RFIDConnectEvent
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.RfidBroadcaster
import org.json.JSONObject

/**
 * RFID断开连接
 */
class RfidDisconnectBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(callback) {

    override fun handle(browser: WebBrowserView?, data: JSONObject?) {
        // handle itself does not respond; any reply comes from onEventMainThread.
        RfidBroadcaster.getInstance().disconnect()
    }

    override fun release() {
        RfidBroadcaster.getInstance().disconnect()
    }

    fun onEventMainThread(event: RFIDConnectEvent) {
        EsnLogger.i("RFIDDisconnectBridge", "RFID断开连接结果: ${event.isConnected}")
        // Events with isConnected true are ignored, so only a completed disconnect answers the
        // page.
        if( !event.isConnected) {
            respond("0", "disconnected", null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
