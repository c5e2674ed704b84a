/*
 * Keeps a chat group's member list in step between the server and the local database, and answers
 * local queries about members, banned lists, the banned switch and the member cap. getGroupMembers
 * fetches the list over the connection, upserts each member, then deletes stored rows the server
 * no longer reports, using queryGroupMemberIds for the stored side. The local queries filter on
 * the signed-in user's full id as well as the group, so rows of different accounts on one device
 * stay apart. Invites wait for the server's reply and report through a callback, while kick-outs
 * are only sent.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberProvider extends IChatGroupMemberProvider {

    private static final String TAG = "ChatGroupMemberProvider";

    @Override
    public List<YYChatGroupMember> getGroupMembers(String chatGroupId) {
        // An empty id returns null without any network call, the same value as the failure path,
        // so callers must treat null as "no list" rather than expect an empty one.
        if (TextUtils.isEmpty(chatGroupId)) {return null;}
        // The normalized id is used for the request, for every stored row and for the stale-row
        // lookup, so all three refer to the same group key.
        chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
        MUCMemberItemsRequestPacket packet = new MUCMemberItemsRequestPacket(chatGroupId);
        List<YYChatGroupMember> members = null;
        try {

            // nextResultOrThrow blocks for the reply; a timeout, error reply or failed cast jumps
            // to the catch and returns null, although any members already saved in the loop remain
            // saved.
            List<MucMemberItem> items = ((MUCMemberItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(packet).nextResultOrThrow()).getItems();
            YYChatGroupMember member = null;
            members = new ArrayList<YYChatGroupMember>();
            for (MucMemberItem item : items) {
                member = new YYChatGroupMember(item, chatGroupId);
                member.setUpdateWithMUCDetail(true);
                members.add(member);
                // 本地存储群成员
                YYIMChatDBUtil.insertOrUpdateMember(member, false);
            }
            //删除不存在本次MUC成员列表中的数据
            List<String> memberJids = queryGroupMemberIds(chatGroupId);
            // Whatever is left after removing each server member is a stored row the server no
            // longer lists; for example stored [a, b, c] against server [a, c] leaves [b], which
            // is then deleted. Both sides are compared in bare-id form.
            for (MucMemberItem item : items) {
                memberJids.remove(JUMPHelper.getBareId(item.getJid()));
            }
            for (String jid : memberJids) {
                YYIMChatDBUtil.deleteMember(jid,chatGroupId,false);
            }
            // One notification is sent after all inserts and deletions, so observers reload the
            // group once instead of per row.
            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
        } catch (Exception e) {
            // The packet id is logged so the failed request can be matched with its reply.
            YYIMLogger.d(TAG, "load GroupMembers faild!" + chatGroupId + " pid:" + packet.getId(), e);
            return null;
        }
        return members;
    }

    @Override
    public void addGroupMember(List<String> userId, final String chatGroupId, final YYIMCallBack callBack) {
        String jid = JUMPHelper.processChatGroupId(chatGroupId);
        String from = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCInviterPacket inviterPacket = new MUCInviterPacket();
        inviterPacket.setTo(JUMPHelper.processChatGroupId(jid));
        List<String> invites = new ArrayList<String>();
        // Each invitee is converted to a full id; the list is sent as given, so duplicates are not
        // removed here.
        for (String user : userId) {
            invites.add(JUMPHelper.getFullId(user));
        }
        inviterPacket.setInvitees(invites);
        inviterPacket.setFrom(from);
        try {
            // onSuccess fires only after the server acknowledges the invitation; nothing is
            // written locally here.
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(inviterPacket).nextResultOrThrow();
            if(callBack != null) {
                callBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
            if(callBack != null) {
                String msg = e.getMessage();
                // Server error text is mapped to codes: a size-limit message gives 5005 with the
                // limit, an already-a-member reply (containing 40009) also gives 5005, and
                // anything else, including an empty message, gives 5006.
                if(!TextUtils.isEmpty(msg) && (msg.contains("limit") || msg.contains("最大人数"))){

                    // The limit is taken as the text after the last space; for "... limit 200"
                    // that is "200". With no space, lastIndexOf returns -1 and the whole message
                    // is used.
                    callBack.onError(5005,
                            String.format("普通群人数上限%s人",(msg.substring(msg.lastIndexOf(" ")+1,msg.length()))));
                }else  if(!TextUtils.isEmpty(msg) && msg.contains("40009")){
                    callBack.onError(5005,
                            "成员已存在群组中");
                }else {
                    callBack.onError(5006, "邀请失败");
                }
            }
        }
    }

    @Override
    public boolean deleteGroupMember(String groupId, String userId) {
        // Group and user ids are normalized to the forms the kick-out packet expects.
        MUCKickOutMemberPacket packet = new MUCKickOutMemberPacket(JUMPHelper.processChatGroupId(groupId),
                JUMPHelper.getFullId(userId));
        try {
            // sendPacket does not wait for a reply, so true only means the packet left; the server
            // may still refuse, and no local row is removed.
            JUMPManager.getInstance().getConnection().sendPacket(packet);
        } catch (Exception e) {
            YYIMLogger.d(e);
            return false;
        }
        return true;
    }


    @Override
    public List<YYChatGroupMember> queryGroupMembers(String chatGroupId) {

        Cursor cursor = null;
        List<YYChatGroupMember> result = null;
        try {
            YYChatGroupMember member = null;
            String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
            // Selects the current user's rows for the group whose affiliation is not none, from
            // the joined view, ordered by affiliation and then join date, so members with the same
            // affiliation come out in joining order.
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
                    ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("members", "chat_group_id") + "=? and " +TableConst.tableColumn("members", "user_id") + "=? and "+TableConst.tableColumn("members", "affiliation") +"!=?",
                    new String[]{JUMPHelper.getFullId(chatGroupId),userId,String.valueOf(MucMemberItem.Affiliation.none.getValue())}, TableConst.tableColumn("members", "affiliation") +","+TableConst.tableColumn("members", "JOIN_DATE"));
            // The list is created only after the query returns, so a failed query yields null
            // while a query with no rows yields an empty list.
            result = new ArrayList<>();
            while (cursor.moveToNext()) {
                member = new YYChatGroupMember(cursor);
                result.add(member);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers see null rather than an exception.
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }
	/**
     * 通过群组id获取群成员id
     */
    private List<String> queryGroupMemberIds(String chatGroupId) {

        // Unlike queryGroupMembers this reads the plain member table and has no catch, so a
        // database error propagates into getGroupMembers and makes it return null.
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        List<String> result = new ArrayList<>();
        try {
            cursor = YYIMDBHandler.getInstance()
                    .query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS,

                            "chat_group_id" + "=? and "+"user_id" + "=? and " + "affiliation !=?",
                            new String[]{JUMPHelper.getFullId(chatGroupId),userId,String.valueOf(MucMemberItem.Affiliation.none.getValue())}, "_id");
            while (cursor.moveToNext()) {
                // Ids are reduced to bare form so they compare equal to the bare ids taken from
                // the server items.
                result.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<YYChatGroupMember> queryGroupMemberByMemberId(String chatGroupId, List<String> idList) {
        ArrayList<YYChatGroupMember> memberList = new ArrayList<>();
        StringBuilder memberId = new StringBuilder();
        List<String> memberIdArgs = new ArrayList<>();

        // One placeholder is built per id, so ids are bound as arguments; three ids give "?,?,"
        // before trimming and "?,?,?" after.
        for (int i = 0; i < idList.size(); i++) {
            String id = idList.get(i);
            id = JUMPHelper.getFullId(id);
            // 成员id通过参数绑定传入
            memberId.append("?");
            memberIdArgs.add(id);
            memberId.append(",");
        }
        // Removes the trailing comma. An empty idList leaves an empty builder, and
        // deleteCharAt(-1) then throws, so callers must pass at least one id.
        memberId.deleteCharAt(memberId.length() - 1);
        String groupIds = memberId.toString();
        Cursor cursor = null;

        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());

        // Argument order must follow the placeholders in the selection: group, user, each member
        // id, then the affiliation.
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(JUMPHelper.getFullId(chatGroupId));
        selectionArgs.add(userId);
        selectionArgs.addAll(memberIdArgs);
        selectionArgs.add(String.valueOf(MucMemberItem.Affiliation.none.getValue()));

        try {
            // Rows come back in insertion order by _id, not in the order of idList, and ids with
            // no matching row are simply absent.
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
                    ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("members", "chat_group_id") + "=? and " +TableConst.tableColumn("members", "user_id") + "=? and "
                    +TableConst.tableColumn("members", "id") + " in (" + groupIds + ") and "+TableConst.tableColumn("members", "affiliation") +"!=?",
                    selectionArgs.toArray(new String[0]), TableConst.tableColumn("members", "_id"));
            while (cursor.moveToNext()) {
                YYChatGroupMember member = new YYChatGroupMember(cursor);
                memberList.add(member);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }
    @Override
    public List<YYChatGroupMember> queryBannedBlackListByGroupId(String groupJid) {
        Cursor cursor = null;
        List<YYChatGroupMember> result = new ArrayList<>();
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        YYChatGroupMember bannedBlackList = null;
        try {
            // The group id is used as passed, without the normalization the member queries apply,
            // so the caller must supply the stored form.
            cursor = YYIMDBHandler.getInstance().query(BannedBlackListDBTable.CONTENT_JOIN_URI,
                    BannedBlackListDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("banned_black_list", "user_id") + " = ? and "+ TableConst.tableColumn("banned_black_list", "chat_group_id") + " = ?",
                    new String[] {jid, groupJid}, TableConst.tableColumn("banned_black_list", "_id"));
            while (cursor.moveToNext()) {
                // An empty or missing list returns an empty list, never null.
                bannedBlackList = new YYChatGroupMember(cursor, 0);
                result.add(bannedBlackList);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<YYChatGroupMember> queryBannedWhiteListByGroupId(String groupJid) {
        Cursor cursor = null;
        List<YYChatGroupMember> result = new ArrayList<>();
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        YYChatGroupMember bannedWhiteList = null;
        try {
            // Same lookup as the black list against the white-list table, scoped to the current
            // user and the given group.
            cursor = YYIMDBHandler.getInstance().query(BannedWhiteListDBTable.CONTENT_JOIN_URI,
                    BannedWhiteListDBTable.ALL_JOIN_COLUMNS,
                    TableConst.tableColumn("banned_white_list","user_id") + " = ? and "+TableConst.tableColumn("banned_white_list","chat_group_id") + " = ?",
                    new String[] {jid, groupJid}, TableConst.tableColumn("banned_white_list","_id"));
            while (cursor.moveToNext()) {
                bannedWhiteList = new YYChatGroupMember(cursor, 0);
                result.add(bannedWhiteList);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean querySwBannedByGroupId(String groupJid){
        boolean swBanned = false;
        Cursor cursor = null;
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        try {
            // In this table the jid column holds the owning user's id, so the query returns only
            // this account's row for the group.
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    new String[]{TableConst.tableColumn("chatgroups", "BANNED")},
                    TableConst.tableColumn("chatgroups", "jid") + " = ? and "+TableConst.tableColumn("chatgroups", "chat_group_id") + " = ?",
                    new String[]{jid, groupJid}, TableConst.tableColumn("chatgroups", "BANNED"));
            // Only the first row is read; any nonzero value means banned, and a missing row means
            // not banned.
            if (cursor.moveToNext()) {
                swBanned = YMDbUtil.getInt(cursor,"BANNED") != 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return swBanned;
    }
    @Override
    public int queryChatTeamMaxCount(String chatGroupId) {
        Cursor cursor = null;
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    new String[]{TableConst.tableColumn("chatgroups", "max_member_count")},
                    TableConst.tableColumn("chatgroups", "jid") + " = ? and "+TableConst.tableColumn("chatgroups", "chat_group_id") + " = ?",
                    new String[]{jid, chatGroupId}, TableConst.tableColumn("chatgroups", "max_member_count"));
            // The first row's stored cap is returned; a missing row yields 0, which callers cannot
            // tell apart from a stored cap of zero.
            if (cursor.moveToNext()) {
                return YMDbUtil.getInt(cursor,"max_member_count");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 统计群组中 affiliation 为 none 的成员数量
     *
     * @param groupId 群组ID
     */
    @Override
    public int getChatGroupMemberNoneEntityCount(String groupId) {
        // An empty or null id returns 0 without querying.
        if (StringUtil.isEmptyOrNull(groupId)) return 0;
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // Normalizes the group id so it matches the stored chat_group_id values.
        groupId = JUMPHelper.getFullId(groupId);
        // The query runs outside the try, so an error thrown here propagates while the finally
        // only guards the read.
        Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, new String[]{
                        "count(*)" + " as count"},
                "affiliation" + "=?" + " AND " + "user_id" + "=?"
                        + " AND " + "chat_group_id" + "=?", new String[]{String.valueOf(MucMemberItem.Affiliation.none.getValue()), jid, groupId}, null);
        try {
            if (cursor.moveToNext()) {
                // count(*) yields a single row whose column 0 is the aliased count, for example 3
                // when three stored members have affiliation none.
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
