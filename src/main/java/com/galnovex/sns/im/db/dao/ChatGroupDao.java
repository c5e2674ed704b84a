/*
 * Keeps the local chat group table in step with group data and searches it. Saving a group first
 * replaces its banned black and white lists, then updates or inserts the group row, then syncs its
 * members through ChatGroupMemberDao, optionally sending change notices. The two search methods
 * build SQL text from keyword lists and scope results to the session user's full id. They order
 * results by ACTIVE_TS, newest first, and add a row limit when limit is positive.
 */
package com.galnovex.sns.im.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.DbUtils;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息管理
 */
public class ChatGroupDao extends BaseDao {

    /**
     * isExist chooses update or insert, so the caller must already know whether the row exists.
     * isNotify controls every notice sent from this call, including the member ones. Returns false
     * for a null item or when the group write fails; the member sync result is ignored.
     */
    public static boolean insertOrUpdateChatGroup(YYChatGroupList.RoomItemsBean chatGroupNot, boolean isExist, boolean isNotify) {
        if(chatGroupNot == null){
            return false;
        }
        boolean result = true;
        boolean hasException = false;
        YYChatGroup chatGroup = new YYChatGroup(chatGroupNot);
        ContentValues value = chatGroup.toContentValue();
        BannedBlackListDao.updateBlackList(chatGroup, chatGroupNot.getBlackList());
        BannedWhiteListDao.updateWhiteList(chatGroup, chatGroupNot.getWhiteList());
        // The update matches on the full group id and the full owner id in column jid. A row
        // stored under another user is not touched and counts as zero rows.
        if (isExist) {
            int rows = YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI,
                    value,
                    "chat_group_id=? and jid=?",
                    new String[]{JUMPHelper.getFullId(chatGroup.getChatGroupId()),
                            JUMPHelper.getFullId(chatGroup.getUserId())});
            // Zero matched rows counts as a failure, and no notice is sent.
            if (rows <= 0) {
                result = false;
                hasException = true;

            } else if (isNotify) {
                YYIMDBNotifier.getInstance().notifyChatGroup(chatGroup.getChatGroupId());
            }
        } else {
            // A null Uri from the handler means the insert did not take place.
            Uri uri = YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, value);
            if (uri == null) {
                result = false;
                hasException = true;
            } else if (isNotify) {
                YYIMDBNotifier.getInstance().notifyChatGroup(chatGroup.getChatGroupId());
            }
        }
        // Runs whatever the group write returned, so members are synced even when the group row
        // failed.
        ChatGroupMemberDao.insertOrUpdateChatGroupMembers(chatGroupNot, isNotify);

        // The return value depends only on hasException, which only the update or insert branch
        // sets.
        if (hasException)
            result = false;
        else
            result = true;

        return result;
    }

    /**
     * Each keyword is escaped and matched with like against both GROUP_NAME_PINYIN and
     * chat_group_name. All keywords are joined by or inside one parenthesised group, which is then
     * anded with the owner check. Example: ["ab","cd"] gives ( GROUP_NAME_PINYIN like "%ab%" or
     * chat_group_name like "%ab%" or GROUP_NAME_PINYIN like "%cd%" or chat_group_name like "%cd%"
     * ) and jid =?. An empty list leaves only jid =?, and a null list throws.
     */
    public static List<YYChatGroup> getAllChatGroupsByKey(List<String> keywords, int limit, boolean isOpen) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                .getUserId());
        List<YYChatGroup> beans = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            StringBuilder fieldquery = new StringBuilder();
            for (int i = 0; i < keywords.size(); i++) {
                String word = DbUtils.sqliteEscape(keywords.get(i));

                if (i == 0)
                    fieldquery.append(" ( ");
                else
                    fieldquery.append(" or ");
                fieldquery.append("GROUP_NAME_PINYIN like \"%" + word + "%\"" +
                        " or chat_group_name like \"%" + word + "%\"");
                // The closing parenthesis and the trailing and are added only after the last
                // keyword, so the prefix joins straight onto the jid condition.
                if (i == keywords.size() - 1) {
                    fieldquery.append(" ) and ");
                }
            }
            String query = "";
            if (fieldquery.length() > 0) {
                query = fieldquery.toString();
            }

            // A positive limit is appended to the sort order as limit 0 , n, which keeps the first
            // n rows. Zero or a negative value means no limit.
            if(limit>0){
                cursor = YYIMDBHandler.getInstance().query(
                        ChatGroupDBTable.CONTENT_URI,
                        ChatGroupDBTable.ALL_COLUMS,
                        query + "jid =?",
                        new String[]{userId},
                        "ACTIVE_TS DESC"
                                + " limit " + String.valueOf(0) + " , "
                                + String.valueOf(limit));
            }else{
                cursor = YYIMDBHandler.getInstance().query(
                        ChatGroupDBTable.CONTENT_URI,
                        ChatGroupDBTable.ALL_COLUMS,
                        query + "jid =?",
                        new String[]{userId},
                        "ACTIVE_TS DESC");
            }

            // Each row becomes a group. When isOpen is set, YYIMChatDBUtil.addChatGroupTag is
            // applied before the group is added. The cursor is closed in finally, and any
            // exception still reaches the caller.
            while (cursor.moveToNext()) {
                YYChatGroup group = new YYChatGroup(cursor);
                if (isOpen) {
                    YYIMChatDBUtil.addChatGroupTag(group);
                }
                beans.add(group);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * 根据关键字查询所有群成员及群信息
     * @param key
     * @param limit
     * @param time
     * @param extendsIds
     * @return
     */
    public static List<YYChatGroup> getAllChatGroupMemberAndGroupInfo(List<String> key, int limit, long time, String[] extendsIds) {
        // The session user's full id is bound twice: once as the member row's user_id and once as
        // the group row's jid. Only rows belonging to that user match.
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                .getUserId());
        List<YYChatGroup> searchd = new ArrayList<YYChatGroup>();
        Cursor cursor = null;

        try {
            String extandField = "";
            // The extra clause is built only when time is positive and ids are given. It lets a
            // group through if it was active at or after time, or if its id is in the list.
            // Example: time 100 with ids a and b gives and (the ACTIVE_TS column >= 100 or the
            // chat_group_id column in ('a','b')).
            if (time > 0 && extendsIds != null && extendsIds.length > 0) {
                //群信息表限制条件
                extandField = " and (";
                String afterTime = TableConst.tableColumn("chatgroups", "ACTIVE_TS") + " >= " + time;
                StringBuilder idsCondition = new StringBuilder();
                // j always equals i, so the opening parenthesis comes before the first id and a
                // closing parenthesis takes the place of the comma after the last.
                for (int i = 0, j = 0; i < extendsIds.length; i++, j++) {
                    String iden = extendsIds[i];
                    if (j == 0)
                        idsCondition.append(" (");
                    idsCondition.append("'");
                    // quotes inside the id are doubled so it stays one SQL literal
                    idsCondition.append(String.valueOf(iden).replace("'", "''"));
                    idsCondition.append("'");
                    if (j < extendsIds.length - 1) {
                        idsCondition.append(",");
                    } else {
                        idsCondition.append(")");
                    }

                }
                extandField += afterTime;
                extandField += " or " + TableConst.tableColumn("chatgroups", "chat_group_id") + " in " + idsCondition.toString();
                extandField += ")";
            }
            StringBuilder fieldquery = new StringBuilder();
            // Keywords are matched by exact equality on the users fn column, not by like, and are
            // joined with or inside one parenthesised prefix.
            for (int i = 0; i < key.size(); i++) {
                String word = DbUtils.sqliteEscape(key.get(i));
                if (i == 0)
                    fieldquery.append(" ( ");
                else
                    fieldquery.append(" or ");
                fieldquery.append(TableConst.tableColumn("users", "fn") + " = '" + word + "'");
                if (i == key.size() - 1) {
                    fieldquery.append(" ) and ");
                }
            }
            String query = "";
            if (fieldquery.length() > 0) {
                query = fieldquery.toString();
            }
            // A positive limit adds limit 0 , n after the ACTIVE_TS DESC ordering; otherwise all
            // rows are returned.
            if(limit>0){
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        query + TableConst.tableColumn("members", "user_id") + " = ? " +
                                " and " + TableConst.tableColumn("chatgroups", "jid") + " = ?" + extandField,
                        new String[]{userId, userId},
                        TableConst.tableColumn("chatgroups", "ACTIVE_TS") + " DESC"
                                + " limit " + String.valueOf(0) + " , "
                                + String.valueOf(limit));
            }else{
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        query + TableConst.tableColumn("members", "user_id") + " = ? " +
                                " and " + TableConst.tableColumn("chatgroups", "jid") + " = ?" + extandField,
                        new String[]{userId, userId},
                        TableConst.tableColumn("chatgroups", "ACTIVE_TS") + " DESC ");
            }
            // Rows are read through the two-argument YYChatGroup constructor with 0.
            while (cursor.moveToNext()) {
                YYChatGroup group = new YYChatGroup(cursor, 0);
                searchd.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchd;
    }

}
