package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.chat.ChatHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import java.util.ArrayList;
import java.util.List;
import org.jump.JUMPException;

public class YYIMChatManager {

    /**
     * Declared volatile so that a write made on one thread during logout is seen by other threads.
     */
    private static volatile boolean firstLogin;

    /**
     * This list is static, so every instance shares the same handlers.
     */
    private static List<PacketHandler> managers = new ArrayList<PacketHandler>();

    /**
     * 更新指定用户信息
     *
     * @param yyUser
     */
    public void updateUser(final YYUser yyUser,final YYIMCallBack callBack) {
        YYIMLogger.v("YYIMChatManager","updateUser");
        final YYUser user = yyUser;
        // The update runs on the shared thread pool, so the callback is invoked on a pool thread,
        // not on the caller's thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    YYIMProviderHandler.getInstance().getUserProvider().updateUser(user);
                    if(callBack != null)callBack.onSuccess(null);
                } catch (JUMPException.NoResponseException e){
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(2000, "服务器未响应");
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(4001, "未连接");
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(0, e.getMessage());
                }
            }
        });
    }

    /**
     * 加载群组，放在线程池中执行
     */
    public void loadChatGroups(){
        YYIMLogger.v("YYIMChatManager","loadChatGroups");
        IMThreadPoolExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                YYIMProviderHandler.getInstance().getChatGroupProvider().getChatGroups();
            }
        });
    }

    /**
     * 获取所有业务消息列表
     * @return
     */
    public List<YYMessage> getAppTypeList() {
        return YYIMChatDBUtil.getAppTypeList();
    }

    /**
     * 获取某条会话的历史消息
     *
     * @param chatId
     * @param type
     * @param start
     *            查询起始位置
     * @param count
     *            每页显示消息条数
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, String type, int start, int count) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId, type, start, count);
        return messages;
    }

    /**
     * 获取某条会话的历史消息
     * @param chatId
     * @param toId
     * @param types
     * @param start
     * @param count
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, List<String> types, int start, int count) {
        List<YYMessage>  messages = YYIMChatDBUtil.queryMessages(chatId, types, start, count);
        return messages;
    }

    /**
     * 获取某条会话的所有历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId);
        // Loading a conversation through this overload also sends a read receipt as a side effect.
        // The paged overloads that filter by type, and getImageMessage, do not send one.
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取某条会话的所有历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, String type) {
        // type must be non-null because it is lower-cased before the query.
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId, type.toLowerCase());
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取某条会话的所有历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, long sessionVersion) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId,sessionVersion);
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 查询指定消息之后的所有消息
     *
     * @param chatId
     * @param uniqueID
     * @return
     */
    public List<YYMessage> getMessagesAfter(String chatId, String uniqueID) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessagesAfter(chatId, uniqueID);
        sendReceiptReaded(messages,chatId);
        return messages;
    }
    /**
     * 聊天窗口已读发送已读回执
     * @param messages
     */
    private void sendReceiptReaded(List<YYMessage> messages,String chatId) {
        //消息不为空
        if ((messages != null) && (messages.size()> 0)) {
            //聊天消息倒叙查询最大sessionVersion消息
            YYMessage maxSessionVersionMsg = null;
            // Walks the list from the end and keeps only messages with direction 0 (sent by the
            // other side) that carry a positive sessionVersion, remembering the highest one. For
            // example, incoming versions 5, 0 and 9 give 9, and the 0 is ignored.
            for (int i = messages.size() - 1; i >= 0; i--) {
                YYMessage msg = messages.get(i);
                //对方发送的消息（排除自己发送的消息）
                if (msg.getDirection() != 0) {
                    continue;
                }
                if(msg.getSessionVersion() > 0){
                    if(maxSessionVersionMsg != null){
                        if(msg.getSessionVersion() > maxSessionVersionMsg.getSessionVersion()){
                            maxSessionVersionMsg = msg;
                        }
                    }else{
                        maxSessionVersionMsg = msg;
                    }
                }

            }
            // If no incoming message has a positive version, for example when every message is our
            // own, no receipt is sent.
            if(maxSessionVersionMsg == null){
                return;
            }
            long hasReadVersion = YYChatHasReadVersionManager.getInstance().getHasReadVersion(maxSessionVersionMsg.getToId(),chatId);
            //消息表里面查询出来的最大版本没有已读记录表里面的版本号大表示已经发送过已读回执
            if(maxSessionVersionMsg.getSessionVersion() <= hasReadVersion){
                return;
            }
            sendReceiptReaded(maxSessionVersionMsg.getPid(),maxSessionVersionMsg.getFromId(),
                    maxSessionVersionMsg.getChat_type(),maxSessionVersionMsg.getSessionVersion(),maxSessionVersionMsg.getToId(),chatId);
        }
    }
    /**
     * 查询指定聊天会话的图片消息
     * @param chatId
     * @return
     */
    public List<YYMessage> getImageMessage(String chatId) {

        List<YYMessage> messages = YYIMChatDBUtil.queryImageMessage(chatId);
        return messages;
    }

    /**
     * 获取所有业务消息列表（根据desType分类）
     * @param desType
     * @return
     */
    public List<YYMessage> getMessageByType(String fromUserId,int desType) {
        return YYIMChatDBUtil.queryMessageByType(fromUserId,desType);
    }


    /**
     * 语音视频通知消息
     */
    public List<YYVoipPubAccountContent> getVoipNotifyMessage(String chatId, int start, int count){
        return YYIMChatDBUtil.queryNetMeetingRecords(chatId, start, count);
    }

    public int delVoipNotifyMessage(){
        return YYIMChatDBUtil.delVoipNotifyMessage();
    }

    /**
     * 获取某条会话的历史消息
     *
     * @param chatId
     * @param start
     *            查询起始位置
     * @param count
     *            每页显示消息条数
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, int start, int count) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId, start, count);
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取指定的message
     * @param chatId
     * @param seq
     * @return
     */
    public YYMessage getMessageBySessionVersion(String chatId, long seq) {
        return YYIMChatDBUtil.queryMessagesByVersion(chatId, seq);
    }

    /**
     * 获取接收文件信息
     *
     * @return
     */
    public List<YYFile> getMineReceiveFile() {
        return YYIMChatDBUtil.queryFileByType(0);
    }

    /**
     * 获取发送文件信息
     *
     * @return
     */

    public List<YYFile> getMineSendFile() {
        return YYIMChatDBUtil.queryFileByType(1);
    }

    /**
     * 删除文件
     * @param id
     * @return
     */
    public int deleteFileById(int id){
        return YYIMChatDBUtil.deleteFileById(id);
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    public int getUnreadMsgsCount() {
        return YYIMChatDBUtil.queryNewMessageCount(true);
    }

    /**
     * 查询指定会话的未读消息数量
     * @param chatId
     * @return
     */
    public int getUnreadMsgsCount(String chatId) {
        return YYIMChatDBUtil.queryNewMessageCount(chatId);
    }

    /**
     * 获取未读的自定义消息数量
     *
     * @return
     */
    public int getOwnUnreadMsgsCount() {
        return YYIMChatDBUtil.queryOwnNewMsgCount();
    }

    public int getNewFriendsCount(){
        return YYIMChatDBUtil.queryOwnNewMsgCount();
    }

    /**
     * 移除消息监听
     */
    private void removePacketListeners(){
        try {
            // Handler monitors are cancelled only while a connection exists. The roster listener
            // is removed in every case, and any exception is logged and swallowed.
            if(JUMPManager.getInstance().getConnection() != null){
                for (PacketHandler manager : managers)
                    manager.cancelMonitor();
            }
            YYIMRosterManager.getInstance().removeRosterListener();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        YYIMLogger.v("YYIMChatManager", "logout");
        // Each shutdown step sits in its own try block so that a failure there cannot skip the
        // cache release and session logout below. doStopService and the firstLogin flag are still
        // reached even when both blocks fail.
        try {
            removePacketListeners();
            //关闭发送消息管理器
            MessageSendManage.getInstance().shunDown();
            //关闭上传附件消息管理器
            MessageUploadManage.getInstance().shunDown();
            //关闭用户信息缓存服务
            LoadUserBuffer.getInstance().shunDown();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        try {
            YYIMEntityCacheManager.getInstance().release();
            YYIMSessionManager.getInstance().logout();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        doStopService();
        // Only logout sets firstLogin. simpleLogout leaves it unchanged.
        firstLogin = true;
    }
    /**
     * 退出登录
     */
    protected void simpleLogout() {
        YYIMLogger.v("YYIMChatManager", "simpleLogout");
        try {
            removePacketListeners();
            //关闭发送消息管理器
            MessageSendManage.getInstance().shunDown();
            //关闭上传附件消息管理器
            MessageUploadManage.getInstance().shunDown();
            //关闭用户信息缓存服务
            LoadUserBuffer.getInstance().shunDown();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        // Unlike logout, this releases the JUMP manager directly instead of logging out the
        // session, and it clears the IS_EVER_LOGIN_SUCCESS preference.
        try {
            YYIMEntityCacheManager.getInstance().release();
            JUMPManager.getInstance().release();
            YYIMPreferenceConfig.getInstance().remove("IS_EVER_LOGIN_SUCCESS");
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        doStopService();
    }

    /**
     * 查询最近聊天
     * @param relatedMemberIds
     * @return
     */
    public List<YYRecentChat> getRecentChat(List<String> relatedMemberIds) {
        return  YYIMChatDBUtil.queryRecentChatWithMembers(relatedMemberIds);
    }

    /**
     * 查询最近聊天
     *
     * @return
     */
    public List<YYRecentChat> getRecentChat() {
        return YYIMChatDBUtil.queryRecentChat();
    }

    /***
     * 获取最近聊天用户列表
     * @param userIds
     * @param limit
     * @return
     */
    public List<YYRecentChat> getRecentUser(String userIds,int limit) {
        return YYIMChatDBUtil.queryRecentUser(userIds,limit);
    }

    public List<IUser> queryRecentUsers(int limit) {
        List<YYRecentChat> list = YYIMChatDBUtil.queryRecentUsers(limit);
        List<IUser> users =  new ArrayList<IUser>();
        for(YYRecentChat r : list){
            // chat_type must be non-null. Rows whose type is neither "groupchat" nor "chat", and
            // rows with no attached group or user, are left out. The "xiaoyou_ai_bot_pre" user is
            // always excluded.
            if(r.getChat_type().equals("groupchat")){
                if(r.getYyChatGroup() != null){
                    users.add(r.getYyChatGroup());
                }
            }else if(r.getChat_type().equals("chat")){
                YYUser yyUser = r.getUser();
                if(yyUser != null && (!TextUtils.equals(yyUser.getUserId(), "xiaoyou_ai_bot_pre"))){
                    users.add(yyUser);
                }

            }

        }
        return users;
    }



    public YYRecentChat getRecentChatById(String groupId) {
        return YYIMChatDBUtil.queryRecentChatById(groupId);
    }

    /**
     * 获取历史消息
     */
    public void getMessageHistoryMessage(String chatId, String chatType, long last_version, long endversion,
            int offSet, int count, YYIMCallBack<List<YYMessage>> callBack) {
        MessageHandler.getInstance().getMessageHistoryMessage(chatId, chatType, last_version, endversion, offSet, count,
                callBack );
    }

    /**
     * 音频已读
     * @param dbId 表标识符
     * @return
     */
    public int updateAudioReaded(int dbId){
        ContentValues values = new ContentValues();
        // Sets specific_status to 10 for this message. updateSpecificState writes any other value.
        values.put("specific_status", 10);
        return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(dbId), values);
    }

    public int updateSpecificState(int dbId,int state){
        ContentValues values = new ContentValues();
        values.put("specific_status",state);
        return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(dbId), values);
    }

    /**
     * 更新消息内容
     *@param pid
     * @param content
     */
    public void updateLocalBusinessMessage(final String pid, final YYMessageContent content){
        // Runs asynchronously. The message is read back after the update so that the recent chat
        // is rebuilt from the stored content. If no message with this pid exists, the recent chat
        // is left unchanged.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("message", YYMessageContent.parseContent(content));
                YYIMChatDBUtil.updateMessage(pid,values);
                YYMessage msg = YYIMChatDBUtil.queryMessageByPid(pid);
                if(msg != null){
                    YYIMChatDBUtil.insertOrUpdateRecentChat(msg);
                }
            }
        });
    }

    /**
     * 修改某条消息的状态
     *
     * @param dbId
     *            消息在数据项中对应的id
     * @param state
     *            消息的状态
     * @return
     */
    public int updateMessageState(Integer dbId, Integer state) {
        return updateMessageState(MessageDBTable.getContentURI(dbId),state);
    }

    /**
     * Runs as one database transaction, so the message status update and the recent-chat reset
     * either happen together or not at all.
     */
    public void batchUpdateMessageState(final String chatId, final Integer state){
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                String fullJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                ContentValues values = new ContentValues();
                values.put("status", state);
                // Only incoming messages (direction 0) of this chat that still have status 0 and
                // belong to the current user are changed. Messages already in another status keep
                // it.
                YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI,values, "group_chat_id =? and status=? and self_id = ? and direction =?", new String[] {
                        JUMPHelper.getFullId(chatId),String.valueOf(0),fullJid,String.valueOf(0)}, true);
                //状态为2时，清空最近会话的未读数并记录已读版本
                if(state.intValue() == 2){
                    YYRecentChat recentChat = YYIMChatDBUtil.queryRecentChat(chatId);
                    if (recentChat == null) {
                        // This return only leaves the transaction body. The message status update
                        // above has already been applied.
                        return;
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("newmsg_count", 0);
                    cv.put("ISAT", 0);
                    cv.put("last_readed_session_version", recentChat.getSessionVersion());
                    int count = YYIMDBHandler.getInstance().update(
                            RecentMessageDBTable.CONTENT_URI,
                            cv,
                            "self_id =? and group_chat_id =? ",
                            new String[]{fullJid,JUMPHelper.getFullId(chatId)});
                    // Listeners are notified only when a recent-chat row was actually updated.
                    if(count > 0){
                        YYIMDBNotifier.getInstance().notifyRecentChatChange();
                    }
                }
            }
        });
    }
    /**
     * 获取第一条未读的@消息
     *
     * @param groupId
     * @param sessionVersion
     * @return
     */
    public YYMessage getFirstUnreadAtMessage(String groupId,long sessionVersion) {
        return YYIMChatDBUtil.getFirstUnreadAtMessage(groupId,sessionVersion);
    }

    /**
     * 修改某条消息的状态
     *
     * @param uri
     *            消息对应的uri
     * @param state
     *            消息的状态
     * @return
     */
    private int updateMessageState(Uri uri,Integer state) {
        ContentValues values = new ContentValues();
        values.put("status", state);
        return YYIMChatDBUtil.updateMessage(uri, values);
    }

    /**
     * 删除某个会话
     * @param chatId
     * @return
     */
    public int deleteChatById(String chatId) {
        return YYIMChatDBUtil.deleteChat(chatId);
    }

    /**
     * 删除某个群组的会话
     * @param chatId
     */
    public void deleteChatByGroup(String chatId) {
        YYIMChatDBUtil.deleteChatByGroup(chatId);
    }

    /**
     * 根据oppId删除单聊以及对应的最近会话信息记录对应单聊
     * @param oppId
     * @return
     */
    private int deleteChatByOppId(String oppId) {
        return YYIMChatDBUtil.deleteChatByOppId(oppId);
    }

    /**
     * 删除单个会话
     * @param uid
     * @return
     */
    public int deleteSingleChatById(String uid) {
        return YYIMChatDBUtil.deleteSingleChat(uid);
    }

    /**
     * 删除全部会话
     * @return
     */
    public int deleteAllChat() {
        return YYIMChatDBUtil.deleteAllChat();
    }

    /**
     * 获取群组
     * @return
     */
    public List<YYChatGroup> getChatGroups(){
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroups();
    }

    /**
     * 按群名称模糊查询群组，排除群组标识以group开头的群
     * @param keyWord 群组名称
     * @return
     */
    public List<YYChatGroup> getChatGroupsNotContainDgroupByName(String keyWord){
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            String fullJid = JUMPHelper.getFullId(YYIMSessionManager
                    .getInstance().getUserId());
            // The LIKE pattern drops groups whose id starts with "group". In SQLite, LIKE ignores
            // ASCII case, so ids starting with "Group" are dropped as well.
            String selection = "jid=? and "
                    + "chat_group_id"
                    + " not like \"group%\"";
            String[] selectionArgs = new String[] { fullJid };
            // With a null or empty keyword, no name filter is added and all of the user's groups
            // are returned, ordered by _id. A '%' or '_' inside the keyword acts as a wildcard.
            if(!TextUtils.isEmpty(keyWord)){
                selection = selection + " and " + "chat_group_name" + " " + "like ?";
                selectionArgs = new String[] { fullJid, "%" + keyWord + "%" };
            }
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupDBTable.CONTENT_URI,
                    ChatGroupDBTable.ALL_COLUMS,
                    selection,
                    selectionArgs,
                    "_id");
            // The cursor is assumed to be non-null here. The finally block closes it on every
            // path.
            while (cursor.moveToNext()) {
                YYChatGroup group = new YYChatGroup(cursor);
                YYIMChatDBUtil.addChatGroupTag(group);
                chatGroups.add(group);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    /**
     * 按用户名称模糊查询所在的群组，排除群组标识以group开头的群
     * @param keyWord 名称
     * @param start
     * @param limit
     * @return
     */
    public List<YYChatGroup> getChatGroupsNotContainDgroupByName(String keyWord,int start,int limit) {

        // keyWord must be non-null, because it is compared with equals for every row below.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String fullJid = JUMPHelper.getFullId(userId);
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            // A positive limit pages the result by appending "limit start , limit" to the sort
            // order. For example, start 20 and limit 10 return rows 21 to 30. A limit of 0 or less
            // returns every match.
            if (limit > 0) {
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        TableConst.tableColumn("users", "fn") + " like ?" + " and "
                                + TableConst.tableColumn("members", "user_id") + " = ?  and "
                                + TableConst.tableColumn("chatgroups", "jid") + " = ?"
                                + " and " + TableConst.tableColumn("chatgroups", "chat_group_id") + " not like \"group%\"", new String[]{"%" + keyWord + "%",fullJid,fullJid},
                        TableConst.tableColumn("users", "jid") + " limit "
                        + String.valueOf(start) + " , " + String.valueOf(limit));
            } else {
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        TableConst.tableColumn("users", "fn") + " like ?" + " and "
                                + TableConst.tableColumn("members", "user_id") + " = ?  and "
                                + TableConst.tableColumn("chatgroups", "jid") + " = ?"
                                + " and " + TableConst.tableColumn("chatgroups", "chat_group_id") + " not like \"group%\"", new String[]{"%" + keyWord + "%",fullJid,fullJid},
                        TableConst.tableColumn("users", "jid"));
            }
            while (cursor.moveToNext()) {
                YYChatGroup group =null;
                // A member whose fn equals the keyword exactly is built with the two-argument
                // constructor. Partial matches use the cursor-only constructor.
                if(keyWord.equals(YMDbUtil.getString(cursor, "fn"))){
                   group = new YYChatGroup(cursor,0);
                }else{
                  group = new YYChatGroup(cursor);
                }
                chatGroups.add(group);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    /**
     * 标记公众服务已查看
     * @param jid
     */
    public void setGroupPubaccountReaded(String jid){
        // The flag is written and listeners are notified only on the first change. Later calls do
        // nothing.
        boolean readed = getGroupPubaccountReaded(jid);
        if(!readed){
            YYIMSettings.getInstance().setUserViewedSubsribed(YYIMSessionManager.getInstance().getUserId(), jid, true);
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 群助手加群提醒
     */
    public void setGroupAssistantReaded(){
        // Writes the flag and notifies listeners only when it is not already set.
        boolean readed = getGroupAssistantReaded();
        if(!readed){
            YYIMSettings.getInstance().setUserViewedGroupAssistant(YYIMSessionManager.getInstance().getUserId(), true);
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }


    /**
     * 公众服务是否已查看过
     * @param jid
     */
    public boolean getGroupPubaccountReaded(String jid){
        return YYIMSettings.getInstance().getUserViewedSubsribed(YYIMSessionManager.getInstance().getUserId(), jid);
    }

    /**
     * 群助手加群提醒是否已查看过
     */
    public boolean getGroupAssistantReaded(){
        return YYIMSettings.getInstance().getUserViewedGroupAssistant(YYIMSessionManager.getInstance().getUserId());
    }

    /**
     * 根据群组标识查询群信息详情
     * @param groupId 群标识
     * @return 群对象
     */
    public YYChatGroup getChatGroupById(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroup(groupId);
    }

    /**
     * 查询群组为空昵称的用户个数
     * @param groupId 群标识
     */
    public int getChatGroupMemberNoneEntityCount(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().getChatGroupMemberNoneEntityCount(groupId);
    }


    /**
     * 不走缓存，根据群组标识查询群信息详情
     * @param groupId 群标识
     * @return 群对象
     */
    public YYChatGroup getChatGroupByIdWithoutCache(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroupWithoutCache(groupId);
    }



    /**
     * 根据群组标识查询所有群人员集合
     * @param groupId 群标识
     * @return 群人员
     */
    public List<YYChatGroupMember> getChatGroupMemberByid(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMembers(groupId);
    }

    /**
     * 根据群组标识获取群人员集合，结果通过回调返回
     * @param groupId 群标识
     * @param offset
     * @param callBack
     */
    public void getChatGroupMembesById(String groupId,long offset,YYIMCallBack<YYChatGroupMembers> callBack){
        ChatGroupHandler.getInstance().getChatGroupMembersByTs(groupId,offset,callBack);
    }

    /**
     * 查询群组中指定的人员成员信息
     * @param groupId
     * @param userIdList
     * @return
     */
    public List<YYChatGroupMember> getChatGroupMemberByMemberId(String groupId, List<String> userIdList){
        // A null or empty id list returns null, not an empty list, so callers must check for null.
        if (userIdList == null || userIdList.size() <= 0) {
            return null;
        }
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMemberByMemberId(groupId, userIdList);
    }

    /**
     * 根据会话标识获取媒体文件集合
     * @param groupId 会话标识
     * @param chatType 会话类型
     * @param type
     * @param offset
     * @param limit
     * @param callBack
     */
    public void getChatMediasById(String groupId,String chatType, MediaType type, int offset, int limit, YYIMCallBack<YYChatGroupMedias> callBack){
        // chatType must be non-null. Any value other than "groupchat" is sent to the single-chat
        // handler.
        if (chatType.equals("groupchat")) {
            ChatGroupHandler.getInstance().getChatGroupMedias(groupId, type, offset, limit, callBack);
        }else {
            ChatHandler.getInstance().getChatMedias(groupId, type, offset, limit, callBack);
        }

    }

    /**
     * 根据关键字搜索指定会话媒体文件信息
     *
     * @param chatId
     * @param type
     * @param keyword
     * @param offset
     * @param limit
     * @param callBack
     */
    public void searchChatMedias(String chatId, String chatType, MediaType type, String keyword, int offset, int limit, YYIMCallBack<YYChatGroupMedias> callBack){
        // chatType must be non-null. Any value other than "groupchat" is searched through the
        // single-chat handler.
        if (chatType.equals("groupchat")) {
            ChatGroupHandler.getInstance().searchChatGroupMedia(chatId, type,  keyword, offset, limit, callBack);
        } else {
            ChatHandler.getInstance().searchChatMedia(chatId, type,  keyword, offset, limit, callBack);
        }

    }

    /**
     * 判断对应用户是否是群组的所有者
     * @param groupId 群标识
     * @param memberId 用户标识
     * @return 如果memberId是群组的所有者返回true,否则返回false
     */
    public boolean isChatGroupOwner(String groupId,String memberId){
        YYChatGroupMember member = this.getGroupMemberByGroupIdAndMemberId(groupId, memberId);
        // A member that cannot be found is treated as not being the owner.
        return (member == null) ? false : member.isOwner();
    }
    /**
     * 判断此群是否是限制身份权限下的群私密模式
     * @param groupId
     * @return
     */
    public boolean  hasLimitPrivateModePermission(String groupId){
        // Returns true only when the group exists, is in private mode and the current user is not
        // its owner. An empty id or an unknown group gives false.
        if(StringUtil.isEmptyOrNull(groupId)){
            return  false;
        }
        //仅限群主模式，非群主不可见
        YYChatGroup group = this .getChatGroupById(groupId);
        if(group == null){
            return  false;
        }
        String uid = YYIMSessionManager.getInstance().getUserId();

        return  (group.isPrivateMode() && (!isChatGroupOwner(groupId, uid) ));
    }

}
