/*
 * Reads and updates rows of the message table through MessageDBTable's content URI. Each query and
 * update built here is limited to the session user through self_id. The paged queries build a
 * selection step by step from the chat, tab or app keys, keyword and read status. They can widen
 * it with an OR branch for given packet ids, then fetch one page newest-first and return it sorted
 * oldest-first. The update methods change status or DELETED, and some fire the message-update
 * notifier; rows with a non-zero DELETED drop out of the paged queries.
 */
package com.galnovex.sns.im.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.DbUtils;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * ================================================
 * 消息 Dao
 * <p>
 * ================================================
 */
public class ChatMessageDao extends BaseDao {

    /**
     * Returns one page of a chat's visible messages in ascending date order. A non-empty tabId
     * limits rows to that tab, and appKeys and haveNil are then ignored. Otherwise a non-empty
     * appKeys list limits rows to those keys, and haveNil also requires a NULL tab_id. readStatus
     * 0 keeps status 0 rows and 1 keeps all other rows. Any other value, such as ReadStatus.NONE,
     * adds no status filter. Query exceptions propagate after the cursor is closed.
     */
    public static List<YYMessage> queryMessages(String chatId, List<String> appKeys, String tabId, Set<String> pid, boolean haveNil, String keyWord, int readStatus, int offset, int limit) {
        List<YYMessage> messageList = null;
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // Anonymous sessions all use one fixed self_id value instead of the session user's full
        // id.
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            userId = "anonymousUserId/ANONYMOUS";
        }
        messageList = new ArrayList<YYMessage>();
        Cursor cursor = null;
        try {
            // Base filter: current user, this chat by full id, and DELETED either 0 or NULL. It
            // stays in its own variable because the packet-id branch repeats it.
            String selection = "self_id=? and "
                    + TableConst.tableColumn("chats", "group_chat_id") + "=? and ("
                    + TableConst.tableColumn("chats", "DELETED")
                    + " = 0  or " + TableConst.tableColumn("chats", "DELETED")
                    + " is NULL ) ";


            StringBuilder stringBuilder = new StringBuilder(selection);
            // Only two placeholders so far; the readStatus step rebuilds this array when it adds a
            // third.
            String[] selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId)};

            if (!TextUtils.isEmpty(tabId)) {
                // The tab id is written into the SQL text in double quotes rather than bound as an
                // argument.
                stringBuilder.append(" and ").append("tab_id").append(" in (\"").append(tabId).append("\")");
            } else {
                if (appKeys != null && appKeys.size() > 0) {
                    // Builds a quoted, comma-separated list, e.g. keys a and b give "a","b"; the
                    // first element is spotted by the still-empty string.
                    String appKeysStr = "";
                    for (String appKey : appKeys) {
                        if (TextUtils.isEmpty(appKeysStr)) {
                            appKeysStr += "\"" + appKey + "\"";
                        } else {
                            appKeysStr += ",\"" + appKey + "\"";
                        }
                    }
                    stringBuilder.append(" and ").append("app_key").append(" in (").append(appKeysStr).append(")");
                    if (haveNil) {
                        stringBuilder.append(" and ").append("tab_id").append(" IS NULL ");
                    }

                }
            }
            if (!TextUtils.isEmpty(keyWord)) {
                // The keyword goes through DbUtils.sqliteEscape and may match anywhere inside
                // KEYINFO.
                stringBuilder.append(" and ").append("KEYINFO").append(" like \"%").append(DbUtils.sqliteEscape(keyWord)).append("%\"");

            }
            // Cases follow ReadStatus: UNREAD (0) keeps status 0 and READED (1) keeps any other
            // status. Both rebuild the whole argument array so the third placeholder receives "0".
            switch (readStatus) {

                case 0:
                    stringBuilder.append(" and ").append("status").append("=?");
                    selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId), String.valueOf(0)};
                    break;
                case 1:
                    stringBuilder.append(" and ").append("status").append("!=?");
                    selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId), String.valueOf(0)};
                    break;
                default:
                    break;
            }
            // also take the messages whose packet id is in the given set
            if (pid != null && pid.size() > 0) {
                StringBuilder stringBuilder2 = new StringBuilder();
                try {
                    for (String key : pid) {
                        if (TextUtils.isEmpty(stringBuilder2.toString())) {
                            stringBuilder2.append("\"");
                            stringBuilder2.append(key);
                            stringBuilder2.append("\"");
                        } else {
                            stringBuilder2.append(",");
                            stringBuilder2.append("\"");
                            stringBuilder2.append(key);
                            stringBuilder2.append("\"");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The selection becomes (all filters above) OR (base filter AND pid in set).
                // Listed packets are returned even if they fail the tab, app key, keyword or read
                // filters, but only for this user and chat, and only if not deleted.
                String des = stringBuilder.toString();
                stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                stringBuilder.append(des);
                stringBuilder.append(") or (");
                stringBuilder.append(selection);
                stringBuilder.append(" and ");
                stringBuilder.append("pid");
                stringBuilder.append(" in (");
                stringBuilder.append(stringBuilder2.toString());
                stringBuilder.append("))");
                // The repeated base filter needs its two values again, appended last. With
                // readStatus 0 the arguments become userId, chat, "0", userId, chat, matching the
                // placeholders from left to right.
                String[] pidArgs = new String[selctionArgs.length + 2];
                System.arraycopy(selctionArgs, 0, pidArgs, 0, selctionArgs.length);
                pidArgs[selctionArgs.length] = userId;
                pidArgs[selctionArgs.length + 1] = JUMPHelper.getFullId(chatId);
                selctionArgs = pidArgs;
            }

            // Newest first with "limit offset,count": offset 20 and limit 20 return the 21st to
            // 40th newest messages.
            cursor = YYIMDBHandler.getInstance().query(
                    MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    stringBuilder.toString(), selctionArgs, TableConst.tableColumn("chats", "date") + " desc limit " + String.valueOf(offset) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                YYMessage yyMessage = new YYMessage(cursor, true, true);
                messageList.add(yyMessage);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorts the page back into ascending date, so the newest page comes out oldest-first.
        // Every message needs a non-null date or compareTo throws.
        Collections.sort(messageList, new Comparator<YYMessage>() {

            @Override
            public int compare(YYMessage arg0, YYMessage arg1) {
                return arg0.getDate().compareTo(arg1.getDate());
            }
        });
        return messageList;
    }


    /**
     * Same paging and packet-id widening as queryMessages, but filters on one app key written as a
     * quoted literal. haveNil adds the NULL tab_id condition on its own, whatever the app key. Any
     * exception is caught and printed, so a failed query still returns the rows read before it,
     * which may be none.
     */
    public static List<YYMessage> queryAlertMessages(String chatId, String appKey, Set<String> pid, boolean haveNil, int readStatus, int offset, int limit) {
        List<YYMessage> messageList = null;
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            userId = "anonymousUserId/ANONYMOUS";
        }
        messageList = new ArrayList<YYMessage>();
        Cursor cursor = null;
        try {
            String selection = "self_id=? and "
                    + TableConst.tableColumn("chats", "group_chat_id") + "=? and ("
                    + TableConst.tableColumn("chats", "DELETED")
                    + " = 0  or " + TableConst.tableColumn("chats", "DELETED")
                    + " is NULL ) ";


            StringBuilder stringBuilder = new StringBuilder(selection);
            String[] selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId)};


            if (!TextUtils.isEmpty(appKey)) {
                stringBuilder.append(" and ").append("app_key").append(" ='").append(appKey).append("' ");
            }
            if (haveNil) {
                stringBuilder.append(" and ").append("tab_id").append(" IS NULL ");
            }
            switch (readStatus) {

                case 0:
                    stringBuilder.append(" and ").append("status").append("=?");
                    selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId), String.valueOf(0)};
                    break;
                case 1:
                    stringBuilder.append(" and ").append("status").append("!=?");
                    selctionArgs = new String[]{userId, JUMPHelper.getFullId(chatId), String.valueOf(0)};
                    break;
                default:
                    break;
            }
            // also take the messages whose packet id is in the given set
            if (pid != null && pid.size() > 0) {
                StringBuilder stringBuilder2 = new StringBuilder();
                try {
                    for (String key : pid) {
                        if (TextUtils.isEmpty(stringBuilder2.toString())) {
                            stringBuilder2.append("\"");
                            stringBuilder2.append(key);
                            stringBuilder2.append("\"");
                        } else {
                            stringBuilder2.append(",");
                            stringBuilder2.append("\"");
                            stringBuilder2.append(key);
                            stringBuilder2.append("\"");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String des = stringBuilder.toString();
                stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                stringBuilder.append(des);
                stringBuilder.append(") or (");
                stringBuilder.append(selection);
                stringBuilder.append(" and ");
                stringBuilder.append("pid");
                stringBuilder.append(" in (");
                stringBuilder.append(stringBuilder2.toString());
                stringBuilder.append("))");
                String[] pidArgs = new String[selctionArgs.length + 2];
                System.arraycopy(selctionArgs, 0, pidArgs, 0, selctionArgs.length);
                pidArgs[selctionArgs.length] = userId;
                pidArgs[selctionArgs.length + 1] = JUMPHelper.getFullId(chatId);
                selctionArgs = pidArgs;
            }

            cursor = YYIMDBHandler.getInstance().query(
                    MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    stringBuilder.toString(), selctionArgs, TableConst.tableColumn("chats", "date") + " desc limit " + String.valueOf(offset) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                YYMessage yyMessage = new YYMessage(cursor, true, true);
                messageList.add(yyMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting also runs after a caught failure, over whatever was collected.
        Collections.sort(messageList, new Comparator<YYMessage>() {

            @Override
            public int compare(YYMessage arg0, YYMessage arg1) {
                return arg0.getDate().compareTo(arg1.getDate());
            }
        });
        return messageList;
    }


    /**
     * Sets a new status on this chat's rows for the current user whose status is 0 and direction
     * is 0, optionally only for the given app keys. Arguments bind in placeholder order: chat full
     * id, "0", user full id, "0". There is no anonymous substitution here, and the update result
     * is discarded.
     */
    public static void batchUpdateMessageState(String chatId, List<String> appKeys, int status) {

        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        ContentValues values = new ContentValues();
        values.put("status", status);
        String selection = "group_chat_id =? and status=? and self_id = ? and direction =?";
        if (appKeys != null && appKeys.size() > 0) {
            String appKeysStr = "";
            for (String appKey : appKeys) {
                if (TextUtils.isEmpty(appKeysStr)) {
                    appKeysStr += "\"" + appKey + "\"";
                } else {
                    appKeysStr += ",\"" + appKey + "\"";
                }
            }
            selection += " and app_key in (" + appKeysStr + ")";

        }
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, selection, new String[]{JUMPHelper.getFullId(chatId), String.valueOf(0), userId, String.valueOf(0)}, true);
    }

    /**
     * Sets status on rows with this packet id for the current user and returns how many were
     * updated; it sends no change notification.
     */
    public static int updateMessgaeState(String pid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        String userId = YYIMSessionManager.getInstance().getUserId();
        return YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "pid =? and self_id =?", new String[]{pid, JUMPHelper.getFullId(userId)});
    }

    /**
     * Like updateMessgaeState but matched on notify_id. When notify is true the notifier fires
     * after the update, even if no row changed.
     */
    public static int updateMessgaeStateByNotifyId(String notifyId, int status, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        String userId = YYIMSessionManager.getInstance().getUserId();
        int i = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "notify_id =? and self_id =?", new String[]{notifyId, JUMPHelper.getFullId(userId)});
        if (notify) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return i;
    }

    /**
     * Applies one status to every row of the current user whose notify_id is in the list. Ids are
     * inlined as quoted literals, and only self_id is bound. A null or empty list returns 0
     * without touching the database or notifying.
     */
    public static int updateMessgaeStateByNotifyIds(List<String> notifyIds, int status, boolean notify) {
        String selection = "self_id" + " =? ";
        if (notifyIds != null && notifyIds.size() > 0) {
            String strIds = "";
            for (String id : notifyIds) {
                if (TextUtils.isEmpty(strIds)) {
                    strIds += "\"" + id + "\"";
                } else {
                    strIds += ",\"" + id + "\"";
                }
            }
            selection += " and " + "notify_id" + " in (" + strIds + ") ";
            ContentValues values = new ContentValues();
            values.put("status", status);
            String userId = YYIMSessionManager.getInstance().getUserId();
            int i = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, selection, new String[]{JUMPHelper.getFullId(userId)});
            if (notify) {
                YYIMDBNotifier.getInstance().notifyMessageUpdate();
            }
            return i;
        }
        return 0;
    }

    /**
     * Writes the given DELETED value on rows matched by notify_id. Any non-zero value hides them
     * from both paged queries, whose base filter keeps only 0 or NULL. A null or empty list
     * returns 0 with no update.
     */
    public static int updateMessageDeletedByNotifyIds(List<String> notifyIds, int deleted, boolean notify) {
        String selection = "self_id" + " =? ";
        if (notifyIds != null && notifyIds.size() > 0) {
            String strIds = "";
            for (String id : notifyIds) {
                if (TextUtils.isEmpty(strIds)) {
                    strIds += "\"" + id + "\"";
                } else {
                    strIds += ",\"" + id + "\"";
                }
            }
            selection += " and " + "notify_id" + " in (" + strIds + ") ";
            ContentValues values = new ContentValues();
            values.put("DELETED", deleted);
            String userId = YYIMSessionManager.getInstance().getUserId();
            int i = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, selection, new String[]{JUMPHelper.getFullId(userId)});
            if (notify) {
                YYIMDBNotifier.getInstance().notifyMessageUpdate();
            }
            return i;
        }
        return 0;
    }

    @Nullable
    public static YYMessage queryLastMessage(String chatId) {
        List<YYMessage> yyMessages = YYIMChatDBUtil.queryMessages(chatId, 0, 1);
        if (yyMessages != null && yyMessages.size() > 0) {
            return yyMessages.get(0);
        }
        return null;
    }

    /**
     * Values for the readStatus argument of the paged queries. NONE falls into the default branch
     * and adds no status condition.
     */
    public static class ReadStatus {
        public static final int NONE = -1;
        public static final int UNREAD = 0;
        public static final int READED = 1;
    }


    /**
     * Sets status 2 on this chat's status-0 rows dated at or before date, for the current user,
     * and returns the count. E.g. unread messages dated 100, 200 and 300 with date 200 update the
     * first two. Those rows then match READED in the paged queries, since status is no longer 0.
     */
    public static int updateToRead(String chatId, long date, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        String userId = YYIMSessionManager.getInstance().getUserId();
        int i = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "group_chat_id =? and self_id =? and status =? and date<=?", new String[]{JUMPHelper.getFullId(chatId), JUMPHelper.getFullId(userId), String.valueOf(0), String.valueOf(date)});
        if (notify) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return i;
    }

    /**
     * Returns one message per tab of the chat for the current user. Rows come from the
     * single-argument YYMessage constructor in no set order, since the sort order is null.
     */
    public static List<YYMessage> getMessageTabList(String chatId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());

        List<YYMessage> messageList = new ArrayList<YYMessage>();
        Cursor cursor = null;
        try {
            // The unbalanced ") group by ( tab_id" is valid only inside one pair of enclosing
            // parentheses. Enclosed that way, it groups the chat's rows by tab_id.
            cursor = YYIMDBHandler.getInstance().query(
                    MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id=? and group_chat_id =? ) group by ( tab_id",
                    new String[]{userId, JUMPHelper.getFullId(chatId)},
                    null);

            while (cursor.moveToNext()) {
                YYMessage yyMessage = new YYMessage(cursor);
                messageList.add(yyMessage);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }


    /**
     * Looks up messages by packet id for the current user, newest first. The four flags pass
     * straight to the YYMessage constructor. Returns null for a null or empty list, otherwise a
     * possibly empty list.
     */
    public static List<YYMessage> queryMessages(List<String> packetId, boolean queryBody, boolean queryReceipt, boolean queryTranslation, boolean queryMessageState) {

        if (packetId != null && packetId.size() > 0) {
            String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                userId = "anonymousUserId/ANONYMOUS";
            }
            List<YYMessage> messageList = new ArrayList<YYMessage>();
            Cursor cursor = null;
            try {
                String ids = "";
                for (String s : packetId) {
                    // Empty ids are skipped so they add no entry to the quoted IN list.
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(ids)) {
                        ids += "\"" + s + "\"";
                    } else {
                        ids += ",\"" + s + "\"";
                    }
                }
                cursor = YYIMDBHandler.getInstance().query(
                        MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                        "self_id=? and pid in (" + ids + ")",
                        new String[]{userId},
                        TableConst.tableColumn("chats", "date") + " desc");
                while (cursor.moveToNext()) {
                    YYMessage yyMessage = new YYMessage(cursor, queryBody, queryReceipt, queryTranslation, queryMessageState);
                    messageList.add(yyMessage);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messageList;
        }

        return null;
    }


}
