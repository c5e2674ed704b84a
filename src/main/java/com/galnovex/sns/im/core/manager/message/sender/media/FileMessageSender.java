/*
 * Sends a chat message that carries a local file. buildMessage fills the file name, size and
 * extension from the path, after an optional copy into app storage, and builds the outgoing
 * message. processSendMessage or processResendMessage then records it in the database and calls
 * uploadAndSendMessage. That step skips the upload when an attach id is already present; otherwise
 * it uploads, and updateMediaMessagePath parses the upload JSON into attach id, fid and secret,
 * repacks the content and writes it back. The message and callback that later steps read are set
 * in buildMessage through the base class setters.
 */
package com.galnovex.sns.im.core.manager.message.sender.media;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.MessageSender;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.file.UploadResultEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.File;

/**
 * <pre>
 * 类名:FileMessageSender
 * 把文件内容的消息发送处理相关实现类MediaMessageSender的子类
 * </pre>
 *
 */

public class FileMessageSender extends MediaMessageSender {

    @Override
    protected void buildMessage(String fromId, YYMessageContent msgContent, String toId, YYIMCallBack yyimCallBack) {
        // Null content or an empty sender or receiver id returns without building a message and
        // without storing the callback.
        if (null == msgContent
                || TextUtils.isEmpty(fromId)
                || TextUtils.isEmpty(toId)) {
            return;
        }
        setYyimCallBack(yyimCallBack);
        // With no local path, the name, size and extension are left as the content already holds
        // them.
        if (!TextUtils.isEmpty(msgContent.getLocalFilePath())) {
            // 复制文件到应用内部
            IESNApiProvider esnApiProvider = YYIMProviderHandler.getInstance().getEsnApiProvider();
            // When the provider asks for a copy, the path is replaced by the copy's path, so the
            // name, size and extension below describe the copy.
            if (null != esnApiProvider && esnApiProvider.sendFileWithCopyOperation()) {
                YYIMLogger.i(TAG, String.format("sendFileWithCopyOperation is %s", String.valueOf(esnApiProvider.sendFileWithCopyOperation())));
                msgContent.setLocalFilePath(JUMPHelper.copyChatFile(fromId, msgContent.getType(), msgContent.getLocalFilePath()));
            }
            File file = new File(msgContent.getLocalFilePath());
            msgContent.setFileName(file.getName());
            msgContent.setFileSize(file.length());
            // The extension is everything after the last dot, so "report.v2.pdf" gives "pdf"; with
            // no dot, lastIndexOf gives -1 and the whole name is used.
            msgContent.setFileExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        }
        setMessage(YYMessage.buildSendMessage(fromId, msgContent, toId));
        // Status 3 is replaced by 1 once updateMediaMessagePath stores a successful upload result.
        getMessage().setRes_status(3);
        getMessage().setUuid(YYIMSessionManager.getInstance().getFullUserId() + "_" + IDMaker.makeId());
    }

    /**
     * The message is written to the database before the upload, so the upload callbacks can update
     * or delete that row by pid.
     */
    @Override
    protected void processSendMessage() {
        // 保存数据库
        YYIMChatDBUtil.addMessageToDB(getMessage());
        // 将消息发送
        uploadAndSendMessage();
    }

    /**
     * A resend resets the existing row's state to 0 instead of inserting it again. An attach id
     * kept from an earlier upload makes it skip the upload.
     */
    @Override
    protected void processResendMessage() {
        // 更新消息状态
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);
        // 将消息发送
        uploadAndSendMessage();
    }

    @Override
    protected void uploadAndSendMessage() {
        // A non-empty attach id means the file is already uploaded, so only the message itself is
        // sent.
        if (!TextUtils.isEmpty(getMessage().getChatContent().getAttachId())) {
            sendMessage();
            return;
        }
        MessageUploadManage.getInstance().upload(getMessage(), new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                updateMediaMessagePath(json);
                // The attach id is checked again because updateMediaMessagePath leaves it unset
                // when the result has an error code or no data; in that case the caller gets
                // onError(-1) with the raw JSON.
                if (!TextUtils.isEmpty(getMessage().getChatContent().getAttachId())) {
                    sendMessage();
                } else {
                    updateMediaMessageFailed();
                    if (null != getYyimCallBack()) {
                        getYyimCallBack().onError(-1, json);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // 1100: 文件大小超出限制
                if (i == 1100) {
                    // An oversized file removes the stored message by pid instead of marking it
                    // failed, so no failed entry is left to resend. The callback still receives
                    // the original code and text.
                    String pid = getMessage().getPid();
                    YYIMChatManager.getInstance().deleteSingleChatById(pid);
                    YYIMLogger.w(MessageSender.TAG, String.format("uploadAndSendMessage file size exceed limit, delete message, pid=%s", pid));
                } else {
                    updateMediaMessageFailed();
                }
                if (null != getYyimCallBack()) {
                    getYyimCallBack().onError(i, s);
                }
            }

            // Upload progress is ignored.
            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    protected void updateMediaMessagePath(String json) {
        try {
            UploadResultEntity resultEntity = JSON.parseObject(json, UploadResultEntity.class);
            String path = "", fid = "", secretKey = "";
            // On a nonzero error code or missing data, the message is marked failed and is not
            // sent. With an empty attach id, a resend uploads again.
            if (resultEntity.getData() != null && resultEntity.getError_code() == 0) {
                path = resultEntity.getData().getPath();
                fid = resultEntity.getData().getFid();
                secretKey = resultEntity.getData().getSecretKey();
            } else {
                return;
            }
            // The returned path becomes the attach id, which later sends and resends test to
            // decide whether to skip the upload.
            getMessage().getChatContent().setAttachId(path);
            getMessage().getChatContent().setFid(fid);
            getMessage().getChatContent().setFileSysVersion(1);
            getMessage().getChatContent().setFrom(0);
            getMessage().getChatContent().setFileSecret(secretKey);
            // The updated content is packed back into the message text, and that text and status 1
            // are written to the same row so memory and database agree.
            String pack = YYMessageContent.parseContent(getMessage().getChatContent());
            getMessage().setMessage(pack);
            getMessage().setRes_status(1);

            ContentValues statusValues = new ContentValues();
            statusValues.put("res_status", Integer.valueOf(1));
            statusValues.put("message", pack);
            YYIMChatDBUtil.updateMessage(getMessage().getPid(), statusValues);
            // Only messages of type 4 also get a row in the file table built from the message.
            if (getMessage().getType().intValue() == 4) {
                YYIMChatDBUtil.insertFile(new YYFile(getMessage()));
            }
        } catch (Exception e) {
            // Any exception, such as a parse failure or a null result, falls back to the base
            // class handling of the same JSON.
            super.updateMediaMessagePath(json);
        }
    }
}
