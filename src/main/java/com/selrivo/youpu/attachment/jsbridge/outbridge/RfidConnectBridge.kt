/*
 * Connects a PDA's RFID reader at the web page's request and forwards tag reads to the page.
 * handle checks the device, saves the callback name and the browser, and, unless the browser
 * already records a connection, shows a progress dialog while PdaScanLauncher starts the scan. A
 * result of 1 registers this object on EventBus and calls RfidBroadcaster.connect. The connect
 * event then stores the state on the browser and replies, while each tag event is pushed to the
 * page through menuProvider.callHandler under the saved name. release disconnects and unregisters.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.app.Activity
import android.content.Intent
import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.MFragmentActivity
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.events.RFIDConnectEvent
import com.galnovex.chaoke.base.esn.events.RFIDGetTagEvent
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.galnovex.chaoke.base.esn.util.SystemUtil
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.DefaultLaunchPlugin
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.PdaScanLauncher
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.RfidBroadcaster
import de.greenrobot.event.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * RFID连接
 */
class RfidConnectBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : BaseJsHandler(callback) {
    /**
     * Browser from the latest handle call; the event handlers use it to record connection state
     * and to call back into the page.
     */
    private var bridgeContext: WebBrowserView? = null
    /**
     * Name of the page-side handler that receives tag lists.
     */
    private var callbackName: String? = null

    override fun handle(browser: WebBrowserView, data: JSONObject?) {
        // On non-PDA devices the call returns with no reply.
        if (!SystemUtil.isPDA()) {
            return
        }
        if (data == null) {
            respond("400", "json is null", null)
            return
        }
        callbackName = data.optString("callback")
        bridgeContext = browser

        // This flag is written by onEventMainThread(RFIDConnectEvent); a missing value counts as
        // not connected.
        val isConnected = browser.getParam<Boolean>("RFID_is_connected") ?: false
        if (isConnected) {
            respond("-1", "rfid is connected", null)
            return
        }

        showLoading(browser.hostActivity)
        PdaScanLauncher.startScan(browser, DefaultLaunchPlugin(), object : ICallback<Int> {
            override fun onResult(result: Int?) {
                hideLoading(browser.hostActivity)
                // Any other result, including null, only hides the dialog.
                if (result != null && result == 1) {
                    // The check avoids registering twice when the scan starts successfully more
                    // than once.
                    if (!EventBus.getDefault().isRegistered(this@RfidConnectBridge)) {
                        EventBus.getDefault().register(this@RfidConnectBridge)
                    }
                    RfidBroadcaster.getInstance().connect()
                }
            }
        })
    }

    override fun release() {
        RfidBroadcaster.getInstance().disconnect()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this on the main thread. It records the state on the browser so a later
     * handle refuses to reconnect, then replies with isConnected in the data map.
     */
    fun onEventMainThread(event: RFIDConnectEvent) {
        EsnLogger.i("RFIDConnectBridge", "RFID连接结果: ${event.isConnected}")
        bridgeContext?.setExtra("RFID_is_connected", event.isConnected)
        val map = HashMap<String, Any>()
        map["isConnected"] = event.isConnected
        respond("0", "isConnected ${event.isConnected}", map)
    }


    /**
     * Tags are put at consecutive indexes from 0, so the tags [a, b] become {"tags": ["a","b"]}. A
     * null tag list sends an empty array.
     */
    fun onEventMainThread(event: RFIDGetTagEvent) {
        val result = JSONObject()
        val array = JSONArray()
        var i = 0
        val tags = event.tags
        tags?.forEach {
            array.put(i++, it)
        }
        result.put("tags", array)
        bridgeContext?.menuProvider?.callHandler(callbackName, result)
    }

    private fun showLoading(activity: Activity?) {
        activity?.let {
            // Only MFragmentActivity hosts can show the dialog; other hosts get no loading
            // indicator.
            if (it is MFragmentActivity) {
                it.showProgressDialog(R.string.loading)
            }
        }
    }

    private fun hideLoading(activity: Activity?) {
        activity?.let { if (it is MFragmentActivity) it.dismissProgressDialog() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
