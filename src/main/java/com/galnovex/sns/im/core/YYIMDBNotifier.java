/*
 * Turns database-change events into broadcasts that only this app receives, and merges bursts of
 * the same event into one broadcast. Callers mark an action as pending in notifyMap, or store one
 * payload for it in paramNotifyMap, then call runTask. runTask schedules a TimerTask on a shared
 * daemon Timer, and when it fires it broadcasts each pending action and clears it. Some methods,
 * such as message insert, roster delete, chat group with data, user deliver and meeting-record
 * insert, also or only send a broadcast at once, with data attached. USER_CHANGE can be held back
 * further through shouldNotify and userDefaultTime.
 */
package com.galnovex.sns.im.core;

import android.content.Intent;

import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class YYIMDBNotifier {
    private static final String TAG = "YYIMDBNotifier";
    
    /**
     * True from the moment a task is scheduled until that task starts running, so calls with
     * restart false in between do not stack up extra tasks.
     */
    private volatile boolean isRunning = false;

    /**
     * Daemon timer with a single worker thread, so every scheduled flush runs in order off the
     * caller's thread and never keeps the process alive.
     */
    private Timer timer = new Timer(true);

    /**
     * Prefix for every action string; it stays empty if JUMPHelper.getPreTag throws in the static
     * block below.
     */
    public static String PRE_TAG = "";

    private static YYIMDBNotifier instance = new YYIMDBNotifier();

    /**
     * Maps each action to a pending flag. Entries are set back to false after sending and are
     * never removed, so each flush walks every action seen so far.
     */
    private static ConcurrentHashMap<String, Boolean> notifyMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Maps each action to its latest payload. A second put before the flush replaces the first, so
     * only the last id is broadcast for that action.
     */
    private static ConcurrentHashMap<String, Serializable> paramNotifyMap = new ConcurrentHashMap<String, Serializable>();

    //公共延迟时间
    private static int DEFAULT_NOTIFY_TIME = 500;

    //对我信息每次延迟时间
    private static int DEFAULT_USER_NOTIFY_TIME = 500;
    //对我信息当前延迟时间
    private static int userDefaultTime = DEFAULT_USER_NOTIFY_TIME;

    static {
        // This block must stay above the action-string fields: static initializers run in text
        // order, and the fields read PRE_TAG when they are built.
        try {
            PRE_TAG = JUMPHelper.getPreTag();
        } catch (Exception e) {
        }
    }

    /**
     * ChatMessage 表有数据变化
     */
    public static String MESSAGE_ADD = PRE_TAG + MessageDBTable.AUTHORITY + ".INSERT";
    /**
     * 更新 ChatMessage 表有数据变化
     */
    public static String MESSAGE_UPDATE = PRE_TAG + MessageDBTable.AUTHORITY + ".UPDATE";
    /**
     * ChatMessage 表有数据变化
     */
    public static String MESSAGE_CHANGE = PRE_TAG + MessageDBTable.AUTHORITY;
    /**
     * 对单个消息的发送,再发送,删除操作
     */
    public static String MESSAGE_SINGLE_PENDING_STATE_CHANGE = PRE_TAG + MessageDBTable.AUTHORITY
            + ".SINGLE_STATE";
    /**
     * 对批量消息的发送,再发送,删除操作
     */
    public static String MESSAGE_BATCH_PENDING_STATE_CHANGE = PRE_TAG + MessageDBTable.AUTHORITY
            + ".BATCH_STATE";

    /**
     * YYRoster 表有数据变化
     */
    public static String ROSTER_CHANGE = PRE_TAG + RosterDBTable.AUTHORITY;
    /**
     * YYRoster 表删除数据
     */
    public static String ROSTER_DEL = PRE_TAG + RosterDBTable.AUTHORITY + ".DEL";

    /**
     * User 表有数据变化
     */
    public static String USER_CHANGE = PRE_TAG + UserDBTable.AUTHORITY;

    /**
     * ChatGroup 表有数据变化
     */
    public static String CHAT_GROUP_CHANGE = PRE_TAG + ChatGroupDBTable.AUTHORITY;

    /**
     * YYChatGroupMember 表有数据变化
     */
    public static String MEMBER_CHANGE = PRE_TAG + ChatGroupMemberDBTable.AUTHORITY;

    /**
     * Sent through paramNotifyMap, so the broadcast carries the member id as an extra keyed by
     * this action string.
     */
    public static String MEMBER_ADD = PRE_TAG + ChatGroupMemberDBTable.AUTHORITY + ".INSERT";

    public static String MEMBER_DEL = PRE_TAG + ChatGroupMemberDBTable.AUTHORITY + ".DEL";

    /**
     * YYIMFile 表有数据变化
     */
    public static String FILE_CHANGE = PRE_TAG + FileDBTable.AUTHORITY;

    public static String ROSTER_INVITE_CHANGE = PRE_TAG + RosterInviteDBTable.AUTHORITY;

    public static String CHAT_EXTRA_CHANGE = PRE_TAG + ChatExtraDBTable.AUTHORITY;

    /**
     * Same string as CHAT_GROUP_CHANGE, so notifyChatGroupExtra and notifyChatGroup() set the same
     * pending flag and receivers cannot tell them apart.
     */
    public static String CHAT_GROUP_EXTRA_CHANGE = PRE_TAG + ChatGroupDBTable.AUTHORITY;

    public static String PUB_ACCOUNT_CHANGE = PRE_TAG + PubAccountDBTable.AUTHORITY;
    public static String CLOUD_FILE_CHANGE = PRE_TAG + CloudFileDBTable.AUTHORITY;
    public static String RECENT_CHAT_CHANGE = PRE_TAG + RecentMessageDBTable.AUTHORITY;
    public static String NETMEETING_RECORD_INSERT = PRE_TAG + NetMeetingRecordDBTable.AUTHORITY+".INSERT";
    public static String NETMEETING_RECORD_UPDATE = PRE_TAG + NetMeetingRecordDBTable.AUTHORITY+".UPDATE";
    public static String HISTORY_MESSAGE_UPDATE = PRE_TAG + MessageDBTable.AUTHORITY + ".historyUpdate";

    public static String SILENCE_MODE_INIT = PRE_TAG + ".silence_mode_init";

    public static String MULTI_NO_PUSH = PRE_TAG + ".multi_no_push";
    public static String CHAT_GROUP_CHANGE_WITH_DATA = PRE_TAG + ChatGroupDBTable.AUTHORITY + "_withdata";

    /**
     * 用户上账广播
     */
    public static String USER_ONLIN_EDELIVER = PRE_TAG + ".user_onlin_edeliver";

    /**
     * 消息状态
     */
    public static String MUC_MESSAGE_STATE_CHANGE = PRE_TAG + ".muc_message_state_change";
    /**
     * 组合转发数据
     */
    public static String COMBINE_MESSAGE = PRE_TAG + ".combine_message";

    public static String GET_IM_APP = PRE_TAG + ".get_im_app";

    /**
     * 移动待办变化
     */
    public static String TODO_CENTER_CHANGE = PRE_TAG + ".todo_center_change";
    public static String TODO_CENTER_STATE_CHANGE = PRE_TAG + ".todo_center_state_change";

    public static String MUC_TASK_CREATE = PRE_TAG + ".mucTaskCreate";
    public static String MUC_TASK_REVOKE = PRE_TAG + ".mucTaskRevoke";
    public static String MUC_TASK_COMPLETE = PRE_TAG  +".mucTaskComplete";
    public static String MUC_TASK_PROCESSING = PRE_TAG  +".mucTaskProcessing";
    public static String MUC_TASK_CHANGE = PRE_TAG  +".muc_task_change";


    private YYIMDBNotifier() {
    }

    /***
     * 判断是否应该刷新
     * @param action
     * @return true，则刷新，false则不刷新
     */
    private boolean shouldNotify(String action) {

        // Holds USER_CHANGE back by counting userDefaultTime down in steps of DEFAULT_NOTIFY_TIME.
        // With both at 500, 500 - 500 = 0, so it resets and sends at once. With a user time of
        // 1500, it would step to 1000 and 500, rescheduling each time, and send when it reaches 0.
        if (action.equals(YYIMDBNotifier.USER_CHANGE)) {
            userDefaultTime = userDefaultTime - DEFAULT_NOTIFY_TIME;
            if (userDefaultTime > 0) {
                /**
                 * 重启定时器
                 */
                runTask(userDefaultTime, true);
                // The flag in notifyMap stays true, so the rescheduled task tries this action
                // again.
                return false;
            }

            YYIMDBNotifier.resetNotifyTime(action);
            return true;
        }
        return true;
    }


    /***
     * 重置刷新时间
     * @param action
     */
    private static void resetNotifyTime(String action) {
        if (action.equals(YYIMDBNotifier.USER_CHANGE)) {
            userDefaultTime = DEFAULT_USER_NOTIFY_TIME;
        }
    }

    public static synchronized YYIMDBNotifier getInstance() {
        return instance;
    }

    /**
     * 执行主要的刷新程序
     *
     * @param delay
     * @param restart  true 如果running的时候，强制重启
     */
    private void runTask(int delay, boolean restart) {
        // With restart true, a second task is scheduled even while one is pending. The later task
        // then sends only what was marked after the earlier one cleared its flags.
        if (restart || !isRunning) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cleared before the loops, so a notify that comes in while this run is
                    // sending schedules a new task instead of being lost.
                    isRunning = false;
                    for (String action : notifyMap.keySet()) {
                        // Unboxing cannot meet null here, because keys come from this map's own
                        // keySet and are never removed.
                        boolean needRefresh = notifyMap.get(action);
                        // The && short-circuits, so the USER_CHANGE countdown only moves when a
                        // user change is really pending.
                        if (needRefresh && shouldNotify(action)) {
                            notifyMap.put(action, false);
                            sendBroadcast(action);
                        }
                    }

                    //带参数的通知，参数一并发送
                    for (String action : paramNotifyMap.keySet()) {
                        if (shouldNotify(action)) {
                            Serializable param = paramNotifyMap.get(action);
                            YYIMDBNotifier.sendBroadcast(action, param);
                            // Removes the entry only if it still holds the payload just sent, so a
                            // newer payload stored in the meantime is kept.
                            paramNotifyMap.remove(action, param);
                        }
                    }
                }
            }, delay);
            isRunning = true;
        }
    }

    /**
     * 用户上下账的通知
     *
     * @param category
     * @param attributes
     */
    public void notifyUserDeliver(String category, Map<String, Object> attributes) {
        // Sent at once, with no merging. attributes must be a Serializable Map implementation such
        // as HashMap, or the cast throws ClassCastException.
        Intent intent = new Intent(USER_ONLIN_EDELIVER);
        intent.putExtra("category", category);
        intent.putExtra("attributes", (Serializable) attributes);
        sendAppBroadcast(intent);
        YYIMLogger.d(TAG, "send broadcast: notifyUserDeliver ");
    }

    public void notifyTodoCenterChange() {
        notifyMap.put(TODO_CENTER_CHANGE, true);
        // restart true: each call schedules a new flush even when one is already pending.
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    public void notifyTodoCenterStateChange() {
        notifyMap.put(TODO_CENTER_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    public void notifyCombineMessage() {
        notifyMap.put(COMBINE_MESSAGE, true);
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    public void notifyMessage() {
        notifyMap.put(MESSAGE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyHistoryMessage() {
        notifyMap.put(HISTORY_MESSAGE_UPDATE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageInsert(YYMessage message) {
        // Queues the merged MESSAGE_CHANGE first, so it goes out even when message is null and the
        // direct MESSAGE_ADD is skipped.
        notifyMessage();

        if (message == null) {
            return;
        }

        Intent intent = new Intent(MESSAGE_ADD);
        String groupId;
        // 方向为 1 时取接收方，否则取发送方
        if (message.getDirection().intValue() == 1) {
            groupId = JUMPHelper.getBareId(message.getToId());
        } else {
            groupId = JUMPHelper.getBareId(message.getFromId());
        }
        intent.putExtra(groupId, message);
        intent.putExtra("group_chat_id", groupId);
        sendAppBroadcast(intent);
        YYIMLogger.d(TAG, "notifyMetMeetingRecordInsert, action is:MESSAGE_ADD");

    }

    public void notifyMessageSinglePendingStateChange() {
        notifyMap.put(MESSAGE_SINGLE_PENDING_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageBatchPendingStateChange() {
        notifyMap.put(MESSAGE_BATCH_PENDING_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifySilenceInit() {
        notifyMap.put(SILENCE_MODE_INIT, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMultiNoPush() {
        notifyMap.put(MULTI_NO_PUSH, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMucMessageStateChange() {
        notifyMap.put(MUC_MESSAGE_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMetMeetingRecordInsert(YYVoipPubAccountContent content) {
        Intent intent = new Intent(NETMEETING_RECORD_INSERT);
        // The content is attached under the bare chat group id as key, so receivers look it up
        // with the id of the chat they show.
        String mucGroupId = content.getContent().getChatGroupId();
        intent.putExtra(JUMPHelper.getBareId(mucGroupId), content);
        sendAppBroadcast(intent);
        YYIMLogger.d(TAG, "notifyMetMeetingRecordInsert, action is:NETMEETING_RECORD_INSERT");

    }

    public void notifyMetMeetingRecordUpdate() {
        notifyMap.put(NETMEETING_RECORD_UPDATE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyRecentChatChange() {
        notifyMap.put(RECENT_CHAT_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageUpdate() {
        // Sends MESSAGE_UPDATE at once and also queues the merged MESSAGE_CHANGE for listeners of
        // the table as a whole.
        notifyMessage();
        Intent intent = new Intent(MESSAGE_UPDATE);
        sendAppBroadcast(intent);
    }

    public void notifyFile() {
        notifyMap.put(FILE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMember(String chatGroupMemberUId) {
        // Only the latest member id per action survives until the flush.
        paramNotifyMap.put(MEMBER_CHANGE, chatGroupMemberUId);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMemberInsert(String chatGroupMemberUId) {
        paramNotifyMap.put(MEMBER_ADD, chatGroupMemberUId);
        // Stores MEMBER_ADD, then MEMBER_CHANGE through notifyMember, so one flush broadcasts both
        // actions with the same id.
        notifyMember(chatGroupMemberUId);
    }

    public void notifyMemberDel(String chatGroupMemberUId) {
        paramNotifyMap.put(MEMBER_DEL, chatGroupMemberUId);
        notifyMember(chatGroupMemberUId);
    }

    public void notifyChatGroup(String chatGroupId) {
        // Uses paramNotifyMap under the same action as notifyChatGroup(), so one flush may send
        // CHAT_GROUP_CHANGE twice: once plain and once with the group id.
        paramNotifyMap.put(CHAT_GROUP_CHANGE, chatGroupId);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroup() {
        notifyMap.put(CHAT_GROUP_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroup(YYChatGroup chatGroup) {
        // Queues the merged plain change and then sends the group object at once under a separate
        // action.
        notifyChatGroup();
        Intent intent = new Intent(CHAT_GROUP_CHANGE_WITH_DATA);
        intent.putExtra("chatgroup", chatGroup);
        YYIMLogger.d(TAG, "notifyRotserDel, action is:CHAT_GROUP_CHANGE_WITH_DATA");
        sendAppBroadcast(intent);
    }

    /**
     * 通讯录变化之后，通知进行相关刷新操作
     */
    public void notifyRoster() {
        notifyMap.put(ROSTER_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyRotserDel(List<String> removeDeleteList) {
        notifyRoster();
        Intent intent = new Intent(ROSTER_DEL);
        // The list must be a Serializable implementation such as ArrayList, or the cast throws.
        intent.putExtra("userId", (Serializable) removeDeleteList);
        YYIMLogger.d(TAG, "notifyRotserDel, action is:ROSTER_DEL");
        sendAppBroadcast(intent);

    }

    public void notifyUser() {
        // This action goes through the shouldNotify countdown when the task runs.
        notifyMap.put(USER_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatExtra() {
        notifyMap.put(CHAT_EXTRA_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroupExtra() {
        notifyMap.put(CHAT_GROUP_EXTRA_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyPubAccounts() {
        notifyMap.put(PUB_ACCOUNT_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyCloudFile() {
        notifyMap.put(CLOUD_FILE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyImApp() {
        notifyMap.put(GET_IM_APP, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyUpdate(String action) {
        // Accepts any action string. USER_CHANGE passed here also goes through the shouldNotify
        // countdown.
        notifyMap.put(action, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public static void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendAppBroadcast(intent);
    }

    public static void sendBroadcast(String action, Serializable param) {
        Intent intent = new Intent(action);
        // The payload's extra key is the action string itself.
        intent.putExtra(action, param);
        sendAppBroadcast(intent);
    }

    private static void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers in this app. YYIMChat must already hold
        // an app context before any broadcast is sent.
        intent.setPackage(YYIMChat.getInstance().getAppContext().getPackageName());
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

}
