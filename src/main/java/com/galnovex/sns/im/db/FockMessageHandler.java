/*
 * Bulk-fills the message store with generated messages, one batch for each recent conversation.
 * fockMessages queues a single task with WorkManager. When that task runs, it reads the recent
 * chats, copies each chat's routing fields onto new YYMessage objects, gives each message a random
 * packet id and random JSON content, and writes them one by one through
 * YYIMChatDBUtil.addMessageToDB. The random helpers build uppercase hex strings from a fresh
 * Random on every call.
 */
package com.galnovex.sns.im.db;

import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMHelper;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FockMessageHandler {

    private static final String TAG = "FockMessageHandler";

    /**
     * Applied per chat, so the total grows with the chat count: 3 recent chats give 30,000 inserts
     * and 30,000 log lines.
     */
    private static final int EVERY_CHAT_INSERT_MESSAGE_COUNT = 10000;

    public static   void fockMessages() {
        // The catch covers only building and enqueuing the task, and it logs just the exception
        // message.
        try {
            //开启异步任务插入消息
            YYIMLogger.e(TAG, "fock message is running");

            // 每个会话插入10000条消息。
            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData requestData) {
                    // 获取最近会话
                    List<YYRecentChat> recentChats = YYIMChatManager.getInstance().getRecentChat(IMHelper.getSpecialMembers());
                    for (YYRecentChat recentChat : recentChats) {
                        for (int j = 0; j < EVERY_CHAT_INSERT_MESSAGE_COUNT; j++) {
                            // 构造消息体
                            YYMessage message = new YYMessage();
                            // Conversation fields such as app key, chat type, sender, receiver and
                            // opposite id come from the recent chat, so each generated message is
                            // filed under that chat.
                            message.setAt(0);
                            message.setAppKey(recentChat.getAppKey());
                            message.setBigGroupVersion(recentChat.getLastAtSessionVersion());
                            message.setChat_type(recentChat.getChat_type());
                            message.setComVersion(1);
                            message.setCusContentType(recentChat.getCusContentType());
                            message.setDate(System.currentTimeMillis());
                            message.setCusContentType(recentChat.getCusContentType());
                            message.setDate(System.currentTimeMillis());
                            message.setDirection(recentChat.getDirection());
                            message.setFromId(recentChat.getFromId());
                            message.setMessage(randomMessageContent());
                            message.setOppoId(recentChat.getOppoId());
                            message.setKeyInfo("test");
                            message.setPendingeState(0);
                            // A new random id for every message keeps the 10,000 rows in one chat
                            // from sharing a packet id.
                            message.setPid(randomPacketId());
                            message.setRes("");
                            message.setRes_local("");
                            message.setRes_status(0);
                            message.setRevokeUserId(recentChat.getRevokeUserId());
                            message.setRoster(recentChat.getRoster());
                            message.setStatus(recentChat.getStatus());
                            message.setSessionVersion(recentChat.getSessionVersion());
                            message.setToId(recentChat.getToId());
                            message.setType(recentChat.getType());
                            message.setUser(recentChat.getUser());

                            //插入
                            YYIMChatDBUtil.addMessageToDB(message, false);
                            // Logged at error level once per inserted message, not once per batch.
                            YYIMLogger.e(TAG, "fockMessages one  message");
                        }
                    }
                    YYIMLogger.e(TAG, "fock message has finished.");
                    // No WorkData is returned, so nothing is passed on to a following task.
                    return null;
                }
            }).enqueue();
        } catch (Exception e) {
            YYIMLogger.e(TAG, "fockMessages exception:" + e.getMessage());
        }
    }


    /**
     * 随机生成packetId
     *
     * @return String
     */
    private static String randomPacketId() {
        //随机生成packetId
        String randomStr = "";
        Random random = new Random();
        // Groups of 8, 4, 4, 4 and 12 hex digits joined by hyphens give a 36-character id laid out
        // like 0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9.
        randomStr += randomHexString(8, random) + "-";
        randomStr += randomHexString(4, random) + "-";
        randomStr += randomHexString(4, random) + "-";
        randomStr += randomHexString(4, random) + "-";
        randomStr += randomHexString(12, random);
        return randomStr;
    }

    /**
     * 随机生成消息内容
     *
     * @return String
     */
    private static String randomMessageContent() {
        StringBuilder stringBuilder = new StringBuilder();

        Random random = new Random();
        // Produces a 14-character body such as "1F0A-C3D2-9B07" before it is wrapped in JSON.
        stringBuilder.append(randomHexString(4, random));
        stringBuilder.append("-");
        stringBuilder.append(randomHexString(4, random));
        stringBuilder.append("-");
        stringBuilder.append(randomHexString(4, random));


        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("content", stringBuilder.toString());
            // An empty object is stored under "extend", so the result reads
            // {"content":"1F0A-C3D2-9B07","extend":{}}.
            contentJson.put("extend", new JSONObject());
            return contentJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to hand-built JSON text with the same content if JSONObject.put throws.
            return "{\"content\":\"" + stringBuilder.toString() + "\",\"extend\":\"{}\"}";
        }
    }

    /**
     * 指定位数随机获取
     *
     * @param stringLength stringLength
     * @param random       Random
     * @return String
     */
    public static String randomHexString(int stringLength, Random random) {
        try {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < stringLength; i++) {
                // nextInt(16) gives 0 to 15, and toHexString turns that into a single lowercase
                // digit, so each pass adds exactly one character. A length of zero or less gives
                // an empty string.
                result.append(Integer.toHexString(random.nextInt(16)));
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            YYIMLogger.e(TAG, "create new randomHexString eception:" + e.getMessage());
        }

        // Null is reached only when the loop throws, and the callers above append that result
        // without checking for it.
        return null;
    }
}
