/*
 * Base for senders whose message carries a file. Building copies the local file into chat storage,
 * fills in its name, size and extension, then gives the message resource state 3 and a uuid.
 * Sending or resending stores the message state and uploads the file through MessageUploadManage.
 * Only after the upload returns an attach id is the content rewritten and the shared sendMessage
 * called; a failed upload either deletes the message or marks it failed.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.File;

/**
 * description:媒体消息发送器基类(图片，语音，视频)
 */
public abstract class MediaMessageSender extends MessageSender {

    @Override
    protected void buildMessage(String messageId, YYMessageContent msgContent, String id, YYIMCallBack yyimCallBack) {
        if (msgContent == null || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(id)) {
            return;
        }
        setYyimCallBack(yyimCallBack);
        // The path is replaced by the copy that JUMPHelper.copyChatFile returns, and the name,
        // size and extension are read from that copy.
        if (!TextUtils.isEmpty(msgContent.getLocalFilePath())) {
            msgContent.setLocalFilePath(JUMPHelper.copyChatFile(messageId, msgContent.getType(), msgContent.getLocalFilePath()));
            File file = new File(msgContent.getLocalFilePath());
            msgContent.setFileName(file.getName());
            msgContent.setFileSize(file.length());
            // The extension is the text after the last dot: photo.jpg gives jpg. A name without a
            // dot gives the whole name, since lastIndexOf returns -1 and adding 1 makes it 0.
            msgContent.setFileExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        }
        setMessage(YYMessage.buildSendMessage(messageId, msgContent, id));
        getMessage().setRes_status(3);
        // The uuid is the full user id, an underscore and a fresh id from IDMaker.
        getMessage().setUuid(YYIMSessionManager.getInstance().getFullUserId() + "_" + IDMaker.makeId());
    }

    @Override
    protected void processSendMessage() {
        YYIMChatDBUtil.addMessageToDB(getMessage());
        uploadAndSendMessage();
    }

    @Override
    protected void processResendMessage() {
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);
        uploadAndSendMessage();
    }

    /**
     * 上传并发送消息
     */
    protected void uploadAndSendMessage() {
        MessageUploadManage.getInstance().upload(getMessage(), new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The attach id goes into the message content first, so the packet built in
                // sendMessage carries it.
                updateMediaMessagePath(data);
                sendMessage();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // 1100: 文件大小超出限制
                if (errorCode == 1100) {
                    String pid = getMessage().getPid();
                    YYIMChatManager.getInstance().deleteSingleChatById(pid);
                    YYIMLogger.w(TAG, String.format("uploadAndSendMessage file size exceed limit, delete message, pid=%s", pid));
                } else {
                    updateMediaMessageFailed();
                }
                // The caller hears of the failure in both cases, and sendMessage is not reached.
                if (getYyimCallBack() != null) {
                    getYyimCallBack().onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {
            }
        });
    }

    /**
     * 更新媒体消息的路径
     *
     * @param attachId 文件的文件号
     */
    protected void updateMediaMessagePath(String attachId) {
        getMessage().getChatContent().setAttachId(attachId);
        // The content text is rebuilt from the updated content object so the stored message string
        // includes the attach id.
        String content = YYMessageContent.parseContent(getMessage().getChatContent());
        getMessage().setMessage(content);
        getMessage().setRes_status(1);
        ContentValues values = new ContentValues();
        values.put("res_status", 1);
        values.put("message", content);
        YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
        // Type 4 messages also get a row in the file table once uploaded.
        if (getMessage().getType() == 4) {
            YYIMChatDBUtil.insertFile(new YYFile(getMessage()));
        }
    }

    /**
     * 更新发送媒体消息失败的状态
     */
    protected void updateMediaMessageFailed() {
        // Marks the resource as failed (res_status 2) and the message as failed (status 1, the
        // same value sendMessage writes when a send fails).
        ContentValues values = new ContentValues();
        values.put("res_status", 2);
        values.put("status", 1);
        YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
    }
}
