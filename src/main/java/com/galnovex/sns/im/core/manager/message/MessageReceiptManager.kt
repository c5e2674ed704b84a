/*
 * Sends "received" receipts for messages over the JUMP connection, either directly or through
 * ReceiptJob on the path job queue. Both paths build a MessageReceiptsPacket with state REVEIVED,
 * addressed to the full id from JUMPHelper.getFullWithServerId. trySendReceiptReceived addresses
 * it to the current session user with a null type, and it logs and swallows any exception. The job
 * path lets exceptions reach the queue so the send can be retried.
 */
package com.galnovex.sns.im.core.manager.message

import com.path.android.jobqueue.Job
import com.path.android.jobqueue.Params
import com.galnovex.sns.im.core.JUMPManager
import com.galnovex.sns.im.core.YYIMSessionManager
import com.galnovex.sns.im.log.YYIMLogger
import com.galnovex.sns.im.util.JUMPHelper
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket
import org.jump.JUMPException

class MessageReceiptManager {

    class ReceiptState {
        companion object {
            /**
             * The receipt state value placed in every packet built here.
             */
            const val REVEIVED = 5;
        }
    }

    class ReceiptJob(private var pid: String, private var toJid: String, private var type: String?,
                     var p: Params) : Job(p) {
        override fun onAdded() {

        }

        @Throws(JUMPException.NotConnectedException::class)
        override fun onRun() {
            // Runs on the job queue. An exception thrown here goes to shouldReRunOnThrowable.
            sendReceiptReceived(pid, toJid, type);
        }

        override fun onCancel() {
        }

        override fun shouldReRunOnThrowable(t: Throwable?): Boolean {
            // Every throwable asks for a rerun, capped by getRetryLimit below.
            return true;
        }

        override fun getRetryLimit(): Int {
            return 3;
        }
    }

    companion object {
        private const val TAG = "MessageReceiptManager";


        /**
         * 消息需要进行接收回执
         */
        fun trySendReceiptReceived(pid: String) {
            var toJid: String = YYIMSessionManager.getInstance().getUserId();
            var type: String? = null;
            val messageReceiptsPacket = MessageReceiptsPacket(pid, null,
                    JUMPHelper.getFullWithServerId(toJid, type), ReceiptState.REVEIVED)
            try {
                // With a null connection nothing is sent and no exception is raised, and the info
                // log still runs.
                JUMPManager.getInstance().connection?.sendPacket(messageReceiptsPacket)
                YYIMLogger.i(TAG, "trySendReceiptReceived after sendPacket, pid=$pid, toJid=$toJid, type=$type");
            } catch (e: Exception) {
                YYIMLogger.e(TAG, "trySendReceiptReceived error, pid=$pid, toJid=$toJid, type=$type", e);
            }
        }

        @Throws(JUMPException.NotConnectedException::class)
        private fun sendReceiptReceived(pid: String, toJid: String, type: String?) {
            val messageReceiptsPacket = MessageReceiptsPacket(pid, null,
                    JUMPHelper.getFullWithServerId(toJid, type), MessageReceiptManager.ReceiptState.REVEIVED)
            // A null connection sends nothing and throws nothing, so the job finishes without a
            // retry.
            JUMPManager.getInstance().connection?.sendPacket(messageReceiptsPacket)
            YYIMLogger.i(TAG, "sendReceiptReceived after sendPacket, pid=$pid, toJid=$toJid, type=$type");
        }

    }
}
