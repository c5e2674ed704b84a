/*
 * Stores and reads the members of a chat group for the session user. Syncing a group first loads
 * the member ids already stored. It then updates members found in both lists, inserts new ones,
 * and deletes stored ones no longer sent, with at most one notice for changes and one for
 * removals. The query methods read member rows, two of them through the join Uri, and each filters
 * by the group's full id and the session user's full id.
 */
package com.galnovex.sns.im.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 群组成员管理
 */
public class ChatGroupMemberDao extends BaseDao {

    /**
     * Returns false only for a null item, when an update matches no row, or when an insert returns
     * null. Deletions report nothing back. At the end the group is always marked as not yet having
     * all its members loaded.
     */
    public static boolean insertOrUpdateChatGroupMembers(YYChatGroupList.RoomItemsBean chatGroupNot, boolean isNotify) {
        if(chatGroupNot == null){
            return false;
        }
        boolean result = true;
        boolean hasException = false;
        List<YYChatGroupList.RoomItemsBean.MembersBean> membersNot = chatGroupNot.getMembers();
        // The group id stays bare here and is expanded to a full id only where it meets the
        // database.
        String groupId = JUMPHelper.getBareId(chatGroupNot.getJid());
        // This list is used as a work list. Each sent member found in it is removed, and whatever
        // is left at the end is deleted locally.
        List<String> groupMemberIds = queryGroupMemberIds(groupId);

        if (membersNot != null && membersNot.size() > 0) {
            String userId = YYIMSessionManager.getInstance()
                    .getUserId();
            for (YYChatGroupList.RoomItemsBean.MembersBean memberNot : membersNot) {
                if(memberNot == null){
                    continue;
                }
                YYChatGroupMember member = new YYChatGroupMember(memberNot, groupId);
                ContentValues value = member.toContentValues();
                String memberId = JUMPHelper.getFullId(member.getMemberId());
                // remove succeeds only if member.getMemberId() equals a stored bare id. That picks
                // update over insert and also spares the member from the later deletion. Example:
                // stored [a, b, c] and sent [b, d] update b, insert d, and leave [a, c] to be
                // deleted.
                if (groupMemberIds.remove(member.getMemberId())) {
                    int rows = YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI,
                            value,
                            "chat_group_id=? and id=? and user_id=?",
                            new String[]{JUMPHelper.getFullId(groupId), memberId, JUMPHelper.getFullId(userId)});
                    if (rows <= 0) {
                        result = false;
                        hasException = true;
                    }
                } else {
                    Uri uri = YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, value);
                    if (uri == null) {
                        result = false;
                        hasException = true;
                    }
                }
            }
            // One notice covers the whole batch, and it is sent only when the sent list had
            // members.
            if (isNotify) {
                YYIMDBNotifier.getInstance().notifyMember(groupId);
            }

        }

        // Leftover ids are deleted with per-call notification off, then one removal notice is sent
        // for the group. If the sent list was null or empty, every stored member is deleted here.
        if (groupMemberIds != null && groupMemberIds.size() > 0) {
            for (String memberId : groupMemberIds) {
                YYIMChatDBUtil.deleteMember(memberId, groupId, false);  // 不用每个delete都notify一次
            }
            if (isNotify) {
                YYIMDBNotifier.getInstance().notifyMemberDel(groupId);
            }
        }

        YYIMSettings.getInstance().setChatGroupAlreadyLoadAllMembers(groupId, false); // 组的所有人还没同步完

        if (hasException)
            result = false;
        else
            result = true;

        return result;
    }

    /**
     * 根据room_id查询群成员ID的集合
     * @param roomid
     * @return
     */
    public static List<String> queryGroupMemberIds(String roomid) {
        // Rows with affiliation none are left out, so the sync treats such members as absent and
        // inserts them. Ids are returned bare, in _id order.
        String userId = YYIMSessionManager.getInstance()
                .getUserId();
        List<String> groupMemberIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupMemberDBTable.CONTENT_URI,
                    ChatGroupMemberDBTable.ALL_COLUMNS,
                    "chat_group_id=? and " +
                            "user_id=? AND " +
                            "affiliation !=?",
                    new String[]{JUMPHelper.getFullId(roomid), JUMPHelper.getFullId(userId), String.valueOf(MucMemberItem.Affiliation.none.getValue())},
                    "_id");
            while (cursor.moveToNext()) {
                String member = YMDbUtil.getString(cursor, "id");
                groupMemberIds.add(JUMPHelper.getBareId(member));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return groupMemberIds;
    }

    /**
     * 根据room 和 member Jid 查询表的中的此人信息
     * @param chatgroupId
     * @param userid
     * @return
     */
    public static YYChatGroupMember queryGroupMemberById(String chatgroupId, String userid) {
        // Returns the first row in _id order, or null when nothing matches. The owner filter uses
        // the session's full user id directly.
        YYChatGroupMember member = null;
        String memberId = JUMPHelper.getFullId(userid);
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupMemberDBTable.CONTENT_JOIN_URI,
                    ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("members", "chat_group_id") + "=? and " +
                            TableConst.tableColumn("members", "id") + "=? and " +
                            TableConst.tableColumn("members", "user_id") + "=?",
                    new String[]{JUMPHelper.getFullId(chatgroupId), memberId , YYIMSessionManager.getInstance().getFullUserId()},
                    TableConst.tableColumn("members", "_id"));
            while (cursor.moveToNext()) {
                member = new YYChatGroupMember(cursor);
                break;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return member;
    }
    
    /**
     * 根据ID集合获取成员列表
     * @param chatgroupId
     * @param userids
     * @return
     */
    public static ArrayList<YYChatGroupMember> queryGroupMemberByIds(String chatgroupId, Collection<String> userids) {
        // Null ids are skipped. Each other id is made full, wrapped in single quotes with inner
        // quotes doubled, and joined with commas into the in list. Example: full ids x and y'z
        // give in ('x','y''z'). A null collection throws.
        ArrayList<String> arrayList = new ArrayList<>();
        for (String userid : userids) {
            if(userid == null){
                continue;
            }
            // quotes inside the id are doubled so it stays one SQL literal
            arrayList.add("'" + String.valueOf(JUMPHelper.getFullId(userid)).replace("'", "''") + "'");
        }

        ArrayList<YYChatGroupMember> members = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Members with affiliation none are left out, and rows come back in _id order.
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupMemberDBTable.CONTENT_JOIN_URI,
                    ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("members", "chat_group_id") + "=? and " +
                            TableConst.tableColumn("members", "id") + " in (" + TextUtils.join(",", arrayList) + ") and " +
                            TableConst.tableColumn("members", "user_id") + "=? and " +
                            TableConst.tableColumn("members", "affiliation") + "!=?",
                    new String[]{JUMPHelper.getFullId(chatgroupId), YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(MucMemberItem.Affiliation.none.getValue())},
                    TableConst.tableColumn("members", "_id"));
            while (cursor.moveToNext()) {
                members.add(new YYChatGroupMember(cursor));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return members;
    }

}
