/*
 * Receives RFID reader broadcasts for connection results and tag reads, and reposts them on the
 * default EventBus as RFIDConnectEvent and RFIDGetTagEvent. The companion's registerReceiver
 * subscribes to exactly these two actions. A connect result reporting false makes the receiver
 * unregister itself through the application context. Exceptions from registering and unregistering
 * are caught and ignored.
 */
package com.selrivo.youpu.attachment.jsbridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.events.RFIDConnectEvent
import com.galnovex.chaoke.base.esn.events.RFIDGetTagEvent
import com.galnovex.chaoke.base.esn.log.EsnLogger

import de.greenrobot.event.EventBus

class RFIDReceiverMain : BroadcastReceiver() {
    private val tag = "RFIDReceiverMain"

    // 处理RFID广播消息
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // A null intent gives a null action and matches no branch. So the !! below runs only when
        // the intent is non-null.
        when (action) {
            "com.pda.barcode.zabra.action.rfid.connect.result" -> {
                handleConnectResult(intent!!)
            }
            "com.pda.barcode.zabra.action.rfid.tags" -> {
                handleTagsIntent(intent!!)
            }
        }
    }

    fun handleTagsIntent(intent: Intent) {
        // The array is posted as received; if the extra is missing, the event carries null.
        val tags = intent.getStringArrayExtra("tags")
        EventBus.getDefault().post(RFIDGetTagEvent(tags))
    }

    fun handleConnectResult(intent: Intent) {
        // A missing extra defaults to false, which counts as a failed connection and leads to
        // unregistering below.
        val connectState = intent.getBooleanExtra("isConnected", false)
            EsnLogger.d(tag, "onConnectResult: $connectState")
            EventBus.getDefault().post(RFIDConnectEvent(connectState))
            if (!connectState) {    // 连接失败, 取消注册
                try {
                    // Uses the application context, so the unregister matches only if the receiver
                    // was registered on that same context; any exception is ignored.
                    unregisterReceiver(this, ESNBaseApplication.getContext())
                } catch (ex: Exception) {
                }
            }

    }
    companion object {
        @JvmStatic
        fun registerReceiver(receiver: RFIDReceiverMain, context: Context) {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.pda.barcode.zabra.action.rfid.connect.result")
                intentFilter.addAction("com.pda.barcode.zabra.action.rfid.tags")
                // Any exception here is swallowed, so the caller gets no sign that registration
                // failed.
                context.registerReceiver(receiver, intentFilter)
            } catch (ex: Exception) {
            }
        }

        @JvmStatic
        fun unregisterReceiver(receiver: RFIDReceiverMain, context: Context?) {
            // With a null context this does nothing.
            context?.let {
                try {
                    it.unregisterReceiver(receiver)
                } catch (ex: Exception) {
                }
            }
        }
    }
}
