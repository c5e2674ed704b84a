package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.db.EmoticonDBTable;
import com.galnovex.sns.im.db.EmoticonSetDBTable;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.MessageTemplateDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.db.dao.ChatGroupDao;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.messageTemplate.YYMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天数据的本地存取：消息（chats表）、最近会话（recentchats表）、应用信息、组织结构。
 * 数据都按当前登录用户（self_id / user_id）隔离；查询条件里的值都以参数传入。
 */
public class YYIMChatDBUtil {

    private static final String TAG = "YYIMChatDBUtil";

    /**
     * 当前用户在消息表、最近会话表里的self_id
     */
    private static String selfId() {
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            return "anonymousUserId/ANONYMOUS";
        }
        return JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
    }

    /**
     * 未删除的消息
     */
    private static final String NOT_DELETED = " and (DELETED = 0 or DELETED is NULL)";

    /* ------------------------------------ 消息 ------------------------------------ */

    public static Uri addMessageToDB(YYMessage message) {
        return addMessageToDB(message, true, true);
    }

    public static Uri addMessageToDB(YYMessage message, boolean needNotify) {
        return addMessageToDB(message, needNotify, true);
    }

    /**
     * 消息入库，同一会话里同一pid的消息只存一次（已存在时返回null）
     *
     * @param needNotify     是否发出消息变化通知
     * @param updateRecent   是否同时更新最近会话（历史消息由调用方最后统一更新）
     * @return 新行的uri，未插入时为null
     */
    public static Uri addMessageToDB(YYMessage message, boolean needNotify, boolean updateRecent) {
        if (message == null || TextUtils.isEmpty(message.getPid())) {
            return null;
        }
        if (isMessageReceived(message.getPid())) {
            return null;
        }
        Uri uri;
        try {
            uri = YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, message.toContentValues());
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            return null;
        }
        if (uri == null) {
            return null;
        }
        if (updateRecent) {
            boolean unread = message.getDirection() != null && message.getDirection() != YYMessage.DIRECTION_SEND
                    && message.getStatus() != null && message.getStatus() == 0;
            saveRecentChat(message, unread, false, needNotify);
        }
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyMessageInsert(queryMessageByPid(message.getPid()));
        }
        return uri;
    }

    /**
     * 批量入库，返回插入的条数
     */
    public static int addMessageToDB(List<YYMessage> messages, boolean needNotify, boolean updateRecent) {
        int count = 0;
        if (messages == null) {
            return count;
        }
        for (YYMessage message : messages) {
            if (addMessageToDB(message, false, updateRecent) != null) {
                count++;
            }
        }
        if (needNotify && count > 0) {
            YYIMDBNotifier.getInstance().notifyMessage();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        return count;
    }

    /**
     * 当前用户是否已存有该pid的消息
     */
    public static boolean isMessageReceived(String pid) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"pid"},
                    "self_id = ? and pid = ?", new String[]{selfId(), pid}, null);
            return c != null && c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static int updateMessage(Uri uri, ContentValues values) {
        return updateMessage(uri, values, null, null, true);
    }

    public static int updateMessage(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean needNotify) {
        int count = YYIMDBHandler.getInstance().update(uri, values, selection, selectionArgs);
        if (needNotify && count > 0) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return count;
    }

    /**
     * 按pid更新当前用户的消息
     */
    public static int updateMessage(String pid, ContentValues values) {
        return updateMessage(pid, values, true);
    }

    public static int updateMessage(String pid, ContentValues values, boolean needNotify) {
        return updateMessage(MessageDBTable.CONTENT_URI, values, "self_id = ? and pid = ?", new String[]{selfId(), pid}, needNotify);
    }

    /**
     * 更新发送状态：0发送中，1失败，2成功
     */
    public static int updateMessageState(String pid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return updateMessage(pid, values, true);
    }

    public static YYMessage queryMessageByPid(String pid) {
        return queryMessageByPid(pid, true);
    }

    /**
     * @param isRelated 是否带出关联信息（发送者、群等）
     */
    public static YYMessage queryMessageByPid(String pid, boolean isRelated) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id = ? and pid = ?", new String[]{selfId(), pid}, null);
            if (c != null && c.moveToFirst()) {
                return new YYMessage(c, isRelated);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * 按消息的pid查询消息
     */
    public static YYMessage getMessageId(String pid) {
        return queryMessageByPid(pid, false);
    }

    /**
     * 会话的全部消息，按时间正序
     */
    public static List<YYMessage> queryMessages(String chatId) {
        return queryMessageList("self_id = ? and group_chat_id = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId)}, "date asc");
    }

    /**
     * 会话里某一聊天类型（chat、groupchat、pubaccountchat）的消息
     */
    public static List<YYMessage> queryMessages(String chatId, String chatType) {
        return queryMessageList("self_id = ? and group_chat_id = ? and chat_type = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), chatType}, "date asc");
    }

    /**
     * 会话里时间不早于date的消息
     */
    public static List<YYMessage> queryMessages(String chatId, long date) {
        return queryMessageList("self_id = ? and group_chat_id = ? and date >= ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(date)}, "date asc");
    }

    /**
     * 分页：从最新的一条往前数，跳过start条取count条，结果按时间正序
     */
    public static List<YYMessage> queryMessages(String chatId, int start, int count) {
        return page(queryMessageList("self_id = ? and group_chat_id = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId)}, "date desc limit " + start + "," + count));
    }

    /**
     * 分页，只取某一状态的消息（如0未读）
     */
    public static List<YYMessage> queryMessages(String chatId, int status, int start, int count) {
        return page(queryMessageList("self_id = ? and group_chat_id = ? and status = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(status)},
                "date desc limit " + start + "," + count));
    }

    /**
     * 分页，只取某一应用（app_key）的消息
     */
    public static List<YYMessage> queryMessages(String chatId, String appKey, int start, int count) {
        return page(queryMessageList("self_id = ? and group_chat_id = ? and app_key = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), appKey}, "date desc limit " + start + "," + count));
    }

    /**
     * 分页，只取几个应用（app_key）的消息
     */
    public static List<YYMessage> queryMessages(String chatId, List<String> appKeys, int start, int count) {
        if (appKeys == null || appKeys.isEmpty()) {
            return queryMessages(chatId, start, count);
        }
        StringBuilder selection = new StringBuilder("self_id = ? and group_chat_id = ? and app_key in (");
        String[] args = new String[appKeys.size() + 2];
        args[0] = selfId();
        args[1] = JUMPHelper.getFullId(chatId);
        for (int i = 0; i < appKeys.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i + 2] = appKeys.get(i);
        }
        selection.append(")").append(NOT_DELETED);
        return page(queryMessageList(selection.toString(), args, "date desc limit " + start + "," + count));
    }

    /**
     * 某条消息（按pid）之后的消息
     */
    public static List<YYMessage> queryMessagesAfter(String chatId, String pid) {
        YYMessage message = queryMessageByPid(pid, false);
        if (message == null) {
            return queryMessages(chatId);
        }
        return queryMessageList("self_id = ? and group_chat_id = ? and date > ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(message.getDate())}, "date asc");
    }

    /**
     * 会话里某一版本号的消息
     */
    public static YYMessage queryMessagesByVersion(String chatId, long sessionVersion) {
        List<YYMessage> list = queryMessageList("self_id = ? and group_chat_id = ? and SESSION_VERSION = ?",
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(sessionVersion)}, "date asc limit 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 会话里版本号大于 beforeVersion 的消息：{最大版本号, 最小版本号, 消息数量}
     */
    public static long[] getChatMaxMinVersionAndMessageCount(String chatId, long beforeVersion) {
        long[] result = new long[3];
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
                    new String[]{"max(SESSION_VERSION)", "min(SESSION_VERSION)", "count(*)"},
                    "self_id = ? and group_chat_id = ? and SESSION_VERSION > ?" + NOT_DELETED,
                    new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(beforeVersion)}, null);
            if (c != null && c.moveToFirst()) {
                result[0] = c.getLong(0);
                result[1] = c.getLong(1);
                result[2] = c.getLong(2);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private static List<YYMessage> queryMessageList(String selection, String[] args, String sortOrder) {
        List<YYMessage> messages = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS, selection, args, sortOrder);
            while (c != null && c.moveToNext()) {
                messages.add(new YYMessage(c, true, true));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messages;
    }

    private static List<YYMessage> page(List<YYMessage> newestFirst) {
        Collections.sort(newestFirst, new Comparator<YYMessage>() {
            @Override
            public int compare(YYMessage lhs, YYMessage rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
        return newestFirst;
    }

    /**
     * 删除会话的全部消息（最近会话保留，内容清空）
     */
    public static int deleteChatMessage(String chatId) {
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ? and group_chat_id = ?",
                new String[]{selfId(), JUMPHelper.getFullId(chatId)});
        ContentValues values = new ContentValues();
        values.put("message", "");
        values.put("newmsg_count", 0);
        updateRecentChat(chatId, values, false);
        YYIMDBNotifier.getInstance().notifyMessage();
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
        return count;
    }

    /**
     * 删除一个会话：消息和最近会话
     */
    public static int deleteChat(String chatId) {
        return deleteChat(chatId, true);
    }

    public static int deleteChat(String chatId, boolean needNotify) {
        String[] args = new String[]{selfId(), JUMPHelper.getFullId(chatId)};
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ? and group_chat_id = ?", args);
        count += YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id = ? and group_chat_id = ?", args);
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyMessage();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        return count;
    }

    /**
     * 删除一个群的会话
     */
    public static void deleteChatByGroup(String chatGroupId) {
        deleteChat(chatGroupId, true);
    }

    /**
     * 删除与某人的单聊：单聊消息和对应的最近会话
     */
    public static int deleteChatByOppId(String oppId) {
        String[] args = new String[]{selfId(), JUMPHelper.getFullId(oppId), YYMessage.TYPE_CHAT};
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ? and group_chat_id = ? and chat_type = ?", args);
        count += YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id = ? and group_chat_id = ? and chat_type = ?", args);
        YYIMDBNotifier.getInstance().notifyMessage();
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
        return count;
    }

    /**
     * 删除单条消息（按pid）
     */
    public static int deleteSingleChat(String pid) {
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ? and pid = ?", new String[]{selfId(), pid});
        if (count > 0) {
            YYIMDBNotifier.getInstance().notifyMessage();
        }
        return count;
    }

    /**
     * 删除当前用户的全部消息和最近会话
     */
    public static int deleteAllChat() {
        String[] args = new String[]{selfId()};
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ?", args);
        YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id = ?", args);
        YYIMDBNotifier.getInstance().notifyMessage();
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
        return count;
    }

    /**
     * 更新群消息的阅读状态（每个用户每条消息一行）
     */
    public static void updateOrInsertMucState(YYMucMessageReadState state) {
        if (TextUtils.isEmpty(state.getUserid())) {
            state.setUserid(YYIMSessionManager.getInstance().getUserId());
        }
        ContentValues values = state.toContentValue();
        int count = YYIMDBHandler.getInstance().update(MucMessageReadStateDBTable.CONTENT_URI, values,
                "packetId = ? and userid = ?", new String[]{state.getPacketId(), values.getAsString("userid")});
        if (count == 0) {
            YYIMDBHandler.getInstance().insert(MucMessageReadStateDBTable.CONTENT_URI, values);
        }
        YYIMDBNotifier.getInstance().notifyMucMessageStateChange();
    }

    /* ------------------------------------ 未读数 ------------------------------------ */

    /**
     * 会话未读总数（免打扰的会话不计）
     *
     * @param includeNotify 是否包含工作通知、预警通知会话
     */
    public static int queryNewMessageCount(boolean includeNotify) {
        int total = 0;
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, new String[]{"group_chat_id", "newmsg_count", "is_nodistub"},
                    "self_id = ? and newmsg_count > 0", new String[]{selfId()}, null);
            while (c != null && c.moveToNext()) {
                String chatId = YMDbUtil.getString(c, "group_chat_id");
                if (YMDbUtil.getInt(c, "is_nodistub") == 1) {
                    continue;
                }
                if (!includeNotify && (JUMPHelper.isWorkNotify(chatId) || JUMPHelper.isAlertNotify(chatId))) {
                    continue;
                }
                total += YMDbUtil.getInt(c, "newmsg_count");
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return total;
    }

    /**
     * 某一会话的未读数
     */
    public static int queryNewMessageCount(String chatId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, new String[]{"newmsg_count"},
                    "self_id = ? and group_chat_id = ?", new String[]{selfId(), JUMPHelper.getFullId(chatId)}, null);
            if (c != null && c.moveToFirst()) {
                return YMDbUtil.getInt(c, "newmsg_count");
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /* ------------------------------------ 文件 ------------------------------------ */

    /**
     * 记录一个收发的文件
     */
    public static void insertFile(YYFile file) {
        YYIMDBHandler.getInstance().insert(FileDBTable.CONTENT_URI, file.toContentValues());
        YYIMDBNotifier.getInstance().notifyFile();
    }

    /**
     * 当前用户收到（0）或发出（1）的文件，新的在前
     */
    public static List<YYFile> queryFileByType(int direction) {
        List<YYFile> files = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(FileDBTable.CONTENT_URI, null, "jid = ? and direction = ?",
                    new String[]{selfId(), String.valueOf(direction)}, "date desc");
            while (c != null && c.moveToNext()) {
                files.add(new YYFile(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return files;
    }

    public static int deleteFileById(int id) {
        int count = YYIMDBHandler.getInstance().delete(FileDBTable.CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)});
        YYIMDBNotifier.getInstance().notifyFile();
        return count;
    }

    /**
     * 断点续传记录（按文件uuid）
     */
    public static YYFileHttpEntity queryFileHttp(String uuid) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI, FileHttpDBTable.ALL_COLUMNS, "ID = ?", new String[]{uuid}, null);
            if (c != null && c.moveToFirst()) {
                return new YYFileHttpEntity(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * 更新断点续传记录（values带ID），没有记录且带MD5时插入
     */
    public static void updateFileHttp(ContentValues values) {
        String id = values.getAsString("ID");
        int count = YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, values, "ID = ?", new String[]{id});
        if (count == 0 && values.containsKey("MD5")) {
            YYIMDBHandler.getInstance().insert(FileHttpDBTable.CONTENT_URI, values);
        }
    }

    /* ------------------------------------ 最近会话 ------------------------------------ */

    public static void insertOrUpdateRecentChat(YYMessage message) {
        insertOrUpdateRecentChat(message, true);
    }

    /**
     * 以该消息更新会话的最后一条内容，不改变未读数
     */
    public static void insertOrUpdateRecentChat(YYMessage message, boolean needNotify) {
        saveRecentChat(message, false, false, needNotify);
    }

    /**
     * @param needNotify   是否通知最近会话变化
     * @param keepDate     为true时即使消息比会话里的更早也写入（工作通知等以本地最新一条为准）
     */
    public static void insertOrUpdateRecentChat(YYMessage message, boolean needNotify, boolean keepDate) {
        saveRecentChat(message, false, keepDate, needNotify);
    }

    /**
     * 写入最近会话：没有行时插入，有行时只有消息不早于会话里的最后一条（或force）才改内容；
     * addUnread时未读数加一
     */
    private static synchronized void saveRecentChat(YYMessage message, boolean addUnread, boolean force, boolean needNotify) {
        if (message == null) {
            return;
        }
        ContentValues values = message.toRCContentValues();
        String self = values.getAsString("self_id");
        String chatId = values.getAsString("group_chat_id");
        Cursor c = null;
        long date = -1;
        int newMsgCount = 0;
        boolean exists = false;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, new String[]{"date", "newmsg_count"},
                    "self_id = ? and group_chat_id = ?", new String[]{self, chatId}, null);
            if (c != null && c.moveToFirst()) {
                exists = true;
                date = YMDbUtil.getLong(c, "date");
                newMsgCount = YMDbUtil.getInt(c, "newmsg_count");
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (exists) {
            if (!force && message.getDate() != null && message.getDate() < date) {
                values = new ContentValues();
            }
            if (addUnread) {
                values.put("newmsg_count", newMsgCount + 1);
            }
            if (values.size() > 0) {
                YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, values,
                        "self_id = ? and group_chat_id = ?", new String[]{self, chatId});
            }
        } else {
            values.put("newmsg_count", addUnread ? 1 : 0);
            YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, values);
        }
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 更新会话，返回更新的行数
     */
    public static int updateRecentChat(String chatId, ContentValues values, boolean needNotify) {
        int count = YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, values,
                "self_id = ? and group_chat_id = ?", new String[]{selfId(), JUMPHelper.getFullId(chatId)});
        if (needNotify && count > 0) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        return count;
    }

    /**
     * 当前用户的全部最近会话，置顶的在前，其余按时间倒序
     */
    public static List<YYRecentChat> queryRecentChat() {
        List<YYRecentChat> chats = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
                    "self_id = ?", new String[]{selfId()}, "is_top desc, date desc");
            while (c != null && c.moveToNext()) {
                chats.add(new YYRecentChat(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return chats;
    }

    /**
     * 某一会话，没有时为null
     */
    public static YYRecentChat queryRecentChat(String chatId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
                    "self_id = ? and group_chat_id = ?", new String[]{selfId(), JUMPHelper.getFullId(chatId)}, null);
            if (c != null && c.moveToFirst()) {
                return new YYRecentChat(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /* ------------------------------------ 会话设置（置顶、免打扰） ------------------------------------ */

    public static YYChatExtra queryChatExtra(String chatId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(ChatExtraDBTable.CONTENT_URI, ChatExtraDBTable.ALL_COLUMNS,
                    "user_id = ? and chat_id = ?", new String[]{selfId(), JUMPHelper.getFullId(chatId)}, null);
            if (c != null && c.moveToFirst()) {
                return new YYChatExtra(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * 保存单聊设置，并同步到最近会话的置顶、免打扰
     */
    public static void insertOrUpdateChatExtra(YYChatExtra chatExtra, boolean needNotify) {
        ContentValues values = chatExtra.toContentValues();
        String[] args = new String[]{values.getAsString("user_id"), values.getAsString("chat_id")};
        if (YYIMDBHandler.getInstance().update(ChatExtraDBTable.CONTENT_URI, values, "user_id = ? and chat_id = ?", args) == 0) {
            YYIMDBHandler.getInstance().insert(ChatExtraDBTable.CONTENT_URI, values);
        }
        updateRecentSetting(args, chatExtra.getChatTop(), chatExtra.getChatDisturb());
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyChatExtra();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 所有单聊设置统一改为chatExtra的置顶、免打扰
     */
    public static void bulkUpdateChatExtra(YYChatExtra chatExtra, boolean needNotify) {
        ContentValues values = new ContentValues();
        values.put("chat_top", chatExtra.getChatTop());
        values.put("chat_disturb", chatExtra.getChatDisturb());
        YYIMDBHandler.getInstance().update(ChatExtraDBTable.CONTENT_URI, values, "user_id = ?", new String[]{selfId()});
        ContentValues recent = new ContentValues();
        recent.put("is_top", chatExtra.getChatTop());
        recent.put("is_nodistub", chatExtra.getChatDisturb());
        YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, recent, "self_id = ? and chat_type = ?",
                new String[]{selfId(), YYMessage.TYPE_CHAT});
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyChatExtra();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    public static YYChatGroupExtra queryChatGroupExtra(String chatGroupId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(ChatGroupExtraDBTable.CONTENT_URI, ChatGroupExtraDBTable.ALL_COLUMNS,
                    "user_id = ? and chat_id = ?", new String[]{selfId(), JUMPHelper.getFullId(chatGroupId)}, null);
            if (c != null && c.moveToFirst()) {
                return new YYChatGroupExtra(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public static void insertOrUpdateChatGroupExtra(YYChatGroupExtra chatGroupExtra) {
        insertOrUpdateChatGroupExtra(chatGroupExtra, true);
    }

    /**
     * 保存群聊设置，并同步到最近会话的置顶、免打扰、收进助手
     */
    public static void insertOrUpdateChatGroupExtra(YYChatGroupExtra chatGroupExtra, boolean needNotify) {
        ContentValues values = chatGroupExtra.toContentValues();
        String[] args = new String[]{values.getAsString("user_id"), values.getAsString("chat_id")};
        if (YYIMDBHandler.getInstance().update(ChatGroupExtraDBTable.CONTENT_URI, values, "user_id = ? and chat_id = ?", args) == 0) {
            YYIMDBHandler.getInstance().insert(ChatGroupExtraDBTable.CONTENT_URI, values);
        }
        updateRecentSetting(args, chatGroupExtra.getChatTop(), chatGroupExtra.getChatDisturb());
        ContentValues recent = new ContentValues();
        recent.put("is_collect_to_assistant", chatGroupExtra.getCollectToAssistant());
        YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, recent, "self_id = ? and group_chat_id = ?", args);
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyChatGroupExtra();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    private static void updateRecentSetting(String[] selfAndChat, int top, int disturb) {
        ContentValues recent = new ContentValues();
        recent.put("is_top", top);
        recent.put("is_nodistub", disturb);
        YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, recent, "self_id = ? and group_chat_id = ?", selfAndChat);
    }

    /* ------------------------------------ 群 ------------------------------------ */

    /**
     * 保存群（每个用户每个群一行），返回是否写入成功
     */
    public static boolean insertorUpdateChatGroup(YYChatGroup chatGroup, boolean needNotify) {
        ContentValues values = chatGroup.toContentValue();
        int count = YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values, "chat_group_id = ? and jid = ?",
                new String[]{JUMPHelper.getFullId(chatGroup.getChatGroupId()), selfId()});
        boolean result = count > 0;
        if (!result) {
            values.put(YYChatGroup.ACTIVE_TS, chatGroup.getActiveTs()); // a created group's is its creation time, another new row's 0
            result = YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, values) != null;
        }
        if (result && needNotify) {
            YYIMDBNotifier.getInstance().notifyChatGroup(chatGroup.getChatGroupId());
        }
        return result;
    }

    /**
     * 更新群的部分字段
     */
    public static int updateChatGroup(String chatGroupId, ContentValues values) {
        int count = YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values, "chat_group_id = ? and jid = ?",
                new String[]{JUMPHelper.getFullId(chatGroupId), selfId()});
        if (count > 0) {
            YYIMDBNotifier.getInstance().notifyChatGroup(chatGroupId);
        }
        return count;
    }

    /**
     * 删除群（不含成员、消息）
     */
    public static int deleteChatGroup(String chatGroupId, boolean needNotify) {
        int count = YYIMDBHandler.getInstance().delete(ChatGroupDBTable.CONTENT_URI, "chat_group_id = ? and jid = ?",
                new String[]{JUMPHelper.getFullId(chatGroupId), selfId()});
        YYIMDBHandler.getInstance().delete(ChatGroupTagDBTable.CONTENT_URI, "chat_group_id = ? and jid = ?",
                new String[]{JUMPHelper.getFullId(chatGroupId), selfId()});
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyChatGroup();
        }
        return count;
    }

    /**
     * 读出群的标签设置到群上
     */
    public static void addChatGroupTag(YYChatGroup chatGroup) {
        List<String> tags = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(ChatGroupTagDBTable.CONTENT_URI, ChatGroupTagDBTable.REQUIRED_COLUMNS,
                    "chat_group_id = ? and jid = ?", new String[]{JUMPHelper.getFullId(chatGroup.getChatGroupId()), selfId()}, "chatgroup_tag");
            while (c != null && c.moveToNext()) {
                tags.add(YMDbUtil.getString(c, "chatgroup_tag"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        chatGroup.setTags(tags);
    }

    /**
     * 保存群成员（每个用户每个群每个成员一行）
     */
    public static boolean insertOrUpdateMember(YYChatGroupMember member, boolean needNotify) {
        ContentValues values = member.toContentValues();
        int count = YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                "chat_group_id = ? and id = ? and user_id = ?",
                new String[]{JUMPHelper.getFullId(member.getChatGroupId()), JUMPHelper.getFullId(member.getMemberId()), selfId()});
        boolean result = count > 0;
        if (!result) {
            result = YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values) != null;
        }
        if (result && needNotify) {
            YYIMDBNotifier.getInstance().notifyMember(member.getChatGroupId());
        }
        return result;
    }

    /**
     * 删除一个群成员
     */
    public static int deleteMember(String memberId, String chatGroupId, boolean needNotify) {
        int count = YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "chat_group_id = ? and id = ? and user_id = ?",
                new String[]{JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(memberId), selfId()});
        if (needNotify && count > 0) {
            YYIMDBNotifier.getInstance().notifyMemberDel(chatGroupId);
        }
        return count;
    }

    /**
     * 删除一个群的全部成员
     */
    public static int deleteMembersById(String chatGroupId, boolean needNotify) {
        int count = YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "chat_group_id = ? and user_id = ?",
                new String[]{JUMPHelper.getFullId(chatGroupId), selfId()});
        if (needNotify && count > 0) {
            YYIMDBNotifier.getInstance().notifyMemberDel(chatGroupId);
        }
        return count;
    }

    /* ------------------------------------ 应用信息 ------------------------------------ */

    /**
     * 保存应用消息的应用信息（名称、图标），按appKey更新或插入
     */
    public static void insertOrUpdateApp(YYMessageAppExtra app) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("appKey", app.getAppkey());
        values.put("appName", app.getAppName());
        values.put("appIcon", app.getAppIcon());
        values.put("ts", System.currentTimeMillis());
        int count = YYIMDBHandler.getInstance().update(MessageAppExtraDBTable.CONTENT_URI, values,
                "userId = ? and appKey = ?", new String[]{userId, app.getAppkey()});
        if (count == 0) {
            YYIMDBHandler.getInstance().insert(MessageAppExtraDBTable.CONTENT_URI, values);
        }
        YYIMDBNotifier.getInstance().notifyImApp();
    }

    /**
     * 清空当前用户的应用信息（如切换语言后重新加载）
     */
    public static void clearApp() {
        YYIMDBHandler.getInstance().delete(MessageAppExtraDBTable.CONTENT_URI, "userId = ?",
                new String[]{YYIMSessionManager.getInstance().getUserId()});
        MessageAppExtraManager.getInstance().clear();
        YYIMDBNotifier.getInstance().notifyImApp();
    }

    /**
     * 当前用户已存的应用信息条数
     */
    public static int getAppCounts() {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageAppExtraDBTable.CONTENT_URI, new String[]{"appKey"},
                    "userId = ?", new String[]{YYIMSessionManager.getInstance().getUserId()}, null);
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /* ------------------------------------ 组织结构 ------------------------------------ */

    /**
     * 保存组织或人员节点，同一上级下同一id只有一行
     */
    public static void insertOrUpdateStruct(YYOrgStruct struct) {
        ContentValues values = struct.toContentValues();
        values.put("user_id", YYIMSessionManager.getInstance().getUserId());
        String pid = values.getAsString("pid") == null ? "" : values.getAsString("pid");
        values.put("pid", pid);
        int count = YYIMDBHandler.getInstance().update(OrgStructDBTable.CONTENT_URI, values,
                "user_id = ? and id = ? and pid = ?", new String[]{YYIMSessionManager.getInstance().getUserId(), struct.getId(), pid});
        if (count == 0) {
            YYIMDBHandler.getInstance().insert(OrgStructDBTable.CONTENT_URI, values);
        }
    }

    /**
     * 某一组织的下级（组织在前，再按排序号）
     */
    public static List<YYOrgStruct> queryStruct(String pId) {
        return queryStructs("user_id = ? and pid = ?",
                new String[]{YYIMSessionManager.getInstance().getUserId(), pId == null ? "" : pId});
    }

    /**
     * 按名称模糊查询组织和人员
     */
    public static List<YYOrgStruct> queryStructByKey(String key) {
        return queryStructs("user_id = ? and name like ?",
                new String[]{YYIMSessionManager.getInstance().getUserId(), "%" + key + "%"});
    }

    private static List<YYOrgStruct> queryStructs(String selection, String[] args) {
        List<YYOrgStruct> structs = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, OrgStructDBTable.ALL_COLUMNS,
                    selection, args, "type asc, sort asc");
            while (c != null && c.moveToNext()) {
                structs.add(new YYOrgStruct(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return structs;
    }

    /* ------------------------------------ 消息查询 ------------------------------------ */

    /**
     * 按行号（_id）查询消息
     */
    public static YYMessage queryMessageById(Integer id) {
        List<YYMessage> list = queryMessageList("self_id = ? and _id = ?", new String[]{selfId(), String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 会话里的图片消息，按时间正序
     */
    public static List<YYMessage> queryImageMessage(String chatId) {
        return queryMessageList("self_id = ? and group_chat_id = ? and type = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(YYMessage.CONTENT_IMAGE)}, "date asc");
    }

    /**
     * 某人发来的某一类型的消息，按时间倒序
     */
    public static List<YYMessage> queryMessageByType(String fromUserId, int desType) {
        return queryMessageList("self_id = ? and opposite_id = ? and type = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(fromUserId), String.valueOf(desType)}, "date desc");
    }

    /**
     * 群里第一条@我且未读的消息（会话版本号大于sessionVersion）
     */
    public static YYMessage getFirstUnreadAtMessage(String groupId, long sessionVersion) {
        List<YYMessage> list = queryMessageList("self_id = ? and group_chat_id = ? and ISAT = ? and SESSION_VERSION > ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(groupId), String.valueOf(YYMessage.ATED), String.valueOf(sessionVersion)},
                "SESSION_VERSION asc limit 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 全部会话里内容含关键字的文本消息
     */
    public static List<YYMessage> queryMessageBykey(String search) {
        return queryMessageBykey(search, -1);
    }

    /**
     * 全部会话里内容含关键字的文本消息，最多limit条（小于等于0不限）
     */
    public static List<YYMessage> queryMessageBykey(String search, int limit) {
        return queryMessageList("self_id = ? and type = ? and message like ?" + NOT_DELETED,
                new String[]{selfId(), String.valueOf(YYMessage.CONTENT_TEXT), "%" + search + "%"},
                "date desc" + (limit > 0 ? " limit " + limit : ""));
    }

    /**
     * 某一会话里内容含关键字的文本消息
     */
    public static List<YYMessage> queryMessageBykey(String chatId, String search) {
        return queryMessageList("self_id = ? and group_chat_id = ? and type = ? and message like ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(chatId), String.valueOf(YYMessage.CONTENT_TEXT), "%" + search + "%"},
                "date desc");
    }

    /**
     * 一个会话里所有消息的时间（毫秒），从早到晚
     */
    public static List<Long> getChatMsgTimes(String chatGroupId) {
        List<Long> times = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"date"},
                    "self_id = ? and group_chat_id = ?" + NOT_DELETED,
                    new String[]{selfId(), JUMPHelper.getFullId(chatGroupId)}, "date asc");
            while (c != null && c.moveToNext()) {
                times.add(c.getLong(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return times;
    }

    /**
     * 群里某一成员发的消息
     */
    public static List<YYMessage> queryGroupMessageBykey(String groupId, String memberId) {
        return queryMessageList("self_id = ? and group_chat_id = ? and opposite_id = ?" + NOT_DELETED,
                new String[]{selfId(), JUMPHelper.getFullId(groupId), JUMPHelper.getFullId(memberId)}, "date desc");
    }

    /**
     * 个人单聊和群聊的未读数（不含公共号、系统消息）
     */
    public static int queryOwnNewMsgCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, new String[]{"newmsg_count"},
                    "self_id = ? and (chat_type = ? or chat_type = ?)", new String[]{selfId(), YYMessage.TYPE_CHAT, YYMessage.TYPE_GROUPCHAT}, null);
            while (c != null && c.moveToNext()) {
                count += c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * 撤回消息：内容类型改为撤回，记下撤回人
     */
    public static void updateMessageToRevoke(String pid, String revokeUserId) {
        ContentValues values = new ContentValues();
        values.put("type", YYMessage.CONTENT_REVOKE);
        values.put("revoke_user_id", JUMPHelper.getFullId(revokeUserId));
        updateMessage(pid, values, true);
        ContentValues recent = new ContentValues();
        recent.put("type", YYMessage.CONTENT_REVOKE);
        recent.put("revoke_user_id", JUMPHelper.getFullId(revokeUserId));
        if (YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, recent, "self_id = ? and pid = ?",
                new String[]{selfId(), pid}) > 0) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 第n新的消息的时间，不足n条时为0
     */
    public static long getTopNTime(int n) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"date"},
                    "self_id = ?", new String[]{selfId()}, "date desc limit " + (n - 1) + ",1");
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 删除早于time的消息
     */
    public static int deleteBeyondTimeMessage(long time) {
        int count = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id = ? and date < ?",
                new String[]{selfId(), String.valueOf(time)});
        if (count > 0) {
            YYIMDBNotifier.getInstance().notifyMessage();
        }
        return count;
    }

    /**
     * 批量删除会话（消息和最近会话）
     */
    public static void batchDeleteChat(List<String> chatIds, boolean needNotify) {
        for (String chatId : chatIds) {
            deleteChat(chatId, false);
        }
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyMessage();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 应用消息（带app_key）的会话，每个应用取最新一条
     */
    public static List<YYMessage> getAppTypeList() {
        List<YYMessage> all = queryMessageList("self_id = ? and app_key is not null and app_key != ''" + NOT_DELETED,
                new String[]{selfId()}, "date desc");
        List<YYMessage> result = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (YYMessage message : all) {
            Cursor c = null;
            String appKey = null;
            try {
                c = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"app_key"},
                        "self_id = ? and pid = ?", new String[]{selfId(), message.getPid()}, null);
                if (c != null && c.moveToFirst()) {
                    appKey = c.getString(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (!keys.contains(appKey)) {
                keys.add(appKey);
                result.add(message);
            }
        }
        return result;
    }

    /* ------------------------------------ 最近会话 ------------------------------------ */

    public static YYRecentChat queryRecentChatById(String chatId) {
        return queryRecentChat(chatId);
    }

    /**
     * 全部最近会话（会话列表），带出人、群和公共号，置顶的在前；memberIds（特别关注的人，可为null）不影响列表
     */
    public static List<YYRecentChat> queryRecentChatWithMembers(List<String> memberIds) {
        return queryRecentChats("self_id = ?", new String[]{selfId()}, "is_top desc, date desc");
    }

    /**
     * 最近聊过的人（或群），userIds为逗号分隔的id，最多limit条
     */
    public static List<YYRecentChat> queryRecentUser(String userIds, int limit) {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(userIds)) {
            for (String id : userIds.split(",")) {
                ids.add(JUMPHelper.getBareId(id.trim()));
            }
        }
        List<YYRecentChat> chats = new ArrayList<>();
        for (YYRecentChat chat : queryRecentUsers(-1)) {
            if (ids.isEmpty() || ids.contains(JUMPHelper.getBareId(chat.getChatGroupId()))) {
                chats.add(chat);
                if (limit > 0 && chats.size() >= limit) {
                    break;
                }
            }
        }
        return chats;
    }

    /**
     * 最近的单聊、群聊会话，带出人和群，最多limit条（小于等于0不限）
     */
    public static List<YYRecentChat> queryRecentUsers(int limit) {
        return queryRecentChats("self_id = ? and (chat_type = ? or chat_type = ?)",
                new String[]{selfId(), YYMessage.TYPE_CHAT, YYMessage.TYPE_GROUPCHAT},
                "date desc" + (limit > 0 ? " limit " + limit : ""));
    }

    private static List<YYRecentChat> queryRecentChats(String selection, String[] args, String sortOrder) {
        List<YYRecentChat> chats = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
                    selection, args, sortOrder);
            while (c != null && c.moveToNext()) {
                chats.add(new YYRecentChat(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return chats;
    }

    /* ------------------------------------ 群 ------------------------------------ */

    /**
     * 按关键字查群（名称或拼音），最多limit条（小于等于0不限）
     */
    public static List<YYChatGroup> getChatGroupByKey(List<String> keyList, int limit) {
        return ChatGroupDao.getAllChatGroupsByKey(keyList, limit, false);
    }

    /**
     * 按成员名称查群，带出成员名
     */
    public static List<YYChatGroup> getChatGroupMemberAndGroupInfo(List<String> keyList, int limit) {
        return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, 0, null);
    }

    /**
     * 团队群按关键字查询
     */
    public static List<YYChatGroup> getTeamGroupByKey(List<String> keyList, int limit) {
        return ChatGroupDao.getAllChatGroupsByKey(keyList, limit, true);
    }

    public static List<YYChatGroup> getTeamGroupMemberAndGroupInfo(List<String> keyList, int limit) {
        return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, 0, null);
    }

    /**
     * 收藏的群（chat_group_type为COLLECT_TYPE）
     */
    public static List<YYChatGroup> queryCollectChatGroups() {
        return queryChatGroups("jid = ? and chat_group_type = ?", new String[]{selfId(), String.valueOf(YYChatGroup.COLLECT_TYPE)});
    }

    public static YYChatGroup queryCollectChatgroup(String chatGroupId) {
        List<YYChatGroup> groups = queryChatGroups("jid = ? and chat_group_id = ? and chat_group_type = ?",
                new String[]{selfId(), JUMPHelper.getFullId(chatGroupId), String.valueOf(YYChatGroup.COLLECT_TYPE)});
        return groups.isEmpty() ? null : groups.get(0);
    }

    private static List<YYChatGroup> queryChatGroups(String selection, String[] args) {
        List<YYChatGroup> groups = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, null, selection, args, "ACTIVE_TS desc");
            while (c != null && c.moveToNext()) {
                groups.add(new YYChatGroup(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groups;
    }

    /**
     * 服务器返回的群列表入库（群和成员）
     */
    public static void batchInsertOrUpdateChatGroup(YYChatGroupList list) {
        if (list == null || list.getRoomItems() == null) {
            return;
        }
        for (YYChatGroupList.RoomItemsBean item : list.getRoomItems()) {
            YYChatGroup group = new YYChatGroup(item);
            insertorUpdateChatGroup(group, false);
            if (item.getMembers() != null) {
                for (YYChatGroupList.RoomItemsBean.MembersBean member : item.getMembers()) {
                    insertOrUpdateMember(new YYChatGroupMember(member, group.getChatGroupId()), false);
                }
            }
        }
        YYIMDBNotifier.getInstance().notifyChatGroup();
    }

    public static void batchDeleteChatGroup(List<String> chatGroupIds) {
        for (String chatGroupId : chatGroupIds) {
            deleteChatGroup(chatGroupId, false);
        }
        YYIMDBNotifier.getInstance().notifyChatGroup();
    }

    /**
     * 群成员入库
     */
    public static void batchInsertOrUpdateMember(List<MucMemberItem> members, String chatGroupId) {
        if (members == null) {
            return;
        }
        for (MucMemberItem item : members) {
            insertOrUpdateMember(new YYChatGroupMember(item, chatGroupId), false);
        }
        YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
    }

    public static void batchDeleteMember(List<String> memberIds, String chatGroupId) {
        for (String memberId : memberIds) {
            deleteMember(memberId, chatGroupId, false);
        }
        YYIMDBNotifier.getInstance().notifyMemberDel(chatGroupId);
    }

    /**
     * 删除这些群的全部成员
     */
    public static void batchDeleteMemberById(List<String> chatGroupIds) {
        for (String chatGroupId : chatGroupIds) {
            deleteMembersById(chatGroupId, true);
        }
    }

    /**
     * 群聊背景
     */
    public static int updateChatGroupBg(String chatGroupId, String bgImg) {
        ContentValues values = new ContentValues();
        values.put("BACK_GROUND", bgImg);
        return updateChatGroup(chatGroupId, values);
    }

    /* ------------------------------------ 人员、公共号 ------------------------------------ */

    /**
     * 读出人员的标签设置到人员上
     */
    public static void addUserTag(YYUser user) {
        List<String> tags = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(UserTagDBTable.CONTENT_URI, new String[]{"user_tag"},
                    "jid = ?", new String[]{JUMPHelper.getFullId(user.getUserId())}, "user_tag");
            while (c != null && c.moveToNext()) {
                tags.add(c.getString(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        user.setTags(tags);
    }

    public static YYPubAccount queryPubAccount(String accountId) {
        List<YYPubAccount> accounts = queryPubAccountList("user_id = ? and account_id = ?",
                new String[]{selfId(), JUMPHelper.getFullId(accountId)});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static List<YYPubAccount> queryPubAccounts() {
        return queryPubAccountList("user_id = ?", new String[]{selfId()});
    }

    /**
     * 按id查询公共号，menuEnabled大于0时只要带菜单的公共号
     */
    public static List<YYPubAccount> queryPubAccountByKey(List<String> ids, int menuEnabled) {
        List<YYPubAccount> accounts = new ArrayList<>();
        for (YYPubAccount account : queryPubAccounts()) {
            if (ids.contains(account.getAccountId())) {
                if (menuEnabled > 0 && !hasPubAccountMenu(account.getAccountId())) {
                    continue;
                }
                accounts.add(account);
            }
        }
        return accounts;
    }

    private static boolean hasPubAccountMenu(String accountId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(com.galnovex.sns.im.db.PubAccountMenuDBTable.CONTENT_URI, null,
                    "account_id = ?", new String[]{JUMPHelper.getFullId(accountId)}, null);
            return c != null && c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static List<YYPubAccount> queryPubAccountList(String selection, String[] args) {
        List<YYPubAccount> accounts = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, null, selection, args, "name");
            while (c != null && c.moveToNext()) {
                accounts.add(new YYPubAccount(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return accounts;
    }

    public static int deletePubAccount(String accountId) {
        int count = YYIMDBHandler.getInstance().delete(PubAccountDBTable.CONTENT_URI, "user_id = ? and account_id = ?",
                new String[]{selfId(), JUMPHelper.getFullId(accountId)});
        delPubAccountTag(accountId);
        YYIMDBNotifier.getInstance().notifyPubAccounts();
        return count;
    }

    public static void addPubAccountTag(String accountId, String tag) {
        ContentValues values = new ContentValues();
        values.put(PubAccountTagDBTable.RosterColumns.USER_ID, selfId());
        values.put(PubAccountTagDBTable.RosterColumns.ACCOUNT_ID, JUMPHelper.getFullId(accountId));
        values.put(PubAccountTagDBTable.RosterColumns.TAG_ID, tag);
        YYIMDBHandler.getInstance().insert(PubAccountTagDBTable.CONTENT_URI, values);
    }

    public static void delPubAccountTag(String accountId) {
        YYIMDBHandler.getInstance().delete(PubAccountTagDBTable.CONTENT_URI,
                PubAccountTagDBTable.RosterColumns.USER_ID + " = ? and " + PubAccountTagDBTable.RosterColumns.ACCOUNT_ID + " = ?",
                new String[]{selfId(), JUMPHelper.getFullId(accountId)});
    }

    /**
     * 订阅号的消息收在订阅号里，不单独计数
     */
    public static boolean isFoldPubAccountMsg(String pid) {
        YYMessage message = queryMessageByPid(pid, false);
        if (message == null || !message.isPubAccountChat()) {
            return false;
        }
        YYPubAccount account = queryPubAccount(JUMPHelper.getBareId(message.getOppoId()));
        return account != null && account.isSubscribeAccount();
    }

    /* ------------------------------------ 合并消息、消息模板 ------------------------------------ */

    /**
     * 把合并消息内容里的逐条消息存入合并消息表，归于 pid 这条消息
     */
    public static void insertCombineMessages(YYMessageContent content, String pid) {
        if (content == null || content.getMessages() == null) {
            return;
        }
        for (YYCombineMessage message : content.getMessages()) {
            message.setPid(pid);
            YYIMDBHandler.getInstance().insert(CombineMessageDBTable.CONTENT_URI, message.toContentValues());
        }
    }

    public static YYCombineMessage queryCombineMessage(String pid, String combineId) {
        List<YYCombineMessage> list = queryCombineMessageList("pid = ? and id = ?", new String[]{pid, combineId});
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<YYCombineMessage> queryCombineMessages(String pid) {
        return queryCombineMessageList("pid = ?", new String[]{pid});
    }

    private static List<YYCombineMessage> queryCombineMessageList(String selection, String[] args) {
        List<YYCombineMessage> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(CombineMessageDBTable.CONTENT_URI, CombineMessageDBTable.ALL_COLUMNS,
                    selection, args, "dateline asc");
            while (c != null && c.moveToNext()) {
                list.add(new YYCombineMessage(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public static YYMessageTemplate queryMessageTemplateById(String templateId) {
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageTemplateDBTable.CONTENT_URI, MessageTemplateDBTable.ALL_COLUMNS,
                    "template_id = ?", new String[]{templateId}, null);
            if (c != null && c.moveToFirst()) {
                return new YYMessageTemplate(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * 消息模板按template_id更新或插入，全部写完后回调
     */
    public static void saveOrUpdateMessageTemplate(final List<YYMessageTemplate> templates, final YYIMCallBack callBack) {
        try {
            YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                @Override
                public void run() {
                    for (YYMessageTemplate template : templates) {
                        ContentValues values = template.toContentValues();
                        if (YYIMDBHandler.getInstance().update(MessageTemplateDBTable.CONTENT_URI, values,
                                "template_id = ?", new String[]{template.getId()}) <= 0) {
                            YYIMDBHandler.getInstance().insert(MessageTemplateDBTable.CONTENT_URI, values);
                        }
                    }
                }
            });
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            if (callBack != null) {
                callBack.onError(-1, e.getMessage());
            }
            return;
        }
        if (callBack != null) {
            callBack.onSuccess(templates);
        }
    }

    /* ------------------------------------ 会议记录 ------------------------------------ */

    public static void insertOrUpdateNetMeetingRecord(YYVoipPubAccountContent content) {
        if (content == null || content.getContent() == null) {
            return;
        }
        YYVoipPubAccountContent.ContentEntity entity = content.getContent();
        ContentValues values = new ContentValues();
        values.put("channel_id", entity.getChannelId());
        values.put("userId", selfId());
        values.put("topic", entity.getTopic());
        values.put("type", entity.getType());
        values.put("operator", entity.getOperator());
        values.put("create_time", entity.getCreateTime());
        values.put("message_date", entity.getMessageDate());
        values.put("chatgroup_id", entity.getChatGroupId());
        values.put("CREATOR", entity.getUserId());
        int count = YYIMDBHandler.getInstance().update(NetMeetingRecordDBTable.CONTENT_URI, values,
                "channel_id = ? and userId = ?", new String[]{entity.getChannelId(), selfId()});
        if (count > 0) {
            YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
        } else if (YYIMDBHandler.getInstance().insert(NetMeetingRecordDBTable.CONTENT_URI, values) != null) {
            YYIMDBNotifier.getInstance().notifyMetMeetingRecordInsert(content);
        }
    }

    /**
     * 会议记录分页，按消息时间倒序；chatId为空时查全部
     */
    public static List<YYVoipPubAccountContent> queryNetMeetingRecords(String chatId, int start, int count) {
        List<YYVoipPubAccountContent> records = new ArrayList<>();
        String selection = "userId = ?";
        String[] args = new String[]{selfId()};
        if (!TextUtils.isEmpty(chatId)) {
            selection += " and chatgroup_id = ?";
            args = new String[]{selfId(), chatId};
        }
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(NetMeetingRecordDBTable.CONTENT_URI, null, selection, args,
                    "message_date desc limit " + start + "," + count);
            while (c != null && c.moveToNext()) {
                YYVoipPubAccountContent.ContentEntity entity = new YYVoipPubAccountContent.ContentEntity();
                entity.setChannelId(YMDbUtil.getString(c, "channel_id"));
                entity.setTopic(YMDbUtil.getString(c, "topic"));
                entity.setType(YMDbUtil.getString(c, "type"));
                entity.setOperator(YMDbUtil.getString(c, "operator"));
                entity.setCreateTime(YMDbUtil.getLong(c, "create_time"));
                entity.setMessageDate(YMDbUtil.getLong(c, "message_date"));
                entity.setChatGroupId(YMDbUtil.getString(c, "chatgroup_id"));
                entity.setUserId(YMDbUtil.getString(c, "CREATOR"));
                YYVoipPubAccountContent content = new YYVoipPubAccountContent();
                content.setContent(entity);
                records.add(content);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    /**
     * 清空当前用户的会议记录
     */
    public static int delVoipNotifyMessage() {
        int count = YYIMDBHandler.getInstance().delete(NetMeetingRecordDBTable.CONTENT_URI, "userId = ?", new String[]{selfId()});
        YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
        return count;
    }

    /* ------------------------------------ 云盘 ------------------------------------ */

    public static YYCloudFile queryCloudFile(String id, String owner) {
        List<YYCloudFile> files = queryCloudFileList(YYCloudFile.ID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?", new String[]{id, owner});
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * 目录下的全部文件和子目录
     */
    public static List<YYCloudFile> queryCloudFiles(String owner, String parentDirId) {
        return queryCloudFileList(YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?", new String[]{parentDirId, owner});
    }

    /**
     * 目录下的子目录
     */
    public static List<YYCloudFile> queryCloudDirFiles(String owner, String parentDirId) {
        return queryCloudFileList(YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ? and " + YYCloudFile.ISDIR + " = 1",
                new String[]{parentDirId, owner});
    }

    private static List<YYCloudFile> queryCloudFileList(String selection, String[] args) {
        List<YYCloudFile> files = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS, selection, args,
                    YYCloudFile.ISDIR + " desc, " + YYCloudFile.MODIFY_DATE + " desc");
            while (c != null && c.moveToNext()) {
                files.add(new YYCloudFile(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return files;
    }

    /**
     * 文件或目录按 id、所在目录、所有者更新或插入
     */
    public static void insertOrUpdateCloudFile(YYCloudFile file) {
        ContentValues values = file.toContentValues();
        if (TextUtils.isEmpty(file.getLocalPath())) {
            values.remove(YYCloudFile.LOCAL_PATH);
        }
        int count = YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values,
                YYCloudFile.ID + " = ? and " + YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?",
                new String[]{file.getId(), file.getParentDirId() == null ? "" : file.getParentDirId(), file.getParentOwner()});
        if (count <= 0) {
            YYIMDBHandler.getInstance().insert(CloudFileDBTable.CONTENT_URI, values);
        }
        YYIMDBNotifier.getInstance().notifyCloudFile();
    }

    /**
     * 更新目录（按目录id和所有者）
     */
    public static int updateCloudDirFile(String dirId, String owner, ContentValues values) {
        int count = YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values,
                YYCloudFile.ID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ? and " + YYCloudFile.ISDIR + " = 1",
                new String[]{dirId, owner});
        YYIMDBNotifier.getInstance().notifyCloudFile();
        return count;
    }

    public static int updateCloudFile(String id, String parentDirId, String owner, ContentValues values) {
        int count = YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values,
                YYCloudFile.ID + " = ? and " + YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?",
                new String[]{id, parentDirId, owner});
        YYIMDBNotifier.getInstance().notifyCloudFile();
        return count;
    }

    /**
     * 文件的本地路径
     */
    public static int updateCloudFile(String id, String parentDirId, String owner, String localPath) {
        ContentValues values = new ContentValues();
        values.put(YYCloudFile.LOCAL_PATH, localPath);
        return updateCloudFile(id, parentDirId, owner, values);
    }

    /**
     * 文件移到新目录
     */
    public static int updateCloudFile(YYCloudFile file, String newDirId) {
        ContentValues values = new ContentValues();
        values.put(YYCloudFile.PARENTDIRID, newDirId);
        return updateCloudFile(file.getId(), file.getParentDirId(), file.getParentOwner(), values);
    }

    public static int deleteCloudFile(String id, String parentDirId, String owner) {
        int count = YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI,
                YYCloudFile.ID + " = ? and " + YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?",
                new String[]{id, parentDirId, owner});
        YYIMDBNotifier.getInstance().notifyCloudFile();
        return count;
    }

    /**
     * 删除目录下的全部文件，子目录连同其内容一并删除
     */
    public static void deleteBelongToCloudDirFile(String dirId, String owner) {
        for (YYCloudFile dir : queryCloudDirFiles(owner, dirId)) {
            deleteBelongToCloudDirFile(dir.getId(), owner);
        }
        YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI,
                YYCloudFile.PARENTDIRID + " = ? and " + YYCloudFile.PARENT_OWNER + " = ?", new String[]{dirId, owner});
        YYIMDBNotifier.getInstance().notifyCloudFile();
    }

    /* ------------------------------------ 待办 ------------------------------------ */

    private static String todoUser() {
        return YYIMSessionManager.getInstance().getFullUserId();
    }

    private static void saveTodoItem(YYTodoItem item) {
        ContentValues values = item.toContentValue();
        if (YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, values, "userId = ? and todo_id = ?",
                new String[]{todoUser(), String.valueOf(item.getId())}) <= 0) {
            YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, values);
        }
    }

    /**
     * 增量待办入库，记下本次同步时间和未读数
     */
    public static void processTodoIncrementalData(YYToDoList list) {
        if (list == null || list.getResult() == null) {
            return;
        }
        batchUpdateOrInsertTodoData(list.getResult());
        YYIMSettings.getInstance().setTodoIncrementalTs(list.getResult().getSyncTime());
        JUMPHelper.updateTodoNewCount((int) list.getResult().getUnReadCount());
        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
    }

    public static void batchUpdateOrInsertTodoData(YYToDoList.ResultBean result) {
        if (result == null || result.getItems() == null) {
            return;
        }
        for (YYToDoList.ResultBean.ItemsBean item : result.getItems()) {
            saveTodoItem(new YYTodoItem(item, result.getSyncTime(), result.getUnReadCount()));
        }
        if (result.getLatestReadTs() > 0) {
            batchUpdateTodoReadStates(result.getLatestReadTs(), false);
        }
    }

    public static void batchUpdateOrInsertTodoData(YYTodoHistory history) {
        if (history == null || history.getResult() == null) {
            return;
        }
        for (YYTodoHistory.ResultBean item : history.getResult()) {
            saveTodoItem(new YYTodoItem(item));
        }
        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
    }

    /**
     * 创建时间不晚于ts的待办都标为已读
     */
    public static void batchUpdateTodoReadStates(long ts, boolean needNotify) {
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, values, "userId = ? and createTime <= ?",
                new String[]{todoUser(), String.valueOf(ts)});
        if (needNotify) {
            YYIMDBNotifier.getInstance().notifyTodoCenterStateChange();
        }
    }

    public static void updateTodoItemToRead(YYTodoItem item) {
        UpdateOrInsertTodoItemDB(item.getId());
        YYIMDBNotifier.getInstance().notifyTodoCenterStateChange();
    }

    /**
     * 一条待办标为已读
     */
    public static void UpdateOrInsertTodoItemDB(int id) {
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, values, "userId = ? and todo_id = ?",
                new String[]{todoUser(), String.valueOf(id)});
    }

    /**
     * 最新的一条待办
     */
    public static YYTodoItem getTodoOfMaxTs() {
        List<YYTodoItem> items = queryTodoItems("userId = ?", new String[]{todoUser()}, "createTime desc limit 1");
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * 最新的一条待办；mustRead为1时只看未读的
     */
    public static YYTodoItem getLastTodoItems(int mustRead) {
        List<YYTodoItem> items = mustRead == 1
                ? queryTodoItems("userId = ? and readStatus = 0", new String[]{todoUser()}, "createTime desc limit 1")
                : queryTodoItems("userId = ?", new String[]{todoUser()}, "createTime desc limit 1");
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * 某一类待办（类型为空时全部）的[begin, end)段，end小于0时到最后；mustRead为1时只要未读的
     */
    public static List<YYTodoItem> getTodoItems(String todoType, int begin, int end, int mustRead) {
        StringBuilder selection = new StringBuilder("userId = ?");
        List<String> args = new ArrayList<>();
        args.add(todoUser());
        if (!TextUtils.isEmpty(todoType)) {
            selection.append(" and typeName = ?");
            args.add(todoType);
        }
        if (mustRead == 1) {
            selection.append(" and readStatus = 0");
        }
        String order = "createTime desc" + (end >= 0 ? " limit " + begin + "," + (end - begin) : "");
        return queryTodoItems(selection.toString(), args.toArray(new String[0]), order);
    }

    /**
     * 标题或内容含关键字的待办
     */
    public static List<YYTodoItem> getTodoItems(String key, int mustRead) {
        String selection = "userId = ? and (title like ? or content like ?)" + (mustRead == 1 ? " and readStatus = 0" : "");
        return queryTodoItems(selection, new String[]{todoUser(), "%" + key + "%", "%" + key + "%"}, "createTime desc");
    }

    private static List<YYTodoItem> queryTodoItems(String selection, String[] args, String sortOrder) {
        List<YYTodoItem> items = new ArrayList<>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, selection, args, sortOrder);
            while (c != null && c.moveToNext()) {
                items.add(new YYTodoItem(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    // ---------------------------------------------------------------------------------------
    // 表情：表情包（emoticon_set 表）和其中的表情（emoticon 表），都按当前用户区分。收藏的表情放在
    // albumId 为 favourite_emoticon_set 的“表情包”里，不在 emoticon_set 表中。
    // ---------------------------------------------------------------------------------------

    private static String emoticonUserId() {
        return YYIMSessionManager.getInstance().getUserId();
    }

    private static List<EmoticonEntity> queryEmoticons(String selection, String[] selectionArgs, String sortOrder) {
        List<EmoticonEntity> list = new ArrayList<EmoticonEntity>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(EmoticonDBTable.CONTENT_URI, EmoticonDBTable.ALL_COLUMNS, selection, selectionArgs, sortOrder);
            while (c != null && c.moveToNext()) {
                list.add(new EmoticonEntity(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static List<EmoticonSetEntity> queryEmoticonSets(String selection, String[] selectionArgs) {
        List<EmoticonSetEntity> list = new ArrayList<EmoticonSetEntity>();
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(EmoticonSetDBTable.CONTENT_URI, EmoticonSetDBTable.ALL_COLUMNS, selection, selectionArgs, EmoticonSetDBTable.DEFAULT_SORT_ORDER);
            while (c != null && c.moveToNext()) {
                list.add(new EmoticonSetEntity(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 同一用户、同一表情包中 id 相同的表情只存一条：有则更新，无则插入。表情没有 userId 时记为当前用户。
     *
     * @param needNotify 是否广播表情列表变化
     */
    public static void insertOrUpdateEmoticon(EmoticonEntity entity, boolean needNotify) {
        if (TextUtils.isEmpty(entity.getUserId())) {
            entity.setUserId(emoticonUserId());
        }
        ContentValues values = entity.toContentValues();
        int count = YYIMDBHandler.getInstance().update(EmoticonDBTable.CONTENT_URI, values,
                "id = ? and albumId = ? and userId = ?", new String[]{entity.getId(), entity.getAlbumId(), entity.getUserId()});
        if (count <= 0) {
            YYIMDBHandler.getInstance().insert(EmoticonDBTable.CONTENT_URI, values);
        }
        if (needNotify) {
            YYIMDBNotifier.sendBroadcast("update_emoticon_list", 1);
        }
    }

    /**
     * 表情包按 albumId 有则更新，无则插入，总是记在当前用户名下
     */
    public static void insertOrUpdateEmoticonSet(EmoticonSetEntity entity, boolean needNotify) {
        String userId = emoticonUserId();
        entity.setUserId(userId);
        ContentValues values = entity.toContentValues();
        int count = YYIMDBHandler.getInstance().update(EmoticonSetDBTable.CONTENT_URI, values,
                "albumId = ? and userId = ?", new String[]{entity.getAlbumId(), userId});
        if (count <= 0) {
            YYIMDBHandler.getInstance().insert(EmoticonSetDBTable.CONTENT_URI, values);
        }
        if (needNotify) {
            YYIMDBNotifier.sendBroadcast("update_emoticon_list", 1);
        }
    }

    /**
     * 当前用户各表情包中 id 为 emoticonId 的表情，没有时为空列表
     */
    public static List<EmoticonEntity> queryEmoticonByID(String emoticonId) {
        return queryEmoticons("id = ? and userId = ?", new String[]{emoticonId, emoticonUserId()}, EmoticonDBTable.DEFAULT_SORT_ORDER);
    }

    /**
     * 名称与输入文字相同的表情，用于输入时的表情提示
     */
    public static List<EmoticonEntity> queryEmoticonByText(String text) {
        return queryEmoticons("name = ? and userId = ?", new String[]{text, emoticonUserId()}, EmoticonDBTable.DEFAULT_SORT_ORDER);
    }

    public static List<EmoticonEntity> queryEmoticonByLocalPath(String localPath) {
        return queryEmoticons("localPath = ? and userId = ?", new String[]{localPath, emoticonUserId()}, EmoticonDBTable.DEFAULT_SORT_ORDER);
    }

    public static List<EmoticonEntity> queryCurrentUserEmoticonList(String albumId) {
        return queryCurrentUserEmoticonList(albumId, true);
    }

    /**
     * 当前用户某个表情包中的表情，按 sequence 排序
     *
     * @param isAsc true 为升序，false 为降序
     */
    public static List<EmoticonEntity> queryCurrentUserEmoticonList(String albumId, boolean isAsc) {
        return queryEmoticons("albumId = ? and userId = ?", new String[]{albumId, emoticonUserId()}, isAsc ? "sequence ASC" : "sequence DESC");
    }

    /**
     * 当前用户可以使用的表情包，按 sequence 升序
     */
    public static List<EmoticonSetEntity> queryCurrentUserEmoticonSet() {
        return queryEmoticonSets("userId = ? and couldUse = 1", new String[]{emoticonUserId()});
    }

    /**
     * 当前用户已下载但不能再使用的表情包
     */
    public static List<EmoticonSetEntity> queryNotUseableEmoticonSet() {
        return queryEmoticonSets("userId = ? and couldUse = 0", new String[]{emoticonUserId()});
    }

    /**
     * 当前用户的全部表情包（不论能否使用），按 sequence 升序
     */
    public static List<EmoticonSetEntity> queryAllEmoticonList() {
        return queryEmoticonSets("userId = ?", new String[]{emoticonUserId()});
    }

    /**
     * 当前用户 albumId 对应的表情包，没有时为 null
     */
    public static EmoticonSetEntity queryEmoticonSet(String albumId) {
        List<EmoticonSetEntity> list = queryEmoticonSets("albumId = ? and userId = ?", new String[]{albumId, emoticonUserId()});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 修改当前用户某个表情的排列序号
     */
    public static int updateEmoticonSequence(String emoticonId, Integer sequence) {
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        return YYIMDBHandler.getInstance().update(EmoticonDBTable.CONTENT_URI, values,
                "id = ? and userId = ?", new String[]{emoticonId, emoticonUserId()});
    }

    /**
     * 从当前用户的收藏中删除这些表情
     *
     * @return 删除的条数
     */
    public static int delEmoticon(List<String> emoticonIds) {
        int count = 0;
        for (String emoticonId : emoticonIds) {
            count += YYIMDBHandler.getInstance().delete(EmoticonDBTable.CONTENT_URI, "id = ? and albumId = ? and userId = ?",
                    new String[]{emoticonId, EmoticonSetDBTable.FAVOURITE_EMOTICON_SET_ALBUM_ID, emoticonUserId()});
        }
        return count;
    }

    /**
     * 删除当前用户的一个表情包及其中的表情
     */
    public static int delEmoticonSet(String albumId) {
        String userId = emoticonUserId();
        YYIMDBHandler.getInstance().delete(EmoticonDBTable.CONTENT_URI, "albumId = ? and userId = ?", new String[]{albumId, userId});
        return YYIMDBHandler.getInstance().delete(EmoticonSetDBTable.CONTENT_URI, "albumId = ? and userId = ?", new String[]{albumId, userId});
    }

    /**
     * 清空当前用户收藏的表情
     */
    public static int deleteAllFavouriteEmoticon() {
        return YYIMDBHandler.getInstance().delete(EmoticonDBTable.CONTENT_URI, "albumId = ? and userId = ?",
                new String[]{EmoticonSetDBTable.FAVOURITE_EMOTICON_SET_ALBUM_ID, emoticonUserId()});
    }
}
