/*
 * Sends RFID connect and disconnect broadcasts as plain action intents on the application context.
 * On connect it also registers its one RFIDReceiverMain. A single instance is created lazily
 * through the companion, so every caller shares the same receiver.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

import android.content.Intent
import com.selrivo.youpu.attachment.jsbridge.RFIDReceiverMain
import com.galnovex.chaoke.base.esn.ESNBaseApplication

/**
 * RFID 广播接收器管理（单例对象）。
 * 负责发送 RFID 连接/断开广播，并管理 RFIDReceiverMain 的注册。
 */
class RfidBroadcaster private constructor(
    private val receiver: RFIDReceiverMain = RFIDReceiverMain()
) {

    fun connect() {
        sendBroadcast2("com.pda.barcode.zabra.action.rfid.connect")
        val context = ESNBaseApplication.getContext()
        // Registration happens on every connect call. disconnect only sends its broadcast and does
        // not unregister the receiver.
        RFIDReceiverMain.registerReceiver(receiver, context)
    }

    fun disconnect() {
        sendBroadcast2("com.pda.barcode.zabra.action.rfid.disconnect")
    }

    private fun sendBroadcast2(action: String) {
        ESNBaseApplication.getContext().sendBroadcast(Intent(action))
    }

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first calls construct only one instance.
         */
        private val lazyInstance: Lazy<RfidBroadcaster> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RfidBroadcaster() }

        /**
         * Exposes the Lazy itself, so Java callers can check or defer creation; getInstance forces
         * it.
         */
        @JvmStatic
        fun getLazyInstance(): Lazy<RfidBroadcaster> = lazyInstance

        fun getInstance(): RfidBroadcaster = lazyInstance.value
    }
}
