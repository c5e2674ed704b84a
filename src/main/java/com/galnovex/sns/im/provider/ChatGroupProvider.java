/*
 * Implements the chat-group provider by sending JUMP protocol packets over the connection from
 * JUMPManager and copying server results into the local group, member and chat tables through
 * YYIMChatDBUtil. getChatGroups picks either an incremental sync keyed by a per-user timestamp
 * kept in settings or a full reload. Both sync paths write each returned group and its members,
 * delete local groups and members the server no longer lists, and then notify YYIMDBNotifier.
 * Create, exit, rename, search, join, owner change, dismiss and info requests block on
 * nextResultOrThrow and report through return values, exceptions or YYIMCallBack codes. Local
 * reads filter every query by the current user's full id, and queryChatGroup tries the entity
 * cache before the database.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jump.JUMPException;

/**
 * 群提供者默认实现
 *
 */
public class ChatGroupProvider extends IChatGroupProvider {
    private static final String TAG = ChatGroupProvider.class.getSimpleName();

    @Override
    public List<YYChatGroup> getChatGroups() {
        // The settings flag selects the incremental path; otherwise the full list is fetched. Both
        // paths return null when the request itself fails, and an empty list when the server
        // returns no groups.
        if(YYIMChatManager.getInstance().getYmSettings().isLoadChatGroupByVersion()){
            return getChatGroupByVersion();
        }
        return getChatGroupTotally();
    }

    /**
     * 获取最新的群信息
     * @return
     */
    private List<YYChatGroup> getChatGroupByVersion() {
        List<YYChatGroup> groupList = new ArrayList<>();
        MUCVersionItemsRequestPacket mucItemsRequest = new MUCVersionItemsRequestPacket();
        // The stored maximum timestamp for this user is sent with the request, and the reply's own
        // ts replaces it only after a successful sync.
        mucItemsRequest.setTs(YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId()));
        try {
            // Blocks up to 600 * 1000 = 600000 ms, ten minutes, for the reply. A timeout or error
            // lands in the outer catch, so the method returns null and the saved timestamp is left
            // as it was.
            MUCVersionItemsResultPacket mucItemsResult = (MUCVersionItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucItemsRequest).nextResultOrThrow(600 * 1000L);
            if (mucItemsResult.getRoomItems() != null && mucItemsResult.getRoomItems().size() > 0) {
                for (MUCItem item : mucItemsResult.getRoomItems()) {
                    //更新数据库
                    try {
                        YYChatGroup chatGroup = new YYChatGroup(item);
                        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, false);
                        // The group is saved and added to the result before its members are
                        // handled, so a failure in member handling still leaves the group in the
                        // returned list.
                        groupList.add(chatGroup);
                        //更新成员
                        List<MucMemberItem> members = item.getMembers();
                        String chatGroupId = chatGroup.getChatGroupId();
                        YYIMChatDBUtil.batchInsertOrUpdateMember(members, chatGroupId);
                        //清理已退出的成员
                        List<String> memberIds = queryGroupMemberIds(chatGroupId);
                        for (MucMemberItem memberItem : members) {
                            memberIds.remove(JUMPHelper.getBareId(memberItem.getJid()));
                        }
                        YYIMChatDBUtil.batchDeleteMember(memberIds, chatGroupId);
                        YYIMDBNotifier.getInstance().notifyMember("");
                    } catch (Exception e) {//单个群出错不影响整体
                        YYIMLogger.d(TAG, "update chatroom faild! chatGroupId = " + item.getJid(), e);
                    }
                }
            }
            // Room names are treated as the full set of groups the user still has, so every local
            // group id not among them loses its chat, group row and members. A null name list
            // deletes nothing, while an empty one deletes every local group.
            List<String> dbGroupIds = queryChatGroupIds();
            if (mucItemsResult.getRoomNames() != null) {
                for (String roomName : mucItemsResult.getRoomNames()) {
                    dbGroupIds.remove(JUMPHelper.getBareId(roomName));
                }
                YYIMChatDBUtil.batchDeleteChat(dbGroupIds, false);
                YYIMChatDBUtil.batchDeleteChatGroup(dbGroupIds);
                YYIMChatDBUtil.batchDeleteMemberById(dbGroupIds);
            }
            //更新当前ts
            if (JUMPManager.isInited()) {
                YYIMChatManager.getInstance().getYmSettings().setGroupMaxTs(mucItemsResult.getTs(), YYIMSessionManager.getInstance().getUserId());
            }
            YYIMDBNotifier.getInstance().notifyChatGroup();
        } catch (Exception e) {
            YYIMLogger.d(TAG, "load chatroom faild!", e);
            return null;
        }
        return groupList;
    }
    /**
     * 网络获取所有群信息
     */
    private List<YYChatGroup> getChatGroupTotally() {
        try {
            // Full reload: the request carries no timestamp. Unlike the versioned path, members
            // are written one at a time and stale members are deleted one by one.
            MUCItemsRequestPacket mucItemsRequest = new MUCItemsRequestPacket();
            MUCItemsResultPacket mucItemsResult = (MUCItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucItemsRequest).nextResultOrThrow();
            List<MUCItem> chatGroups = mucItemsResult.getItems();
            List<YYChatGroup> resultGroups = new ArrayList<>();
            if (chatGroups != null && chatGroups.size() > 0) {
                for (MUCItem item : chatGroups) {
                    try {
                        YYChatGroup chatGroup = new YYChatGroup(item);
                        resultGroups.add(chatGroup);
                        //更新数据库
                        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, false);
                        //更新memeber
                        List<MucMemberItem> members = item.getMembers();
                        String chatGroupId = chatGroup.getChatGroupId();
                        for (MucMemberItem memberItem : members) {
                            YYChatGroupMember chatGroupMember = new YYChatGroupMember(memberItem, chatGroupId);
                            // Sets the member's update-with-MUC-detail flag before it is saved.
                            chatGroupMember.setUpdateWithMUCDetail(true);
                            YYIMChatDBUtil.insertOrUpdateMember(chatGroupMember, false);
                        }
                        //清理已退出的成员
                        List<String> memberIds = queryGroupMemberIds(chatGroupId);
                        for (MucMemberItem memberItem : members) {
                            memberIds.remove(JUMPHelper.getBareId(memberItem.getJid()));
                        }
                        for (String memberId : memberIds) {
                            YYIMChatDBUtil.deleteMember(memberId, chatGroupId, false);
                        }
                        YYIMDBNotifier.getInstance().notifyMember("");
                    } catch (Exception e) {//单个群出错不影响整体
                        YYIMLogger.d(TAG, "update chatroom faild! chatGroupId = " + item.getJid(), e);
                    }
                }
            }
            //清理已被解散聊天记录等信息
            List<String> chatGroupIds = queryChatGroupIds();
            if (chatGroups != null) {
                for (MUCItem mucItem : chatGroups) {
                    chatGroupIds.remove(JUMPHelper.getBareId(mucItem.getJid()));
                }
                for (String chatGroupId : chatGroupIds) {
                    YYIMChatDBUtil.deleteChatGroup(chatGroupId, false);
                    YYIMChatDBUtil.deleteMembersById(chatGroupId, false);
                    YYIMChatDBUtil.deleteChat(chatGroupId);
                }
            }
            YYIMDBNotifier.getInstance().notifyChatGroup();
            return resultGroups;
        } catch (Exception e) {
            YYIMLogger.d(TAG, "load chatroom faild!", e);
            return null;
        }
    }
    /**
     * 查询该群现有成员id，只查询圈成员
     *
     * @param chatGroupId
     * @return
     */
    private List<String> queryGroupMemberIds(String chatGroupId) {
        // Rows are matched on the group's full id and on the current user's full id in user_id.
        // Rows whose affiliation equals none are excluded, so members already marked as exited are
        // never returned. The result is a mutable list that callers shrink by removal.
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection = "chat_group_id=? and user_id=? and affiliation !=? ";
        String selectionArgs[] = {JUMPHelper.getFullId(chatGroupId), entityId,
                String.valueOf(MucMemberItem.Affiliation.none.getValue())//过滤已经退出的状态
        };
        List<String> memberIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI,
                    ChatGroupMemberDBTable.ALL_COLUMNS, selection, selectionArgs,
                    "_id");
            while (cursor.moveToNext()) {
                // Ids are reduced to bare form so they compare equal to getBareId of the member
                // jids in the server reply.
                memberIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberIds;
    }

    @Override
    public void addChatGroup(String groupId, String groupName, List<String> entityIds, YYIMCallBack back) {
        String entityFullId;
        try {
            List<String> entityFullIds = new ArrayList<>();
            // Every invitee id is converted to full form. A null entityIds throws inside the try
            // and is reported as the generic creation failure.
            for (String string : entityIds) {
                entityFullId = JUMPHelper.getFullId(string);
                entityFullIds.add(entityFullId);
            }
            MUCCreatePacket mucCreate = new MUCCreatePacket();
            mucCreate.setFrom(JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
            mucCreate.setInvitees(entityFullIds);
            mucCreate.setNaturalLanguageName(groupName);
            //创建群、讨论组时增加群id
            if (!TextUtils.isEmpty(groupId)) {
                mucCreate.setTo(JUMPHelper.produceGroupJidFromCustomer(groupId));
            }
            MUCDetailInfoResultPacket mucDetailInfoResult = (MUCDetailInfoResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucCreate).nextResultOrThrow();
            if (back != null) {
                // On success the callback receives the bare form of the reply's from address.
                back.onSuccess(JUMPHelper.getBareId(mucDetailInfoResult.getFrom()));
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
            if (back != null) {//建群失败
                String errorMessage = e.getMessage();
                // A message containing limit or 最大人数 is treated as a size-limit rejection, and the
                // text after the last space is taken as the limit. For example, "member limit 200"
                // yields "200" and error 5005 with 普通群人数上限200人. Any other failure, including an
                // empty message, gives 5001.
                if (!TextUtils.isEmpty(errorMessage) &&
                        (errorMessage.contains("limit") || errorMessage.contains("最大人数"))) {//普通群超过最大人数
                    errorMessage = errorMessage.substring(errorMessage.lastIndexOf(" ") + 1, errorMessage.length());
                    back.onError(5005, String.format("普通群人数上限%s人", errorMessage));
                } else {
                    back.onError(5001, "创建群失败");
                }
            }
        }
    }

    @Override
    public boolean deleteChatGroup(String chatGroupId) {
        // The id normalized by processChatGroupId is used both as the packet target and as the key
        // for the local deletes.
        chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCMemberExitPacket mucExitPacket = new MUCMemberExitPacket();
        mucExitPacket.setTo(chatGroupId);
        mucExitPacket.setFrom(entityId);
        try {
            // Local group, member and chat rows are deleted only after the server acknowledges the
            // exit. On any failure nothing local is removed and false is returned.
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(mucExitPacket).nextResultOrThrow();
            YYIMChatDBUtil.deleteChatGroup(chatGroupId, true);
            YYIMChatDBUtil.deleteMembersById(chatGroupId, true);
            YYIMChatDBUtil.deleteChat(chatGroupId);
            return true;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return false;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return false;
        }
    }

    @Override
    public YYChatGroup queryChatGroup(String groupId) {
        // Cache first; on a miss it falls back to the database, and the result is not put into the
        // cache here.
        YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(groupId);
        if (chatGroup == null) {
            chatGroup = queryChatGroupWithoutCache(groupId);
        }
        return chatGroup;
    }

    @Override
    public YYChatGroup queryChatGroupWithoutCache(String groupId) {
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // Matches the group's full id together with the current user's full id in jid. Only the
        // first row is used, and null is returned when no row exists.
        String selection = "chat_group_id=? and jid=?";
        String selectionArgs[] = {JUMPHelper.getFullId(groupId), entityId};
        YYChatGroup chatgroup = null;
        try (
                Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                        ChatGroupDBTable.ALL_COLUMS, selection, selectionArgs,
                        "_id")) {
            if (cursor.moveToNext()) {
                chatgroup = new YYChatGroup(cursor);
                // Tags are attached after the row is read, the same way queryChatGroups does for
                // each group.
                YYIMChatDBUtil.addChatGroupTag(chatgroup);
            }
        }
        return chatgroup;
    }

    @Override
    public List<YYChatGroup> queryChatGroups() {
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // Reads every group stored for the current user, sorted by chat_group_name.
        String selection = "jid=?";
        String selectionArgs[] = {entityId};
        List<YYChatGroup> chatGroups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    ChatGroupDBTable.ALL_COLUMS, selection, selectionArgs,
                    "chat_group_name");
            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor);
                YYIMChatDBUtil.addChatGroupTag(chatGroup);
                chatGroups.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    @Override
    public void reNameChatGroup(String groupId, String name) throws Exception {
        groupId = JUMPHelper.processChatGroupId(groupId);
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCInfoModifyPacket mucInfoModify = new MUCInfoModifyPacket(groupId);
        mucInfoModify.setNaturalLanguageName(name);
        mucInfoModify.setFrom(entityId);
        // Failures propagate to the caller as exceptions rather than through a callback or return
        // value, and nothing is written locally here.
        JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(mucInfoModify).nextResultOrThrow();
    }

    @Override
    public List<YYChatGroup> searchChatGroupsByKey(String key) throws Exception {
        List<YYChatGroup> groups = new ArrayList<>();
        // Results are built directly from the reply and are not saved to the database; errors are
        // logged and then rethrown.
        MUCSearchRequestPacket mucSearchPacket = new MUCSearchRequestPacket(key);
        try {
            MUCSearchResultPacket mucSearchResult = (MUCSearchResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucSearchPacket).nextResultOrThrow();
            if (mucSearchResult.getItems() != null) {
                for (MUCItem item : mucSearchResult.getItems()) {
                    groups.add(new YYChatGroup(item));
                }
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "searchChatGroupsByKey error", e);
            throw e;
        }
        return groups;
    }


    @Override
    public void joinChatGroups(String groupId, String qrCode, YYIMCallBack back) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        // Joining is a presence of type available sent to the normalized group id. A non-empty
        // qrCode is attached as the QR id, and IDMaker gives the packet a fresh id.
        PresenceMUCPacket presence = new PresenceMUCPacket(JUMPHelper.processChatGroupId(groupId),
                userId, PresenceMUCPacket.TYPE_AVAILABLE);
        if (!TextUtils.isEmpty(qrCode)) {
            presence.setQrId(qrCode);
        }
        presence.setId(IDMaker.makeId());
        try {
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(presence).nextResultOrThrow();

            if (back != null) {
                back.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "joinChatGroups", e);
            if (back != null) {
                // Failures map to codes: no response gives 2000, not connected gives 4001, a
                // message containing limit gives 5010, and anything else gives 0 with the raw
                // message.
                if (e instanceof JUMPException.NoResponseException)
                    back.onError(2000, "服务器未响应");
                else if (e instanceof JUMPException.NotConnectedException) {
                    back.onError(4001, "未连接");
                } else {
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("limit")) {
                        back.onError(5010, "加入群组失败，群组人数已达到上限");
                    } else {
                        back.onError(0, e.getMessage());
                    }
                }
            }
        }
    }


    @Override
    public void changeGroupOwner(String chatGroupId, String newOwnerId, YYIMCallBack back) {


        MUCRoleConversionPacket mucConversionPacket = new MUCRoleConversionPacket();
        // The group id goes through getFullId rather than processChatGroupId, newOwnerId is sent
        // unchanged, and the success callback echoes newOwnerId.
        mucConversionPacket.setTo(JUMPHelper.getFullId(chatGroupId));
        mucConversionPacket.setNewOwner(newOwnerId);
        try {
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(mucConversionPacket).nextResultOrThrow();

            if (back != null) {
                back.onSuccess(newOwnerId);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "changeGroupOwner", e);
            if (back != null) {
                if (e instanceof JUMPException.NoResponseException)
                    back.onError(2000, "服务器未响应");
                else if (e instanceof JUMPException.NotConnectedException) {
                    back.onError(4001, "未连接");
                } else {
                    back.onError(0, e.getMessage());
                }
            }
        }
    }

    @Override
    public void dismissChatGroup(String chatGroupId, YYIMCallBack back) {
        MUCDismissPacket packet = new MUCDismissPacket();
        packet.setTo(JUMPHelper.getFullId(chatGroupId));
        try {
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(null);
            }
        } catch (Exception e) {
            if (back != null) {
                // Any failure yields 5011 with the exception message, or a default text when that
                // message is empty. Nothing is logged here, and no local rows are removed on
                // success.
                back.onError(5011, TextUtils.isEmpty(e.getMessage())?"解散群失败":e.getMessage());
            }
        }
    }

    /**
     * 查询当前用户本地保存的群id
     *
     * @return
     */
    private List<String> queryChatGroupIds() {
        // Returns the current user's group ids in bare form as a mutable list, which both sync
        // methods shrink by removal before deleting what remains.
        String entityId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection = "jid=?";
        String selectionArgs[] = {entityId};
        List<String> memberIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    ChatGroupDBTable.ALL_COLUMS, selection, selectionArgs,
                    "_id");
            while (cursor.moveToNext()) {
                memberIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_group_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberIds;
    }

    @Override
    public YYChatGroup getChatGroupInfo(String groupId) {
        // A null or empty id returns null without sending a request.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        MUCInfoRequestPacket mucInfoRequest = new MUCInfoRequestPacket(JUMPHelper.processChatGroupId(groupId));
        try {
            MUCInfoResultPacket infoResultPacket = (MUCInfoResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucInfoRequest).nextResultOrThrow();
            if (infoResultPacket != null) {
                // The group holds only the id exactly as passed, the room name and the tags, and
                // it is not saved locally.
                YYChatGroup group = new YYChatGroup(groupId, infoResultPacket.getRoomname());
                // Arrays.asList gives a fixed-size list, so tags cannot be added to or removed
                // from it later.
                group.setTags(Arrays.asList(infoResultPacket.getTag()));//标签信息
                return group;
            }
        } catch (Exception e) {
            // A failure and a null reply both end in null, and only the exception message is
            // logged.
            YYIMLogger.d(TAG, e.getMessage());
        }
        return null;
    }

}
