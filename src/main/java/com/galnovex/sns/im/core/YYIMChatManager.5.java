package com.galnovex.sns.im.core;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.chat.ChatHandler;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.message.MessageVersionManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 即时通讯-聊天管理类，包括登录和消息发送、转发等操作
 */
public class YYIMChatManager {

    private static boolean loadedChatgroup; // 是否初始第一次已加载聊天群
    private static boolean loadedRecentChat; // 是否初始第一次已加载最近聊天
    private static boolean loadedTodo; // 是否初始第一次已加载待办
    private static boolean loadedPub; // 是否初始第一次已加载公众号
    private static long loadTime; // 第一次加载时间

    /**是否首次批量更新，批量更新成功后置为false*/
    private static volatile boolean firstLogin = false;

    /**
     * 转发文件消息
     *
     * @param toId     接收方ID
     * @param chatType 聊天类型
     * @param fileId   文件id
     * @param fileName 文件名
     * @param fileExt  文件扩展名（文件名无扩展名时使用）
     * @param fileSize 文件大小
     * @param tip      转发后附带发送的文本
     * @param fid      文件fid
     */
    public void forwardFile(String toId, String chatType, String fileId, String fileName, String fileExt,
                            long fileSize, String tip, String fid) {
        // Content type 4 is a file. The extension from the file name wins over fileExt: "a.pdf"
        // gives "pdf". fileExt is only used when the name has no extension.
        YYMessageContent messageContent = new YYMessageContent(4);
        String ext = FileUtils.getExt(fileName);
        fileExt = TextUtils.isEmpty(ext) ? fileExt : ext;
        messageContent.setFileExtension(fileExt);
        messageContent.setFileName(fileName);
        messageContent.setFileSize(fileSize);
        messageContent.setAttachId(fileId);
        messageContent.setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
        // A fid that is null, not a number, zero or negative is handled as a no-fid message under
        // a fresh id. Otherwise only the fid is recorded.
        ForwardInfo forwardInfo = new ForwardInfo();
        //fid无效时按无fid消息处理
        if (StringUtil.parseInt(fid, 0) <= 0)
            forwardInfo.addNoFidMsg(IDMaker.makeId(), messageContent);
        else
            forwardInfo.addFid(fid);
        forward("", toId, chatType, tip, messageContent, forwardInfo);
    }

    /**
     * 转发云盘文件消息
     *
     * @param toId
     * @param chatType
     * @param attachId
     * @param file
     */
    public void forwardCloudFile(final String toId, final String chatType, final String attachId, final File file) {
        // Runs on a pool thread, where the file's name, length and path are read. No forward info
        // is passed, so the fid update step is skipped.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYMessageContent messageContent = new YYMessageContent(4);
                messageContent.setFileExtension(FileUtils.getExt(file.getName()));
                messageContent.setFileName(file.getName());
                messageContent.setFileSize(file.length());
                messageContent.setAttachId(attachId);
                messageContent.setLocalFilePath(file.getPath());
                forward("", toId, chatType, "", messageContent, null);
            }
        });
    }

    /**
     * 转发合并消息
     *
     * @param pid         父消息id
     * @param combineId   合并消息id
     * @param chatGroupId 接收方ID
     * @param chatType    聊天类型
     * @param tip         转发后附带发送的文本
     */
    public void forwarCombineMessage(String pid, String combineId, String chatGroupId, String chatType, final String tip){
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // pid and combineId are read inside the task, so they must stay effectively final.
                // The source marker and fid of the loaded message are cleared before it is
                // forwarded.
                YYCombineMessage combineMessage = YYIMChatDBUtil.queryCombineMessage(pid, combineId);
                combineMessage.getMessageContent().setFrom(0);
                combineMessage.getMessageContent().setFid("");
                // Every split-out item gets this pid, and the forwarded message is stored under
                // the same pid.
                String newPid = IDMaker.makeId();
                ForwardInfo forwardInfo = new ForwardInfo();
                // Stays empty unless the content type is 15, so any other type goes out with an
                // empty message list.
                List<YYCombineMessage> sendmessages = new ArrayList<>();
                //合并消息拆解为逐条消息
                if(combineMessage.getContentType() == 15){
                    List<YYCombineMessage> messages = combineMessage.getMessageContent().getMessages();
                    for(YYCombineMessage message: messages){
                        // Type 17 items lose their share code, and types 4 and 17 get the current
                        // edit permission. Each item's content is re-serialised after these
                        // changes, so setContent must stay last.
                        if(message.getContentType() == 17){
                            message.getMessageContent().setFileShareCode(null);
                        }
                        //将拆解的逐条消息的pid改为新生成的pid
                        message.setPid(newPid);
                        // Fids are collected before the item content is rewritten below.
                        YYIMChatManager.collectFidMap(newPid, message, forwardInfo);
                        if(message.getContentType() == 4
                                || message.getContentType() == 17){
                            message.getMessageContent().setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
                        }
                        message.setContent(YYMessageContent.parseContent(message.getMessageContent(), true));
                        sendmessages.add(message);
                    }
                }
                //合并消息本地路径填充
                combineMessage.getMessageContent().setLocalFilePath(combineMessage.getResPath());
                // Type 10 uses its stored thumbnail path, while every other type also uses the
                // resource path as its thumbnail.
                if (combineMessage.getContentType() == 10) {
                    combineMessage.getMessageContent().setLocalThumbPath(combineMessage.getThumPath());
                } else {
                    combineMessage.getMessageContent().setLocalThumbPath(combineMessage.getResPath());
                }
                //设置消息体内容
                combineMessage.getMessageContent().setMessages(sendmessages);
                forwardSync(newPid, chatGroupId, chatType, tip, combineMessage.getMessageContent(), forwardInfo);
            }
        });
    }

    /**
     * 同步方式转发消息
     *
     * @param pid            消息id
     * @param toId           目标id
     * @param chatType       聊天类型
     * @param tip            转发后附带发送的文本
     * @param messageContent 消息体
     */
    public void forwardSync(String pid, String toId, String chatType, String tip, YYMessageContent messageContent, ForwardInfo forwardInfo) {
        // Runs on the calling thread and blocks until the send finishes or fails. Use forward to
        // run the same steps on the thread pool.
        YYMessage message = new YYMessage();
        message.setToId(toId);
        message.setFromId(YYIMSessionManager.getInstance().getUserId());
        // The forwarded copy carries no @ mentions from the source content.
        messageContent.setAtUser(null);
        // The forward info becomes part of the content written to the local row.
        // afterUpdateForwardFileFid sets it to null again before the packet is built.
        if (forwardInfo != null)
            messageContent.setFileForwardInfo(forwardInfo);
        message.setMessage(YYMessageContent.parseContent(removeReply(messageContent), true));
        //发送中
        message.setStatus(0);
        message.setRes_status(1);
        message.setChat_type(chatType);
        if (message.isGroupChat()) {
            //群组时oppoId是自己
            message.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else {
            message.setOppoId(toId);
        }
        message.setDirection(1);
        // Type 17 content is stored as a type 4 message, while the content keeps its own type.
        message.setType(messageContent.getType() == 17 ? 4 : messageContent.getType());
        // The file and its thumbnail are copied per target. With no local thumbnail, the file path
        // itself is the thumbnail source.
        String filePath = JUMPHelper.copyChatFile(toId, messageContent.getType(), messageContent.getLocalFilePath());
        String thumb = TextUtils.isEmpty(messageContent.getLocalThumbPath()) ? messageContent.getLocalFilePath() : messageContent.getLocalThumbPath();
        String thumbPath = JUMPHelper.copyChatFile(toId, messageContent.getType(), thumb);
        message.setRes_local(filePath);
        message.setRes_thumb_local(thumbPath);
        // Local time shifted by the known server offset, so the date lines up with server time.
        message.setDate(System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime());
        message.setRes("android-v3.5");
        message.setPid(TextUtils.isEmpty(pid) ? IDMaker.makeId() : pid);
        // Stays 0 until the send receipt returns the real session version.
        message.setSessionVersion(0L);
        Uri uri = YYIMChatDBUtil.addMessageToDB(message);
        // uri is null when the insert did not happen. isInserted is then false, and later failures
        // leave no row to mark as failed.
        updateFidAndForward(forwardInfo, uri, message, uri != null, tip);
    }

    /**
     * 更新并转发
     * @param forwardInfo
     * @param uri
     * @param message
     * @param isInserted
     * @param tip
     */
    public void updateFidAndForward(ForwardInfo forwardInfo, final Uri uri, final YYMessage message,
                                    final boolean isInserted, final String tip) {
        if (forwardInfo != null) {
            IMSdkInjectManager.getInstance().updateForwardFileFid(forwardInfo, message, new ICallback<YYMessage>() {
                @Override
                public void onResult(YYMessage updatedMessage) {
                    // A null result means the fid update failed. The stored row is marked failed
                    // (1) if one was inserted, and neither the message nor the tip is sent.
                    if (updatedMessage == null) {
                        if (isInserted) {
                            YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
                        }
                    } else {
                        afterUpdateForwardFileFid(updatedMessage.getToId(), updatedMessage.getChat_type(), tip, updatedMessage, uri, isInserted);
                    }
                }
            });
        } else {
            afterUpdateForwardFileFid(message.getToId(), message.getChat_type(), tip, message, uri, isInserted);
        }
    }

    /**
     * 更新fid后转发
     * @param userId
     * @param chatType
     * @param tip
     * @param message
     * @param uri
     * @param isInserted
     */
    private void afterUpdateForwardFileFid(String userId, String chatType, String tip, YYMessage message,
                                           Uri uri, boolean isInserted) {
        // 插入文件到db
        if (message.getChatContent().getType() == 4) {
            // Type 4 messages also get a file record, even if the send below fails.
            YYFile file = new YYFile(message);
            YYIMChatDBUtil.insertFile(file);
        }
        try {
            // 转发的消息会有fileForwardInfo，要置为null
            ForwardInfo forwardInfo = null;
            message.getChatContent().setFileForwardInfo(forwardInfo);
            String tmpMessage = YYMessageContent.parseContent(removeReply(message.getChatContent()), false);
            message.setMessage(tmpMessage);
            // Waits for the server receipt. Any exception from here on marks the row failed (1) if
            // it was inserted, and the status, version and recent chat are not updated.
            MessageReceiptsPacket packet = (MessageReceiptsPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(
                    JUMPHelper.combineToMessagePacket(message)).nextResultOrThrow();
            ContentValues values = new ContentValues();
            // Status 2 means sent. The receipt's session version is stored together with the
            // content as it went out.
            values.put("status", Integer.valueOf(2));
            values.put("message", tmpMessage);
            values.put("SESSION_VERSION", Long.valueOf(packet.getSessionVersion()));
            YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "pid=?", new String[]{message.getPid()}, true);
            message.setStatus(2);
            message.setSessionVersion(packet.getSessionVersion());
            // The in-memory message gets the same status and version before it is handed to the
            // version check.
            MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
            // 更新详情
            YYIMChatDBUtil.insertOrUpdateRecentChat(message);
        } catch (Exception e) {
            //发送异常
            if(isInserted)
                YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
        }
        // The tip goes out as a separate text message after the forward, even when the forward
        // itself failed.
        if(!TextUtils.isEmpty(tip)){
            sendTextMessage(userId, tip, chatType);
        }
        // 本地缩略图不存在时下载
        final int messageType = message.getType();
        // Downloads only for types 8, 10 and 64 that have a stored row (uri not null) and no
        // thumbnail file yet. Type 8 takes the thumb mark, type 10 the video thumbnail mark, and
        // type 64 the compressed mark.
        if ((messageType == 8 || messageType == 10 || messageType == 64)
                && uri != null && !YMStorageUtil.isFileExist(message.getRes_thumb_local())) {
            int downLoadType;
            if (message.getType().intValue() == 8)
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
            else if (message.getType().intValue() == 10)
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal();
            else
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
            MessageResDownloadTask.getInstance().doDownLoad(message, downLoadType, uri, null);
        }
    }

    /**
     * 转发
     *
     * @param pid            消息id
     * @param toId           接收方ID
     * @param chatType       聊天类型
     * @param tip            转发后附带发送的文本
     * @param messageContent 消息内容
     */
    public void forward(final String pid, final String toId, final String chatType, final String tip, final YYMessageContent messageContent, final ForwardInfo forwardInfo) {
        // Same steps as forwardSync, queued on the thread pool so the caller does not block.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                forwardSync(pid, toId, chatType, tip, messageContent, forwardInfo);
            }
        });
    }

    /**
     * Edits the given content in place and returns the same object. Only the "reply_message" key
     * is dropped. A null content, an empty extend or one that parses to null is returned
     * unchanged. An unparsable extend is also left as is, and the failure is only logged.
     */
    private YYMessageContent removeReply(YYMessageContent content) {
        if (content == null || TextUtils.isEmpty(content.getExtend())) {
            return content;
        }
        try {
            com.alibaba.fastjson.JSONObject extend = JSON.parseObject(content.getExtend());
            if (extend == null) {
                return content;
            }
            extend.remove("reply_message");
            content.setExtend(extend.toJSONString());
        } catch (Exception e) {
            YYIMLogger.w("YYIMChatManager", String.format("removeReply Exception, extend=%s", content.getExtend()));
        }
        return content;
    }

    /**
     * 登录
     *
     * @param user     用户名
     * @param callBack 登录回调
     */
    public void login(String user, YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().login(user, true, callBack);
    }

    /**
     * 严格检查连接状态
     */
    public void strictCheckConnection() {
        JUMPManager.getInstance().strictCheckConnection(false);
    }

    /**
     * 匿名登录
     *
     * @param callBack 登录回调
     */
    public void loginAnonymously(YYIMCallBack callBack) {
        YYIMLogger.v("YYIMChatManager", "loginAnonymously");
        YYIMLogger.d("YYIMChatManager", "chat manager login in process:" + android.os.Process.myPid() + "!" + Thread.currentThread().getId());
        YYIMSessionManager.getInstance().loginAnonymously(true, callBack);
    }


    /**
     * 向服务端发送群组增量同步包
     *
     * @param newChatGroups 新增的群组
     * @param delChatGroups 删除的群组
     */
    public void sendSyncChatGroupPacket(List<YYChatGroup> newChatGroups, List<YYChatGroup> delChatGroups) {
        YYIMLogger.v("YYIMChatManager", "sendSyncChatGroupPacket");
        // Nothing is sent when both lists are null or empty. A send failure is only logged and
        // never reported to the caller.
        if ((newChatGroups != null && newChatGroups.size() > 0) || (delChatGroups != null && delChatGroups.size() > 0)) {
            MUCIncrementalSyncPacket sp = new MUCIncrementalSyncPacket();
            if (newChatGroups != null && newChatGroups.size() > 0) {
                for (YYChatGroup group : newChatGroups) {
                    MUCSyncItem item = new MUCSyncItem();
                    item.setId(group.getChatGroupId());
                    item.setName(group.getChatGroupName());
                    sp.addItem(item);
                }
            }
            if (delChatGroups != null && delChatGroups.size() > 0) {
                for (YYChatGroup group : delChatGroups) {
                    sp.addRemove(group.getChatGroupId());
                }
            }
            try {
                JUMPManager.getInstance().getConnection().sendPacket(sp);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

    }

    /**
     * 加载数据是否加载完成
     *
     * @return
     */
    public Boolean isFirstLoaded() {
        // First-load flags are only checked when this user needs the digest loaded. Otherwise
        // loading counts as finished at once.
        if (YYIMSettings.getInstance().getUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
            if (!loadedChatgroup || !loadedRecentChat || !loadedTodo || !loadedPub) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 加载是否超时
     *
     * @return
     */
    public Boolean isFirstLoadTimeOut() {
        long cur = System.currentTimeMillis();
        // Whole seconds after integer division: 20999 ms gives 20 and is not a timeout, while
        // 21000 ms gives 21 and is one. Before afterLogin has set loadTime it is 0, so this
        // returns true.
        long dur = cur - loadTime;
        dur = dur / 1000;
        if (dur > 20) {
            return true;
        }
        return false;
    }

    void afterLogin() {
        YYIMLogger.d("YYIMChatManager", "afterlogin");
        // Set before any load starts, so the 20 s timeout in isFirstLoadTimeOut counts from here.
        loadTime = System.currentTimeMillis();
        loadedChatgroup = false;
        loadedRecentChat = false;
        loadedTodo = true;
        loadedPub = false;
        // Runs on a pool thread. Own outgoing messages still in sending state (status 0) from
        // before this login are marked failed (1).
        updateFaildMessages();
        YYIMProviderHandler.getInstance().getEsnApiProvider().setIMOffLineLanguage();
        ChatHandler.getInstance().getServerDiffLoacalTime();

        ChatGroupHandler.getInstance().getChatGroupListByTs(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                loadedChatgroup = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedChatgroup = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        loadUser(YYIMSessionManager.getInstance().getUserId());
        MessageHandler.getInstance().loadRecentChat(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                loadedRecentChat = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedRecentChat = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        PubAccountHandler.getInstance().loadPubAccounts(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                loadedPub = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedPub = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        YYIMChatManager.getInstance().deleteExceedMessage();
        YYIMProviderHandler.getInstance().getEsnApiProvider().doAfterIMLogin();
    }

    /**
     * 批量更新
     */
    public void batchUpdate() {
        // firstLogin is cleared on any success callback, even when the response is null, has a
        // code other than 1 or has no data. On error it keeps its value.
        YYIMProviderHandler.getInstance().getEsnApiProvider().batchUpdate(firstLogin, new YYIMCallBack<BootRequestBean>() {
            @Override
            public void onSuccess(BootRequestBean bootRequestBean) {
                firstLogin = Boolean.FALSE;
                if (bootRequestBean == null) return;
                if (bootRequestBean.getCode() != 1) return;
                BootRequestBean.DataBean data = bootRequestBean.getData();
                if (data == null) return;
                ToDoCenterHandler.getInstance().updateTab(data.getTodoCenterTabs());
                ToDoCenterHandler.updateIncremental(data.getTodoCenterIncremental());
                WorkNotifyManager.getInstance().processStatusChange(data.getWorkNotifyIncrementalStatus(), null);
                WorkNotifyManager.getInstance().processNotifyHistory(data.getWorkNotifyHistory());
                AlertNotifyManager.getInstance().processStatusChange(data.getAlarmNotifyIncrementalStatus(), null);
                AlertNotifyManager.getInstance().processNotifyHistory(data.getAlarmNotifyHistory());
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /*
     * 更新所有未发送成功的消息为发送失败
     */
    private void updateFaildMessages() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String userId = YYIMSessionManager.getInstance().getUserId();
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(1));
                // Matches rows of the current user by full id with direction 1 (outgoing) and
                // status 0 (sending).
                YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "self_id=? and direction=? and status=?",
                        new String[]{JUMPHelper.getFullId(userId), String.valueOf(1), String.valueOf(0)}, true);
            }
        });
    }


    /**
     * 获取相关配置项
     *
     * @return
     */
    public YYIMSettings getYmSettings() {
        return YYIMSettings.getInstance();
    }

    /*------------------------------------------- 启动IMService-----------------------------------------------*/

    /**
     * 启动YYIMService服务
     */
    void doStartService() {
        // startService can throw on newer Android versions while the app is in the background.
        // Failures here are only logged.
        try {
            Intent intent = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
            YYIMChat.getInstance().getAppContext().startService(intent);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }

    /**
     * 关闭YYIMService服务
     */
    void doStopService() {
        try {
            Intent intent = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
            YYIMChat.getInstance().getAppContext().stopService(intent);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }



    /**
     * 智能模式，设置指令开关
     *
     * @param enable 是否开启
     */
    public void setIntelligentAble(final boolean enable, final YYIMSimpleCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().setIntelligentAble(enable, callBack);
            }
        });
    }

    /**
     * 智能模式，是否开启指令开关
     *
     * @return 是否开启
     */
    public boolean isIntelligentMode() {
        // Only the exact value "on" turns the mode on. A missing key reads as "off".
        String ret = YYIMPreferenceConfig.getInstance().getString(
                "INTELLIGENT_WRODS_ABLE", "off");
        if ("on".equals(ret)) {
            return true;
        }
        return false;
    }

    /**
     * 智能模式，结束指令
     */
    public void finishIntelligentTask(final String tenantId, final String appCode, final YYIMSimpleCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().finishIntelligentTask(tenantId, appCode, callBack);
            }
        });
    }

    /*------------------------------------------- 设置聊天属性：置顶、免打扰-----------------------------------------------*/

    /**
     * 查询聊天是否置顶
     *
     * @param userId
     * @return 是否置顶
     */
    public boolean IsChatMsgTop(String userId) {
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(userId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatTop() != YYChatExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询聊天是否免打扰
     *
     * @param userId
     * @return 是否免打扰
     */
    public boolean IsChatMsgNoDistub(String userId) {

        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(userId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatDisturb() != YYChatExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否置顶
     *
     * @param groupId
     * @return 是否置顶
     */
    public boolean IsChatGroupMsgTop(String groupId) {

        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatTop() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否免打扰
     *
     * @param groupId
     * @return 是否免打扰
     */
    public boolean IsChatGroupMsgNoDistub(String groupId) {
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatDisturb() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    public boolean isChatGroupMsgCollectToAssastant(String groupId) {
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getCollectToAssistant() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否显示群聊用户名称
     *
     * @param groupId
     * @return 是否显示
     */
    public boolean IsChatGroupMsgshowName(String groupId) {
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回true
        if (extra == null || extra.getShowMemberName() == YYChatGroupExtra.SETTING_ON)
            return true;
        return false;
    }

    /**
     * 聊天置顶/取消置顶
     *
     * @param userId
     */
    public void setChatMsgTop(String userId, boolean isOn) {
        setChatMsgTop(userId, isOn, null);

    }

    /**
     * Pinning maps to the push setting for "chat" conversations. The callback may be null, as the
     * two-argument overload passes.
     */
    public void setChatMsgTop(String userId, boolean isOn, YYIMCallBack callBack) {
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(userId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(userId, "chat", callBack);
        }
    }

    public void setPubAccountTop(String userId, boolean isOn, YYIMCallBack callBack) {
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(userId, "pubaccountchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(userId, "pubaccountchat", callBack);
        }
    }

    /**
     * 聊天免打扰/取消免打扰
     *
     * @param userId
     * @param isOn
     */
    public void setChatMsgDistub(String userId, boolean isOn) {
        setChatMsgDistub(userId, isOn, null);

    }

    /**
     * Do-not-disturb maps to the mute setting. The public account and group variants differ only
     * in the type string.
     */
    public void setChatMsgDistub(String userId, boolean isOn, YYIMCallBack callBack) {
        if (isOn) {
            DeliverHandler.getInstance().setUserMessageMute(userId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessageMute(userId, "chat", callBack);
        }
    }

    public void setPubAccountDistub(String userId, boolean isOn, YYIMCallBack callBack) {
        if (isOn) {
            DeliverHandler.getInstance().setUserMessageMute(userId, "pubaccountchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessageMute(userId, "pubaccountchat", callBack);
        }
    }

    /**
     * 群聊置顶/取消置顶
     *
     * @param groupId
     */
    public void setChatGroupMsgTop(String groupId, boolean isOn) {
        setChatGroupMsgTop(groupId, isOn, null);
    }

    public void setChatGroupMsgTop(String groupId, boolean isOn, YYIMCallBack callBack) {
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(groupId, "groupchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(groupId, "groupchat", callBack);
        }
    }

    /**
     * 群聊免打扰/取消免打扰
     *
     * @param groupId
     * @param isOn
     */
    public void setChatGroupMsgDistub(String groupId, boolean isOn) {
        setChatGroupMsgDistub(groupId, isOn, null);
    }


}
