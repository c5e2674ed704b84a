package com.galnovex.sns.im.core;
import android.database.Cursor;
import android.text.TextUtils;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.user.UserHandler;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jump.JUMPException;

/**
 * 聊天操作的管理类,提供发送各种类型消息的API方法
 *
 */
public class YYIMChatManager {

    /**
     * 发送位置消息
     *
     * @param to            接收方
     * @param localFilePath 本地图片
     * @param address       地址
     * @param subAddress    副地址
     * @param latitude      纬度
     * @param longitude     经度
     * @param zoom          缩放比例
     * @param chatType      跟 面对面群，公众号，群，用户 对应的 chatType
     * @param back          回调
     */
    public void sendLocationMessage(String to, String localFilePath, String address, String subAddress,
                                    Double latitude, Double longitude, int zoom, String chatType, YYIMCallBack back) {
        YYIMLogger.v("YYIMChatManager", "sendLocationMessage");
        YYMessageContent chatContent = new YYMessageContent(128);
        chatContent.setLocalFilePath(localFilePath);
        chatContent.setAddress(address);
        chatContent.setLatitude(latitude);
        chatContent.setLongitude(longitude);
        chatContent.setZoom(zoom);
        chatContent.setSubAddress(subAddress);
        // The address doubles as the message text, in addition to being stored in its own field.
        chatContent.setMessage(address);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 发送文件
     *
     * @param to            接收方
     * @param localFilePath filePath 文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     */
    public void sendFileMessage(String to, String localFilePath, String chatType) {
        sendFileMessage(to, localFilePath, chatType, null);
    }

    /**
     * 发送文件
     *
     * @param to            接收方
     * @param localFilePath 文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     * @param back          回调
     */
    public void sendFileMessage(String to, String localFilePath, String chatType, final YYIMCallBack back) {
        sendFileMessage(to, localFilePath, chatType, "", back);
    }

    /**
     * 发送文件
     *
     * @param to             接收方
     * @param localFilePath  文件路径
     * @param chatType       聊天类型
     * @param message        附加发送消息
     * @param ymCallBack     回调
     */
    public void sendFileMessage(final String to, final String localFilePath, final String chatType, final String message,
                                final YYIMCallBack ymCallBack) {

        YYIMLogger.v("YYIMChatManager", "sendFileMessage");
        // An empty path returns before anything is sent, and ymCallBack is never called.
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(4);
        chatContent.setLocalFilePath(localFilePath);
        // Whether the receiver may edit the file comes from the injected permission, not from the
        // caller.
        chatContent.setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
        // The optional text is sent only from onSuccess, so it always follows the file. It is
        // never sent if the file send fails. Progress updates are not passed on to ymCallBack.
        sendMessage(to, chatType, chatContent, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (ymCallBack != null)
                    ymCallBack.onSuccess(data);
                // An empty or null message means only the file is sent. The shorter overloads rely
                // on this by passing "".
                if (!TextUtils.isEmpty(message))
                    sendTextMessage(to, message, chatType);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (ymCallBack != null)
                    ymCallBack.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int progress, String progressMessage) {
            }
        });
    }

    /**
     * 发送共享文件(发送的是已经上传到文件服务器的文件)
     *
     * @param to             接收方
     *                       单聊         userId
     *                       群聊         groupId
     *                       公众号        pubId
     * @param chatType       聊天类型
     * @param message        附加发送消息
     * @param fid            文件id
     * @param fileName       文件名称
     * @param fileShareCode  文件授权码
     * @param fileEdit       文件是否可编辑
     * @param attachId       文件标识
     * @param ymCallBack     回调
     */
    public void sendFileShareMessage(final String to, final String chatType, final String message,
                                     String fid, String fileName, String fileShareCode, boolean fileEdit, String attachId,
                                     String fileSecret, String fileExtension, int fileSize, int fileSysVersion,
                                     final YYIMCallBack ymCallBack) {

        YYIMLogger.v("YYIMChatManager", "sendFileShareMessage");
        // An empty recipient is reported as error 2 before any content is built.
        if (TextUtils.isEmpty(to)) {
            if (ymCallBack != null) {
                ymCallBack.onError(2, "");
            }
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(17);
        chatContent.setFid(fid);
        chatContent.setFileName(fileName);
        chatContent.setFileShareCode(fileShareCode);
        chatContent.setFileEdit(fileEdit);
        chatContent.setAttachId(attachId);
        chatContent.setFileSysVersion(fileSysVersion);
        chatContent.setFrom(0);
        chatContent.setFileSecret(fileSecret);
        chatContent.setFileExtension(fileExtension);
        chatContent.setFileSize(fileSize);
        // As in sendFileMessage, the extra text goes out only after the share message succeeds.
        sendMessage(to, chatType, chatContent, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (ymCallBack != null) {
                    ymCallBack.onSuccess(data);
                }
                if (!TextUtils.isEmpty(message)) {
                    sendTextMessage(to, message, chatType);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (ymCallBack != null) {
                    ymCallBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });


    }

    /**
     * 发送共享文件(发送的是已经上传到文件服务器的文件)
     *
     * @param to        接收方
     * @param chatType  聊天类型
     * @param fileName  文件名
     * @param fileExtension 文件的拓展名
     * @param fileSize  文件大小
     * @param fid       文件id
     * @param attachId  文件标识符
     */
    public void sendFileMessage(String to, String chatType, String fileName, String fileExtension,
                                long fileSize, String fid, String attachId) {
        // Builds the same content type as a local file send, but from an already uploaded file's
        // fid and attachId. No local path is set and no callback is used.
        YYMessageContent chatContent = new YYMessageContent(4);
        chatContent.setFileExtension(fileExtension);
        chatContent.setFileName(fileName);
        chatContent.setFileSize(fileSize);
        chatContent.setFid(fid);
        chatContent.setAttachId(attachId);
        chatContent.setFrom(0);
        sendMessage(to, chatType, chatContent);
    }

    /**
     * 发送短视频
     *
     * @param to            接收方
     * @param localFilePath 本地路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     */
    public void sendMicVideoMessage(String to, String localFilePath, String chatType) {
        sendMicVideoMessage(to, localFilePath, chatType, null);
    }

    /**
     * 发送短视频
     *
     * @param to            接收方
     * @param localFilePath 本地文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     * @param back          回调
     */
    public void sendMicVideoMessage(String to, String localFilePath, String chatType, YYIMCallBack back) {
        // A short video is a video send with the flag off and a duration of 0.
        sendVideoMessage(to, localFilePath, chatType, false, 0L, back);
    }

    /**
     * 发送视频
     *
     * @param to             接收方
     * @param localFilePath  本地文件路径
     * @param chatType       chatType 面对面  pubaccountchat  groupchat  chat
     * @param isVideo        是否为视频
     * @param duration       时长(毫秒)
     * @param back           回调
     */
    public void sendVideoMessage(String to, String localFilePath, String chatType, boolean isVideo, long duration, YYIMCallBack back) {
        YYIMLogger.v("YYIMChatManager", "sendMicVideoMessage");
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(10);
        chatContent.setLocalFilePath(localFilePath);
        chatContent.setVideo(isVideo ? 1 : 0);
        // Duration arrives in milliseconds and is stored in whole seconds by integer division. For
        // example, 2500 ms becomes 2 and 999 ms becomes 0.
        chatContent.setDuration(duration / 1000L);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 分享消息
     *
     * @param to            接收方
     * @param chatType      聊天类型
     * @param shareTitle    标题
     * @param shareDesc     描述
     * @param shareImageUrl 图片url
     * @param shareUrl      分享url
     * @param extend        拓展字段
     */
    public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc,
                                 String shareImageUrl, String shareUrl, String extend) {
        sendShareMessage(to, chatType, shareTitle, shareDesc, shareImageUrl, shareUrl, extend, null);
    }

    /**
     * 分享消息
     *
     * @param to            接收方
     * @param chatType      聊天类型
     * @param shareTitle    标题
     * @param shareDesc     描述
     * @param shareImageUrl 图片url
     * @param shareUrl      分享url
     * @param extend        拓展字段
     * @param back          回调
     */
    public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc,
                                 String shareImageUrl, String shareUrl, String extend, YYIMCallBack back) {
        // The share URL is the only required field. An empty URL is reported as -1 and nothing is
        // sent.
        if (TextUtils.isEmpty(shareUrl)) {
            if (back != null) {
                back.onError(-1, "分享的链接不能为空");
            }
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(256);
        chatContent.setShareDesc(shareDesc);
        chatContent.setExtend(extend);
        chatContent.setShareImageUrl(shareImageUrl);
        chatContent.setShareTitle(shareTitle);
        chatContent.setShareUrl(shareUrl);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 推送视频会议
     */
    public void sendVoipMessage(String to, String chatType, String voipId, String topic, String ownerName, YYVoipMember.Type type, long createDate) {
        sendVoipMessage(to, chatType, voipId, topic, ownerName, type, createDate, null);
    }


    public void sendVoipMessage(String to, String chatType, String voipId, String topic, String ownerName, YYVoipMember.Type type, long createDate, YYIMCallBack back) {
        // An empty conference id is reported as -1. The type argument must not be null, because
        // toString is called on it below.
        if (TextUtils.isEmpty(voipId)) {
            if (back != null) {
                back.onError(-1, "会议id不能为空");
            }
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(2048);
        YYVoipShareContent voipShareContent = new YYVoipShareContent();
        YYVoipShareContent.ContentEntity contentEntity = new YYVoipShareContent.ContentEntity();
        contentEntity.setTopic(topic);
        contentEntity.setChannelId(voipId);
        contentEntity.setConferenceType(type.toString());
        contentEntity.setOperator(ownerName);
        contentEntity.setCreateTime(createDate);
        contentEntity.setMessageType(3);
        voipShareContent.setContent(contentEntity);
        messageContent.setYyVoipShareContent(voipShareContent);
        sendMessage(to, chatType, messageContent, back);
    }

    /**
     * 发送自定义消息
     *
     * @param to           接收方
     * @param chatType     聊天类型
     * @param customMap    数据map
     * @param customType   自定义类型
     */
    public void sendCustomMessage(String to, String chatType, Map<?, ?> customMap, int customType) {
        // An empty map returns without sending anything.
        if (customMap.size() <= 0) {
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(512);
        messageContent.setCustomMap(customMap);
        messageContent.setCustomType(customType);
        sendMessage(to, chatType, messageContent);
    }

    /**
     * 发送自定义消息
     *
     * @param to           接收方
     * @param chatType     聊天类型
     * @param customMap    自定义数据
     * @param customType   自定义类型
     * @param back         回调
     */
    public void sendCustomMessage(String to, String chatType, Map<?, ?> customMap, int customType, YYIMCallBack back) {
        // An empty map returns silently, and back is never called.
        if (customMap.size() <= 0) {
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(512);
        messageContent.setCustomMap(customMap);
        messageContent.setCustomType(customType);
        sendMessage(to, chatType, messageContent, back);
    }

    /**
     * 发送消息
     *
     * @param to             接收方 单聊         userId  群聊 groupId 公众号 pubId
     * @param chatType       聊天类型 chat 单聊 groupchat 群聊 pubaccountchat 公众号
     * @param messageContent 消息内容
     */
    public void sendMessage(String to, String chatType, YYMessageContent messageContent) {
        sendMessage(to, chatType, messageContent, null);
    }

    /**
     * 发送消息
     *
     * @param to             接收方 单聊         userId  群聊 groupId 公众号 pubId
     * @param chatType       聊天类型 chat 单聊 groupchat 群聊 pubaccountchat 公众号
     * @param messageContent 消息内容
     * @param back           回调
     */
    public void sendMessage(String to, String chatType, YYMessageContent messageContent, YYIMCallBack back) {
        // Every send overload ends here. Validation happens only in the callers above, not at this
        // point.
        MessageSendManage.getInstance().send(to, messageContent, chatType, back);
    }

    /**
     * 重发消息
     *
     * @param id 消息id
     */
    public void resendMessage(final Integer id) {
        // Runs on the thread pool with no callback, so the caller gets no result.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resendMessage(id, null);
            }
        });

    }

    /**
     * 重发消息
     *
     * @param id 消息id
     */
    public void resendMessage(Integer id, YYIMCallBack callBack) {
        YYIMLogger.v("YYIMChatManager", "resendMessage");
        // A null id or a missing database row returns without calling callBack.
        if(id == null)
            return;
        YYMessage msg = YYIMChatDBUtil.queryMessageById(id);
        if(msg == null)
            return;

        // A message that carries forward info takes the forward route instead of a plain resend.
        // The caller's callBack is not handed on in that branch.
        ForwardInfo fileForwardInfo = msg.getChatContent().getFileForwardInfo();
        if(fileForwardInfo != null){
            updateFidAndForward(fileForwardInfo, null, msg, true, null);
            return;
        }
        MessageSendManage.getInstance().resend(msg, callBack);
    }

    /**
     * 发送已读消息回执
     */
    private void sendReceiptReaded(String pid, String toJid, final String type, final long sessionVersion, final String userId, final String chatId) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The raw id is turned into a JID by chat type: "groupchat" uses the chat-group
                // form, "pubaccountchat" the public-account form, and any other type the user
                // form.
                String newSendJid = type.equals("groupchat") ? JUMPHelper.processChatGroupId(toJid)
                        : type.equals("pubaccountchat") ? JUMPHelper.processPubAccountId(toJid)
                        : JUMPHelper.processUserId(toJid);
                MessageReceiptsPacket packet = new MessageReceiptsPacket(pid, null, newSendJid, MessageReceiptsPacket.STATE_READED, sessionVersion);
                try {
                    // The read version is stored only when a connection exists and sendPacket did
                    // not throw. With no connection, neither the receipt nor the version update
                    // happens, and nothing is reported.
                    if (JUMPManager.getInstance().getConnection() != null) {
                        JUMPManager.getInstance().getConnection().sendPacket(packet);
                        //更新已读版本
                        YYChatHasReadVersionManager.getInstance().setHasReadVersion(userId,chatId,sessionVersion);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", e);
                }
            }
        });
    }

    /**
     * 创建群组
     *
     * @param chatGroupName 群组名称
     * @return 群组ID
     */
    public String createChatGroup(String chatGroupName) {
        YYIMLogger.v("YYIMChatManager", "createChatGroup");
        // The id is filled in only if addChatGroup calls onSuccess before it returns. Otherwise
        // this returns the empty string, and any later callback writes into an array nobody reads.
        final String[] chatGroupId = {""};
        YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(null, chatGroupName, new ArrayList<String>(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                chatGroupId[0] = (String) data;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });
        return chatGroupId[0];
    }

    /**
     * 创建群组并且邀请成员
     *
     * @param chatGroupName 群名
     * @param invites       邀请成员列表
     */
    public void createChatGroupAndInvite(final String chatGroupName, final List<String> invites, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The invite list is checked on the worker thread, so an empty list is reported
                // through yyimCallBack with 5001, not thrown to the caller.
                if (invites.size() <= 0) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5001, "邀请列表不能为空");
                    }
                    return;
                }
                YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(null, chatGroupName, invites, yyimCallBack);
            }
        });

    }

    /**
     * 创建群组并且邀请成员
     *
     * @param chatGroupId   群id
     * @param chatGroupName 群名
     * @param invites       邀请成员列表
     */
    public void createChatGroupAndInvite(final String chatGroupId, final String chatGroupName, final List<String> invites, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same empty-list rule as the overload without an id: 5001, and no group is
                // created.
                if (invites.size() <= 0) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5001, "邀请列表不能为空");
                    }
                    return;
                }
                YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(chatGroupId, chatGroupName, invites, yyimCallBack);
            }
        });

    }

    /**
     * 重命名群组
     *
     * @param groupId         群组id
     * @param name            群名
     * @param yyimCallBack    回调
     */
    public void renameChatGroup(final String groupId, final String name, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.v("YYIMChatManager", "renameChatGroup");
                try {
                    YYIMProviderHandler.getInstance().getChatGroupProvider().reNameChatGroup(groupId, name);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (JUMPException.NoResponseException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null)
                        yyimCallBack.onError(0, e.getMessage());
                }

            }
        });
    }

    /**
     * 邀请用户
     *
     * @param chatgourpId 群组id
     * @param userIds     用户id列表
     * @param extra       附加消息
     */
    public boolean invitationUser(String chatgourpId, List<String> userIds, String extra) {
        YYIMLogger.v("YYIMChatManager", "invitationUser");
        // Same pattern as createChatGroup: the result is true only if onSuccess ran before
        // addGroupMember returned. An error, or a callback that has not run yet, gives false.
        final boolean[] isSuccess = {false};
        YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(userIds, chatgourpId, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                isSuccess[0] = true;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                isSuccess[0] = false;
            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });
        return isSuccess[0];
    }

    /**
     * 邀请用户
     *
     * @param groupId         群组id
     * @param ids             用户id列表
     * @param back            回调
     */
    public void invitationUser(String groupId, List<String> ids, YYIMCallBack back){
        YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(ids, groupId, back);
    }

    /**
     * 邀请成员(异步的api)
     *
     * @param chatgourpId  群id
     * @param userIds      用户id集合
     * @param extra        附加消息
     * @param yyimCallBack 完成回调
     */
    public void asyInvitatUser(final String chatgourpId, final List<String> userIds, String extra, final YYIMCallBack yyimCallBack) {
        // Runs the callback-based invitationUser on the pool. The result arrives only through
        // yyimCallBack.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                invitationUser(chatgourpId, userIds, yyimCallBack);
            }
        });
    }

    /**
     * Falls back to the built-in text when the resource lookup returns null or empty, so error
     * callbacks always carry a message.
     */
    private String getString(String resId, String defaultValue) {
        String value = YYIMResource.getInstance().getString(resId);
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 离开群组
     *
     * @param chatgourpId  群组id
     * @param yyimCallBack 回调
     */
    public void leaveChatGroup(final String chatgourpId, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v("YYIMChatManager", "leaveChatGroup");
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A false result becomes error 5002 with the localized text.
                boolean isSuccess = YYIMProviderHandler.getInstance().getChatGroupProvider().deleteChatGroup(chatgourpId);
                if (isSuccess) {
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(null);
                } else {
                    if (yyimCallBack != null)
                        yyimCallBack.onError(5002, getString("chatgroup_exit_fail", "退出群组失败"));
                }
            }
        });
    }

    /**
     * 踢出成员
     *
     * @param chatgourpId  群组id
     * @param userId       成员id
     * @param yyimCallBack 回调
     */
    public void kickMember(final String chatgourpId, final String userId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A false result becomes error 5007 with the localized text.
                boolean isSuccess = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().deleteGroupMember(chatgourpId, userId);
                if (isSuccess) {
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(null);
                } else {
                    if (yyimCallBack != null)
                        yyimCallBack.onError(5007, getString("chatgroup_delete_member_fail", "刪除群組成員失敗"));
                }
            }
        });
    }

    /**
     * 修改群主
     *
     * @param groupId         群组id
     * @param ownerId         群主id
     * @param yyimCallBack    回调
     */
    public void changeGroupOwner(final String groupId, final String ownerId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The call is only moved off the calling thread. Success and error reporting are
                // left to the provider through yyimCallBack.
                YYIMProviderHandler.getInstance().getChatGroupProvider().changeGroupOwner(groupId, ownerId, yyimCallBack);
            }
        });
    }

    /**
     * 获取用户
     *
     * @param userId 用户ID
     * @return 用户实体
     */
    public YYUser queryUser(String userId) {
        return YYIMProviderHandler.getInstance().getUserProvider().queryUser(userId);
    }

    /**
     * 判断用户是否存在
     *
     * @param userId 用户ID
     */
    public boolean isUserExists(String userId) {
        return YYIMProviderHandler.getInstance().getUserProvider().isUserExists(userId);
    }


    /**
     * 设置用户标签
     *
     * @param userId 用户id
     * @param tags   用户标签列表
     * @param back   回调
     */
    public void setUserTag(String userId, List<String> tags, YYIMCallBack back) {
        UserHandler.getInstance().setUserTag(userId, tags, back);
    }

    /**
     * 删除用户标签
     *
     * @param userId 用户id
     * @param tags   用户标签列表
     * @param back   回调
     */
    public void delUserTag(String userId, List<String> tags, YYIMCallBack back) {
        UserHandler.getInstance().deleteUserTag(userId, tags, back);
    }

    /**
     * 根据标签查找公众号列表
     *
     * @param tag 公众号标签
     * @return 公众号列表
     */
    public List<YYPubAccount> getPubAccountsByTag(String tag) {
        // A HashSet collapses accounts that compare equal, so a tagged account is returned once
        // even if several rows match. The returned list does not keep the query order.
        Set<YYPubAccount> set = new HashSet<YYPubAccount>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(PubAccountTagDBTable.CONTENT_URI, PubAccountTagDBTable.REQUIRED_COLUMNS,
                    "pubaccount_tag =?", new String[]{tag}, "pubaccount_tag");
            while (cursor.moveToNext()) {
                String pubAccountId = YMDbUtil.getString(cursor, "account_id");
                YYPubAccount account = queryPubAccount(JUMPHelper.getBareId(pubAccountId));
                // Whatever queryPubAccount returns is added as is.
                set.add(account);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a lookup inside the loop
            // throws.
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<YYPubAccount>(set);
    }

    /**
     * 根据标签查找群列表
     *
     * @param tag 群标签
     * @return 群列表
     */
    public List<YYChatGroup> getChatGroupByTag(String tag) {
        // As with public accounts, the set drops equal groups, and the list order does not follow
        // the rows.
        Set<YYChatGroup> set = new HashSet<YYChatGroup>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupTagDBTable.CONTENT_URI, ChatGroupTagDBTable.REQUIRED_COLUMNS,
                    "chatgroup_tag =?", new String[]{tag}, "chatgroup_tag");
            while (cursor.moveToNext()) {
                String groupId = YMDbUtil.getString(cursor, "chat_group_id");
                YYChatGroup account = getChatGroupById(JUMPHelper.getBareId(groupId));
                set.add(account);
            }
        } finally {
            // The cursor is closed in finally, as in getPubAccountsByTag.
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<YYChatGroup>(set);
    }

    /**
     * 异步加载用户
     *
     * @param userId 用户ID
     * @param back   回调
     */
    public void loadUser(final String userId, final YYIMCallBack back) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int ret = YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
                // A non-negative result from loadUser goes to onError as its error code. Only a
                // negative result counts as success.
                if (back != null && ret >= 0)
                    back.onError(ret, "");
                else if (back != null) {
                    back.onSuccess(null);
                }
            }
        });

    }

    /**
     * 异步加载用户信息
     *
     * @param userId 用户ID
     */
    public void loadUser(String userId) {
        // No callback. Use the two-argument overload when the caller needs the outcome.
        LoadUserBuffer.getInstance().addAsync(userId);
    }

    /**
     * 通过关键字搜索用户
     *
     * @param key          关键字
     * @param yyimCallBack 回调
     */
    public void searchUserByKey(final String key, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v("YYIMChatManager", "searchUserByKey");
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<YYSearchEntity> list = YYIMProviderHandler.getInstance().getUserProvider().searchUserByKey(key);
                    // A null or empty result is reported as 1010 and is not passed to onSuccess.
                    // When yyimCallBack is null, an empty result just falls through.
                    if ((list == null || list.size() <= 0) && yyimCallBack != null) {
                        yyimCallBack.onError(1010, "未查到数据");
                        return;
                    }
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(list);
                } catch (JUMPException.NoResponseException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null)
                        yyimCallBack.onError(0, e.getMessage());
                }
            }
        });
    }

}
