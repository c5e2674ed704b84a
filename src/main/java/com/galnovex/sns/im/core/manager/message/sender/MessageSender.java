/*
 * Shared send pipeline for chat messages. Each sender instance holds one message and one callback.
 * send() builds a new message through the subclass, while resend() reuses a stored one. check()
 * rejects content that does not fit its type, and the subclass then stores the message and calls
 * sendMessage(). That method sends the packet over the JUMP connection, waits for the receipt, and
 * records the result in the database, the version tracker, the recent-chat list and, for group
 * messages, the read-state table.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.manager.message.MessageVersionManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MessageSender {
    public static final String TAG = "MessageSender";
    /**
     * Static, so every sender instance shares one worker thread; its tasks run one at a time in
     * submission order.
     */
    protected static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Queued tasks read this field when they run, not when they are queued.
     */
    private YYMessage message;
    private YYIMCallBack yyimCallBack;

    public YYMessage getMessage() {
        return message;
    }

    public void setMessage(YYMessage message) {
        this.message = message;
    }

    public YYIMCallBack getYyimCallBack() {
        return yyimCallBack;
    }

    public void setYyimCallBack(YYIMCallBack yyimCallBack) {
        this.yyimCallBack = yyimCallBack;
    }

    /**
     * 检查消息是否符合规范, 避免乱发消息
     */
    protected boolean check() {
        try {
            // Types 2, 9, 256, 512 and 2048 need message text. Type 4 needs a local resource or an
            // attach id, and 15 needs content with a message list. Types 17 and 128 always pass,
            // and 8, 10 and 64 need a local resource. Any other type fails.
            switch (message.getType()) {
                case 2:
                case 9:
                case 256:
                case 512:
                case 2048:
                    return !TextUtils.isEmpty(message.getMessage());
                case 4:
                    return !TextUtils.isEmpty(message.getRes_local())
                            || !TextUtils.isEmpty(message.getChatContent().getAttachId());
                case 15:
                    return message.getChatContent() != null && message.getChatContent().getMessages() != null;
                case 17:
                case 128:
                    return true;
                case 8:
                case 10:
                case 64:
                    return !TextUtils.isEmpty(message.getRes_local());
                default:
                    return false;
            }
        } catch (Exception e) {
        }
        // Any exception, such as one from a null message or null content, also counts as a failed
        // check.
        return false;
    }

    /**
     * 发送消息第一步 - 新建并入库
     *
     * @param msgContent    消息内容
     */
    public void send(String id, YYMessageContent msgContent, String userId, YYIMCallBack yyimCallBack) {
        // Cleared first so that a build which returns early cannot leave the previous message to
        // be checked and sent.
        setMessage(null);
        buildMessage(id,msgContent,userId,yyimCallBack);
        if (check()) {
            processSendMessage();
        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(-1, "消息内容错误");
            }
        }
    }

    protected abstract void buildMessage(String id, YYMessageContent msgContent, String userId, YYIMCallBack yyimCallBack);

    protected abstract void processSendMessage();

    protected abstract void processResendMessage();

    /**
     * 重发消息第一步
     *
     * @param message      消息
     */
    public void resend(final YYMessage message, final YYIMCallBack yyimCallBack) {
        setMessage(message);
        setYyimCallBack(yyimCallBack);
        // A resend that fails the check returns without calling the callback.
        if (check()) {
            processResendMessage();
        }
    }

    /**
     * 通用消息发送流程 , 发送消息
     */
    protected void sendMessage() {
        // Without a connection, the message is marked failed (state 1), the caller gets error 1001
        // and checkConnection is called; nothing is sent.
        if (JUMPManager.getInstance().getConnection() == null) {
            YYIMLogger.d(TAG, "sendMessage connection is null");
            YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
            if (yyimCallBack != null) {
                yyimCallBack.onError(1001, "connection is null");
            }
            JUMPManager.getInstance().checkConnection();
            return;
        }
        final AbstractMessagePacket packet = JUMPHelper.combineToMessagePacket(message);
        try {
            // Waits for the server receipt; if no receipt is obtained, the call throws and control
            // goes to the catch below.
            final MessageReceiptsPacket messageReceiptsPacket = (MessageReceiptsPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(packet).nextResultOrThrow();
            ContentValues values = new ContentValues();
            values.put("status", 2);
            // The session version from the receipt is stored in both the row and the message
            // object before the version tracker sees the message.
            values.put("SESSION_VERSION", messageReceiptsPacket.getSessionVersion());
            YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "pid=?", new String[]{message.getPid()}, true);
            message.setStatus(2);
            message.setSessionVersion(messageReceiptsPacket.getSessionVersion());
            MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
            YYIMChatDBUtil.insertOrUpdateRecentChat(message);

            // 群消息阅读状态
            if (message.getChat_type().equals("groupchat")
                    && ((MUCMessagePacket)packet).getStatRead() > 0) {
                // Only group messages with statRead above 0 get a read-state row, written inside a
                // transaction. statRead 1 counts all group members with status 1. Any other
                // positive value counts only the mentioned users with status 0, so two mentions
                // give a total of 2.
                YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                    @Override
                    public void run() {
                        int statRead = ((MUCMessagePacket)packet).getStatRead();
                        int status;
                        int totalCount;
                        if (statRead == 1) {
                            status = 1;
                            totalCount = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId()).getMemberCount();
                        } else {
                            status = 0;
                            totalCount = message.getChatContent().getAtUser().size();
                        }
                        YYMucMessageReadState readState = new YYMucMessageReadState(
                                messageReceiptsPacket.getId(), message.getChatGroupId(), status, statRead, totalCount);
                        YYIMChatDBUtil.updateOrInsertMucState(readState);
                    }
                });
            }

            // The callback receives null, since no data is returned on success.
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
            YYIMLogger.d(TAG, "sendMessage successful " + packet.getId());
        } catch (Exception e) {
            // Any failure after the connection check, including a missing receipt, marks the
            // message failed (state 1), forces a strict connection check and reports 1001 with the
            // exception text.
            YYIMLogger.d(TAG, "sendMessage fail:" + e);
            YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
            JUMPManager.getInstance().strictCheckConnection(true);
            if (yyimCallBack != null) {
                yyimCallBack.onError(1001, e.getMessage());
            }
        }
    }
}
