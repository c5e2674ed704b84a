/*
 * Keeps the local group database in step with the server and exposes group operations to the rest
 * of the client. monitor registers packet listeners on the connection. Incoming detail, remove,
 * role-conversion and face-to-face packets go to private process methods, which rewrite the group
 * row, member rows and banned lists, notify observers and usually insert a system message of a
 * numeric type. Public methods do one of three things: delegate to ChatGroupRestHandler, send
 * face-to-face packets and block for the reply, or query the local tables for active groups and
 * ban state. cancelMonitor removes the listeners and clears the custom face-to-face listeners.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.dao.ChatGroupDao;
import com.galnovex.sns.im.db.dao.GroupTaskDao;
import com.galnovex.sns.im.entity.BannedListEntity;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.JSONTool;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

public class ChatGroupHandler extends PacketHandler {

    public final static String TAG = ChatGroupHandler.class.getSimpleName();
    /**
     * Eagerly created single instance. The private constructor keeps callers on getInstance, so
     * the listener fields and faceCustomListeners are shared by all callers.
     */
    private static ChatGroupHandler instance = new ChatGroupHandler();
    /**
     * Each listener object is created once and reused, so the remove-then-add in the add* helpers
     * finds and replaces an earlier registration of the same object.
     */
    private final ChatGroupMemberListener chatGroupMemberListener = new ChatGroupMemberListener();
    private final ChatGroupRemoveListener chatGroupRemoveListener = new ChatGroupRemoveListener();
    private final ChatGroupOwnerChangeListener chatGroupOwnerChangeListener = new ChatGroupOwnerChangeListener();
    private final FaceToFaceGroupListener faceToFaceGroupListener = new FaceToFaceGroupListener();

    private ChatGroupHandler() {
    }

    public static ChatGroupHandler getInstance() {
        return instance;
    }

    @Override
    public void monitor() {
        // Each helper removes its listener before adding it again, so calling monitor more than
        // once leaves one registration for these three. getConnect() is called again for each
        // registration.
        addChatGroupMemberListener(getConnect());
        addChatGroupRemoveListener(getConnect());
        addChatGroupChangeOwner(getConnect());
        // The face-to-face listener is added directly with a filter on MUCFaceNotifyPacket, with
        // no removal before it.
        getConnect().addPacketListener(faceToFaceGroupListener, new JumpReplyFilter(MUCFaceNotifyPacket.class));
    }

    //--------------------resetful 请求开始---------------

    private final List<FaceToFaceCustomListener> faceCustomListeners = new ArrayList();
    /**
     * Listeners added here receive the participation and exit notices fanned out by
     * FaceToFaceGroupListener. cancelMonitor clears this list, so a listener registered before
     * that gets no notices until it registers again.
     */
    public void registerCustomFaceToFaceListener(FaceToFaceCustomListener l){
        faceCustomListeners.add(l);
    }
    /**
     * List.remove drops only the first equal entry, so a listener added twice stays registered
     * once.
     */
    public void unRegisterCustomFaceToFaceListener(FaceToFaceCustomListener l){
        faceCustomListeners.remove(l);
    }

    /**
     * REST requests are forwarded to this handler. loadChatGroupMembers, getChatGroupListByTs,
     * getChatGroupInfo and loadActiveChatGroups wrap its callbacks to write results locally. The
     * other delegating methods pass the caller's callback straight through.
     */
    private ChatGroupRestHandler restHandler = new ChatGroupRestHandler();

    /**
     * 增量获取群成员
     *
     * @param chatGroupId
     * @param ts
     * @param back
     */
    public void getChatGroupMembersByTs(final String chatGroupId,
                                        final long ts, final YYIMCallBack<YYChatGroupMembers> back) {
        // Pass-through only. Unlike loadChatGroupMembers, the members fetched here are not written
        // to the database.
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, back);
    }

    /**
     * Fetches members changed since ts and stores them before reporting success. A ts of 0 marks a
     * full load. For example, ts 0 with three returned members writes three rows and sets the
     * group's already-loaded-all flag to true, while any ts above 0 sets that flag to false.
     */
    public void loadChatGroupMembers(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> yyimCallBack) {
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, new YYIMCallBack<YYChatGroupMembers>() {
            @Override
            public void onSuccess(final YYChatGroupMembers object) {
                // A null or empty member list skips the database write, and onSuccess is called
                // at once.
                if (object != null && object.getList() != null && object.getList().size() > 0) {
                    // The member inserts, the flag, the member notification and the caller's
                    // onSuccess all run inside one runnable passed to excuteTransactionSync, in
                    // that order, so the callback fires after the rows and the notice.
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                        @Override
                        public void run() {
                            for (YYChatGroupMembers.Member member : object.getList()) {
                                YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(member, chatGroupId), false);
                            }
                            // The flag is rewritten on every non-empty page, so an incremental
                            // load after a full one sets it back to false. An empty result leaves
                            // it untouched.
                            YYIMSettings.getInstance().setChatGroupAlreadyLoadAllMembers(chatGroupId, ts == 0);
                            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(object);
                            }
                        }
                    });
                } else if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(object);
                }
            }

            // Errors pass straight to the caller. Progress events are dropped and never forwarded.
            @Override
            public void onError(int i, String s) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 获取媒体文件
     *
     * @param chatGroupId
     * @param mediaType
     * @param offset
     * @param limit
     * @param back
     */
    public void getChatGroupMedias(final String chatGroupId,
                                   final MediaType mediaType, final int offset, final int limit,
                                   final YYIMCallBack<YYChatGroupMedias> back) {
        restHandler.getChatGroupMedias(chatGroupId, mediaType, offset, limit, back);
    }

    /**
     * 搜索媒体文件
     *
     * @param chatGroupId
     * @param mediaType
     * @param fileContent
     * @param offset
     * @param limit
     * @param back
     */
    public void searchChatGroupMedia(final String chatGroupId,
                                   final MediaType mediaType, final String fileContent, final int offset, final int limit,
                                   final YYIMCallBack<YYChatGroupMedias> back) {
        restHandler.searchChatGroupMedia(chatGroupId, mediaType, fileContent, offset, limit, back);
    }

    /**
     * 参加面对面群
     *
     * @param cipher
     * @param longitude
     * @param latitude
     * @param back
     */
    public void participatFaceToFaceChatGroup(String cipher, double longitude, double latitude,
                                              final YYIMCallBack<YYFaceToFaceChatGroup> back) {
        //参加面对面群
        MUCFaceOperatePacket faceOperatePacket = new MUCFaceOperatePacket();
        // The participation request carries the cipher and the caller's coordinates but no
        // destination address. Join and exit both set a recipient.
        faceOperatePacket.setCipher(cipher);
        faceOperatePacket.setLongitude(longitude);
        faceOperatePacket.setLatitude(latitude);
        faceOperatePacket.setOperationType(AbstactMUCFacePacket.OperationType.participation);
        try {
            // createPacketCollectorAndSend followed by nextResultOrThrow blocks the calling thread
            // until a reply arrives or an exception is thrown, so this method belongs off the main
            // thread.
            MUCFaceNotifyPacket face2FaceRegisterResultPacket = (MUCFaceNotifyPacket) getConnect()
                    .createPacketCollectorAndSend(faceOperatePacket).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(face2FaceRegisterResultPacket));
            }
        } catch (Exception e) {
            // Any Exception is caught here, including a failed cast of the reply. The caller gets
            // code 3034 with the exception message, or the fixed participation-failure text when
            // that message is empty.
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                back.onError(3034,
                        TextUtils.isEmpty(e.getMessage()) ? "参加面对面群失败" : e.getMessage());
            }
        }
    }

    /**
     * 加入面对面群
     */
    public void joinFaceToFaceChatGroup(String cipher, String faceGroupId,
                                        final YYIMCallBack<YYFaceToFaceChatGroup> back){
        //加入面对面群
        MUCFaceOperatePacket faceOperatePacket = new MUCFaceOperatePacket();
        // The group id becomes the destination address through JUMPHelper.processChatGroupId. The
        // reply is read as group detail, not as a face-to-face notice.
        faceOperatePacket.setCipher(cipher);
        faceOperatePacket.setTo(JUMPHelper.processChatGroupId(faceGroupId));
        faceOperatePacket.setOperationType(AbstactMUCFacePacket.OperationType.join);
        try {
            MUCDetailInfoResultPacket mucDetailInfoResultPacket = (MUCDetailInfoResultPacket) getConnect()
                    .createPacketCollectorAndSend(faceOperatePacket).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(mucDetailInfoResultPacket));
            }
        } catch (JUMPException e) {
            // Only JUMPException is caught here, so other exceptions, such as a failed cast of the
            // reply, reach the caller.
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                String errorMsg = e.getMessage();
                // A message that mentions a member limit is rewritten into the capacity text,
                // using its last space-separated token. For example, "member limit 200" puts
                // lastIndexOf(" ") + 1 on "200", giving 普通群人数上限200人. With no space, lastIndexOf
                // returns -1 and the whole message is inserted.
                if(!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("limit") || errorMsg.contains("最大人数"))){
                    back.onError(3034,
                            String.format(("普通群人数上限%s人"), errorMsg.substring(errorMsg.lastIndexOf(" ") + 1 , errorMsg.length())));
                }else{
                    // Any other failure, including one with an empty message, gets the fixed
                    // participation-failure text instead of the exception message.
                    back.onError(3034,
                            "参加面对面群失败");
                }
            }
        }
    }

    /**
     * Leaves a face-to-face group. The cipher goes to the address that
     * JUMPHelper.produceGroupJidFromCustomer derives from the owner's id, and the call blocks like
     * the other face-to-face methods.
     */
    public void exitFaceToFaceChatGroup(String cipher,String chatGroupOwner,
                                        final YYIMCallBack<YYFaceToFaceChatGroup> back){
        //退出面对面群
        MUCFaceOperatePacket faceOperatePacket = new MUCFaceOperatePacket();
        faceOperatePacket.setCipher(cipher);
        faceOperatePacket.setTo(JUMPHelper.produceGroupJidFromCustomer(chatGroupOwner));
        faceOperatePacket.setOperationType(AbstactMUCFacePacket.OperationType.exit);
        try {
            MUCFaceNotifyPacket face2FaceRegisterResultPacket = (MUCFaceNotifyPacket) getConnect()
                    .createPacketCollectorAndSend(faceOperatePacket).nextResultOrThrow();

            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(face2FaceRegisterResultPacket));
            }
        } catch (JUMPException e) {
            // Logged under the participation method's name. The error text falls back to the same
            // participation-failure string when the exception has no message.
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                back.onError(3034,
                        TextUtils.isEmpty(e.getMessage()) ? "参加面对面群失败" : e.getMessage());
            }
        }
    }

    /**
     * 编辑群公告
     *
     * @param chatGroupId
     * @param value
     * @param yyimCallBack
     */
    public void editChatGroupAnnouncement(String chatGroupId, String value,
                                          final YYIMCallBack yyimCallBack) {
        // Pass-through that writes nothing locally. Stored announcement data changes in
        // processAnnouncementResultPacket when an announcement-type detail packet arrives.
        restHandler.editChatGroupAnnouncement(chatGroupId, value, yyimCallBack);
    }
    //--------------------resetful 请求结束---------------

    //--------------------增量同步开始-----------------
    private void addChatGroupMemberListener(JUMPConnection connection) {
        // The field is final and set at construction, so this check is true and the old
        // registration is always removed before the new one is added.
        if (chatGroupMemberListener != null) {
            connection.removePacketListener(chatGroupMemberListener);
        }
        // The filter limits this listener to MUCDetailInfoResultPacket, and the listener still
        // checks the type with instanceof before casting.
        JumpReplyFilter filter = new JumpReplyFilter(MUCDetailInfoResultPacket.class);
        connection.addPacketListener(chatGroupMemberListener, filter);
    }

    private void addChatGroupRemoveListener(JUMPConnection connection) {
        if (chatGroupRemoveListener != null) {
            connection.removePacketListener(chatGroupRemoveListener);
        }
        // ChatGroupRemoveListener treats every MUCOperateResultPacket that passes this filter as
        // deletion of the sending group.
        JumpReplyFilter filter = new JumpReplyFilter(MUCOperateResultPacket.class);
        connection.addPacketListener(chatGroupRemoveListener, filter);
    }

    private void addChatGroupChangeOwner(JUMPConnection connection) {
        if (chatGroupOwnerChangeListener != null) {
            connection.removePacketListener(chatGroupOwnerChangeListener);
        }
        // Role conversion packets go to processMucRoleConversionPacket, which updates member roles
        // and may store the owner-change message.
        JumpReplyFilter filter = new JumpReplyFilter(MUCRoleConversionResultPacket.class);
        connection.addPacketListener(chatGroupOwnerChangeListener, filter);
    }

    /**
     * 创建了新群 当前登录用户接收到
     *
     * @param resultPacket
     */
    private void processCreateResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // The active timestamp is seeded with the creation time, so a new group counts as active
        // (ACTIVE_TS > 0) in getActiveChatGroups until loadActiveChatGroups rewrites the column.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        chatGroup.setActiveTs(resultPacket.getCreationdate().getTime());
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        // With no members in the packet, the member rows, the message and the member notice are
        // all skipped, but the group row above is still written.
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            // The operator is treated as the owner. It is left out of otherUserIds and decides the
            // last argument of addMessageToDB.
            String owner = JUMPHelper.getBareId(resultPacket.getOperator());
            String otherUserIds = "";
            for (MucMemberItem membersBean : resultPacket.getMembers()) {
                // Each member is stored under the bare group id taken from the packet's sender and
                // is marked as updated from detail info.
                YYChatGroupMember mcgMember = new YYChatGroupMember(membersBean,
                        JUMPHelper.getBareId(resultPacket.getFrom()));
                mcgMember.setUpdateWithMUCDetail(true);
                YYIMChatDBUtil.insertOrUpdateMember(mcgMember, false);

                String userId = JUMPHelper.getBareId(membersBean.getJid());
                // Builds a comma-separated list of every member except the owner. For example,
                // owner a with members a, b and c gives "b,c", and a group holding only a gives
                // "".
                if (!owner.equals(userId)) {
                    if (TextUtils.isEmpty(otherUserIds)) {
                        otherUserIds = otherUserIds + userId;
                    } else {
                        otherUserIds = otherUserIds + "," + userId;
                    }
                }
            }
            //面对面群不生成消息
            if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                YYMessage message = new YYMessage();
                YYMessageContent popMsgContent = new YYMessageContent("", 1001);
                popMsgContent.setOppId(owner);
                popMsgContent.setOperHand(otherUserIds);
                popMsgContent.setCipher(resultPacket.getCipher());
                popMsgContent.setCreateQrcodeUserId(resultPacket.getQrCodeCreator());
                // An empty list selects message type 105, and any other members select 102. Both
                // use the creation time as the message time.
                if (TextUtils.isEmpty(otherUserIds)) {
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                            JUMPHelper.getBareId(resultPacket.getFrom()), owner,
                            105,
                            resultPacket.getCreationdate().getTime());
                } else {
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                            JUMPHelper.getBareId(resultPacket.getFrom()), owner,
                            102, resultPacket.getCreationdate().getTime());
                }
                // The last argument is true when the creating owner is the logged-in user.
                YYIMChatDBUtil.addMessageToDB(message, true,owner.equals(YYIMSessionManager.getInstance().getUserId()));
            }

            // Observers of this group's members are notified once, after all member rows and the
            // message are written.
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
    }

    /**
     * 邀请好友入群 如果拉群是自己接收到 被拉群的是其他人接收到
     * <p/>
     * chatGroupId from operator
     *
     * @param resultPacket
     */
    private void processInviteResultPacket(MUCDetailInfoResultPacket resultPacket) {
        /**
         * 增量填加成员
         */
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        // The group row is rewritten from the packet before members are merged. Members are batch
        // inserted or updated, and no member row is deleted here.
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(),
                    JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        /**
         * 增量添加成员后生成消息
         */
        if (!resultPacket.getFrom().startsWith("group") && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            // The message is made only when the sender id does not start with "group",
            // isSenceGroup is false and the packet lists operhand ids. Those ids, reduced to bare
            // form, become otherUserIds.
            if (resultPacket.getOperhand() != null && resultPacket.getOperhand().size() > 0) {
                String otherUserIds = "";
                for (String userId : resultPacket.getOperhand()) {
                    if (TextUtils.isEmpty(otherUserIds)) {
                        otherUserIds = otherUserIds + JUMPHelper.getBareId(userId);
                    } else {
                        otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(userId);
                    }
                }
                YYMessage message = new YYMessage();
                YYMessageContent popMsgContent = new YYMessageContent("", 1001);
                String operator = JUMPHelper.getBareId(resultPacket.getOperator());
                popMsgContent.setOppId(operator);
                popMsgContent.setOperHand(otherUserIds);
                popMsgContent.setCipher(resultPacket.getCipher());
                popMsgContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                        JUMPHelper.getBareId(resultPacket.getFrom()), operator,
                        102,
                        resultPacket.getCreationdate().getTime());
                // The last argument is true when the packet's session version is positive or the
                // inviter is the logged-in user, and false otherwise.
                YYIMChatDBUtil.addMessageToDB(message, true, resultPacket.getSessionVersion()>0 || popMsgContent.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));
            }
        }
    }

    /**
     * 修改容区名称和静音
     *
     * @param resultPacket Muc服务端返回的数据
     *
     *                     <p/>
     *                     chatGroupId from
     */
    private void processModifyResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // The group row is written before the early return below, so changes from senders whose id
        // starts with "group" still reach the database, even though they get no message.
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (resultPacket.getFrom().startsWith("group")) {
            return;
        }
        //面对面群不生成消息
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            YYMessage message = new YYMessage();
            YYMessageContent popMsgContent = new YYMessageContent("", 1001);
            popMsgContent.setOppId(JUMPHelper.getBareId(resultPacket.getOperator()));
            // Type 104 carries the packet's natural-language group name in oppContent, beside the
            // operator id.
            popMsgContent.setOppContent(resultPacket.getNaturalLanguageName());
            popMsgContent.setCipher(resultPacket.getCipher());
            popMsgContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                    chatGroupId,
                    operator,
                    104,
                    resultPacket.getCreationdate().getTime());
            // Same last-argument rule as for invites: a positive session version, or the operator
            // being the logged-in user.
            YYIMChatDBUtil.addMessageToDB(message, true,resultPacket.getSessionVersion()>0 || popMsgContent.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));
        }
    }

    /**
     * 成员退群：更新群信息和群成员，并删除退群的成员
     *
     * @param resultPacket
     */
    private void processExitResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // Order matters. Remaining members are merged first and the leaving operator's row is
        // deleted afterwards, so a member list that still includes the operator ends without that
        // row.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);

        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        /**
         * 更新成员
         */

        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(),
                    JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }

        /**
         * 删除退群成员
         */
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        // This runs whether or not the packet listed members. The leaving member is the packet's
        // operator, not an operhand entry, and no system message is made for an exit.
        YYIMChatDBUtil.deleteMember(JUMPHelper.getBareId(resultPacket.getOperator()), chatGroupId, true);
    }

    /**
     * 用户加群 + 发消息 +添加成员
     *
     * @param resultPacket
     */
    private void processJoinResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // Unlike the other handlers, everything after the group row depends on the member list. A
        // join packet with no members updates only the group row, with no notice and no message.
        YYChatGroup newChatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(newChatGroup, true);

        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(),
                    JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(newChatGroup.getChatGroupId());
            /**
             * 用户加入群消息通知其他人
             */
            if(resultPacket.getFrom().startsWith("group")){
                // This returns after the member notice, so groups whose sender id starts with
                // "group" still get member updates but no join message.
                return;
            }
            //面对面群不生成消息
            if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                YYMessage message = new YYMessage();
                YYMessageContent popMsgContent = new YYMessageContent("", 1001);
                popMsgContent.setOppId(JUMPHelper.getBareId(resultPacket.getOperator()));
                popMsgContent.setCipher(resultPacket.getCipher());
                popMsgContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                        JUMPHelper.getBareId(resultPacket.getFrom()),
                        JUMPHelper.getBareId(resultPacket.getOperator()),
                        100,
                        resultPacket.getCreationdate().getTime());
                // The last argument is fixed to true here, unlike the session-version rule used
                // for invites and modifications.
                YYIMChatDBUtil.addMessageToDB(message, true,true);
            }
        }
    }

    /**
     * 撤出群成员 在其他移除成员的情况下都会接收到 并插入消息
     *
     *
     * @param resultPacket
     */
    private void processKickMemberResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // Merges members the way exit does, then deletes each operhand id and builds the id list
        // for the kick message.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);

        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(),
                    JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getOperhand() != null && resultPacket.getOperhand().size() > 0) {
            String otherUserIds = "";
            for (String userId : resultPacket.getOperhand()) {
                // deleteMember receives the id as sent in operhand, while the message list uses
                // the bare form. Deletion runs before the "group" prefix check, so those groups
                // lose the rows too.
                YYIMChatDBUtil.deleteMember(userId, chatGroupId, true);
                if (TextUtils.isEmpty(otherUserIds)) {
                    otherUserIds = otherUserIds + JUMPHelper.getBareId(userId);
                } else {
                    otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(userId);
                }
            }
            if(resultPacket.getFrom().startsWith("group")){
                return;
            }
            String operator = JUMPHelper.getBareId(resultPacket.getOperator());
            // The kick message is stored only on the client whose logged-in user performed the
            // kick. It also needs a non-empty id list and a group where isSenceGroup is false.
            // Other clients get the member changes but no message.
            if(!TextUtils.isEmpty(otherUserIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom())) && operator.equals(YYIMSessionManager.getInstance().getUserId())){
                //面对面群不生成消息
                YYMessage message = new YYMessage();
                YYMessageContent popMsgContent = new YYMessageContent("", 1001);
                popMsgContent.setOppId(operator);
                popMsgContent.setOperHand(otherUserIds);
                popMsgContent.setCipher(resultPacket.getCipher());
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                        chatGroupId,
                        operator,
                        103,
                        resultPacket.getCreationdate().getTime());

                // This overload of addMessageToDB is called without the third argument used by the
                // create, invite and modify handlers.
                YYIMChatDBUtil.addMessageToDB(message, true);
            }
        }
    }

    /**
     * 群组所有者修改的时候
     *
     * @param resultPacket
     */
    private void processMucRoleConversionPacket(MUCRoleConversionResultPacket resultPacket) {
        // A packet with no member items changes nothing: no member writes, no notice and no
        // message.
        List<MucMemberItem> memberItems = resultPacket.getMemberItems();
        if (memberItems != null && memberItems.size() > 0) {
            String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
            YYIMChatDBUtil.batchInsertOrUpdateMember(memberItems, chatGroupId);
            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);

            // Members are merged before both early returns, so groups with a "group"-prefixed
            // sender, and those where isSenceGroup is true, still get role updates. Only the
            // message is skipped.
            if(resultPacket.getFrom().startsWith("group")){
                return;
            }

            //面对面群不生成消息
            if (JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                return;
            }

            String ownerId = "";
            String messageReceiverId = "";
            // Scans items by affiliation. The owner item sets ownerId and any other item sets
            // messageReceiverId, with later items overwriting earlier ones. For example, items [b
            // as member, a as owner] give ownerId a and messageReceiverId b.
            for (MucMemberItem item : memberItems) {
                if (item.getAffiliation().equals(MucMemberItem.Affiliation.owner)) {
                    ownerId = JUMPHelper.getBareId(item.getJid());
                }else{
                    messageReceiverId = JUMPHelper.getBareId(item.getJid());
                }
            }
            //新群主是自己时，将自己从禁言名单中去除
            if(!TextUtils.isEmpty(ownerId)) {
                // The deleted row is keyed by this group, the logged-in user as user_id and
                // ownerId as member_id, so inBlackList no longer reports the new owner. When no
                // owner item is present, neither this nor the message happens.
                if (ownerId.equals(YYIMSessionManager.getInstance().getUserId())) {
                    deleteFromBlackList(chatGroupId, ownerId);
                }
                YYMessage message = new YYMessage();
                YYMessageContent mcpContent = new YYMessageContent("", 1001);
                mcpContent.setOppId(ownerId);
                // Type 106 takes its time from getDateline() on the new content object, not from
                // the packet as the other messages in this class do.
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                        JUMPHelper.getBareId(resultPacket.getFrom()),
                        ownerId,
                        106,
                        mcpContent.getDateline());
                // True when the session version is positive, or the logged-in user is the new
                // owner, or the user is the last non-owner in the items.
                YYIMChatDBUtil.addMessageToDB(message, true,resultPacket.getSessionVersion()>0 || ownerId.equals(YYIMSessionManager.getInstance().getUserId()) || messageReceiverId.equals(YYIMSessionManager.getInstance().getUserId()));
            }
        }


    }


    /**
     * @param resultPacket desripe:开启群 @所有人
     */
    private void processEnableMemberAtAllPacket(MUCDetailInfoResultPacket resultPacket) {
        // Writes the group row, then a type 501 message whose operHand is the packet's at-all flag
        // as the string "true" or "false". There is no "group" prefix check here, unlike invite,
        // modify, join and kick.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean atAll = resultPacket.isMemberAtAll();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        //面对面群不生成消息
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(String.valueOf(atAll));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    501,
                    resultPacket.getCreationdate().getTime());


            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * Same flow as processEnableMemberAtAllPacket with message type 500. operHand still records
     * isMemberAtAll from the packet rather than a fixed value.
     */
    private void processDisableMemberAtAllPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean atAll = resultPacket.isMemberAtAll();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        //面对面群不生成消息
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(String.valueOf(atAll));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    500,
                    resultPacket.getCreationdate().getTime());

            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * 群公告更改
     *
     * @param resultPacket
     */
    private void processAnnouncementResultPacket(MUCDetailInfoResultPacket resultPacket) {
        // Only the group row is rewritten from the packet. No member change, notice or message
        // follows.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

    }

    /**
     * 添加白名单
     *
     * @param resultPacket
     */
    private void processAddWhiteListPacket(MUCDetailInfoResultPacket resultPacket) {
        // Works out which ids were newly added to the white list. The stored list is read first,
        // then replaced with the packet's list, then ids already stored are dropped. For example,
        // stored {a} and packet {a, b} leave b, so the type 506 message names only b.
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        List<String> whiteList = resultPacket.getWhiteList();
        if (whiteList == null) {
            return;
        }

        // This read has to happen before updateBannedWhiteList, which deletes and rewrites the
        // stored rows. Read afterwards, it would already match the new list and no id would be
        // reported.
        List<YYChatGroupMember> memberList = YYIMProviderHandler.getInstance().
                getChatGroupMemberProvider().queryBannedWhiteListByGroupId(JUMPHelper.getFullId(chatGroupId));
        //更新数据库中的全员禁言名单
        updateBannedWhiteList(resultPacket, chatGroupId);
        //排除数据库中已存在的
        if (memberList != null) {
            // For each stored member, at most one matching packet id is removed, and the inner
            // loop stops right after. Packet ids are compared as sent against the full form of the
            // stored member id.
            for (YYChatGroupMember mem : memberList) {
                if (mem == null) {
                    continue;
                }
                for (String nuserId : whiteList) {
                    if (nuserId == null) {
                        continue;
                    }
                    if (TextUtils.equals(JUMPHelper.getFullId(mem.getMemberId()), nuserId)) {
                        whiteList.remove(nuserId);
                        break;
                    }
                }
            }
        }
        String otherUserIds = "";
        for (String userId : whiteList) {
            if (TextUtils.isEmpty(otherUserIds)) {
                otherUserIds = otherUserIds + JUMPHelper.getBareId(userId);
            } else {
                otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(userId);
            }
        }
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        // No message is stored when every packet id was already stored, or when isSenceGroup is
        // true for the group.
        if (!TextUtils.isEmpty(otherUserIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            //面对面群不生成消息
            YYMessage message = new YYMessage();
            YYMessageContent popMsgContent = new YYMessageContent("", 1001);
            popMsgContent.setOppId(operator);
            popMsgContent.setOperHand(otherUserIds);

            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                    chatGroupId,
                    operator,
                    506,
                    resultPacket.getCreationdate().getTime());

            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }


    /**
     * Deletes one member's row from the logged-in user's black list for the group. All three ids
     * go through getFullId so they match the full form used in the stored rows.
     */
    private void deleteFromBlackList(String chatGroupId, String nUserId) {
        YYIMDBHandler.getInstance().delete(BannedBlackListDBTable.CONTENT_URI, "chat_group_id=? and user_id=? and member_id=?",
                new String[]{JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), JUMPHelper.getFullId(nUserId)});
    }

    /**
     * Replaces the logged-in user's white list for the group. All rows for the group and user are
     * deleted, one row is inserted per packet id (member id as sent, group id in full form), and
     * then an app-wide "banned_white" broadcast is sent. Callers check getWhiteList for null
     * before calling.
     */
    private void updateBannedWhiteList(MUCDetailInfoResultPacket resultPacket, String chatGroupId) {
        YYIMDBHandler.getInstance().delete(BannedWhiteListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?", new String[]{JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
        for (String id : resultPacket.getWhiteList()) {
            BannedListEntity bannedListEntity = new BannedListEntity();
            bannedListEntity.setMemberId(id);
            bannedListEntity.setChatGroupId(JUMPHelper.getFullId(chatGroupId));
            ContentValues conventerValues = bannedListEntity.toContentValues();
            YYIMDBHandler.getInstance().insert(BannedWhiteListDBTable.CONTENT_URI, conventerValues);
        }
        Intent intent = new Intent("banned_white") ;
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * 删除白名单
     *
     * @param resultPacket
     */
    private void processRemoveWhiteListPacket(MUCDetailInfoResultPacket resultPacket) {
        // Works out which ids left the white list: stored ids that the packet no longer contains.
        // For example, stored {a, b, c} and packet {a} leave b and c for the type 507 message.
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getWhiteList() == null) {
            return;
        }
        // Read before updateBannedWhiteList for the same reason as in processAddWhiteListPacket:
        // afterwards, the old list is gone.
        List<YYChatGroupMember> memberList = YYIMProviderHandler.getInstance().
                getChatGroupMemberProvider().queryBannedWhiteListByGroupId(JUMPHelper.getFullId(chatGroupId));
        //更新数据库
        updateBannedWhiteList(resultPacket, chatGroupId);
        if (memberList != null) {
            // Each packet id removes at most one matching stored member, so what remains in
            // memberList are the members dropped from the list.
            for (String id : resultPacket.getWhiteList()) {
                if (id == null) {
                    continue;
                }
                for (YYChatGroupMember info : memberList) {
                    if (info == null) {
                        continue;
                    }
                    if (TextUtils.equals(JUMPHelper.getFullId(info.getMemberId()), id)) {
                        memberList.remove(info);
                        break;
                    }
                }
            }
        }
        String otherUserIds = "";
        // A null stored list is replaced by an empty one, which gives an empty otherUserIds and so
        // no message.
        for (YYChatGroupMember user : memberList == null ? new ArrayList<YYChatGroupMember>() : memberList) {
            if (user == null) {
                continue;
            }
            if (TextUtils.isEmpty(otherUserIds)) {
                otherUserIds = otherUserIds + JUMPHelper.getBareId(user.getMemberId());
            } else {
                otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(user.getMemberId());
            }
        }
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!TextUtils.isEmpty(otherUserIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            //面对面群不生成消息
            YYMessage message = new YYMessage();
            YYMessageContent popMsgContent = new YYMessageContent("", 1001);
            popMsgContent.setOppId(operator);
            popMsgContent.setOperHand(otherUserIds);
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(popMsgContent),
                    chatGroupId,
                    operator,
                    507,
                    resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * 开启全员禁言
     *
     * @param resultPacket
     */
    private void processOpenMutePacket(MUCDetailInfoResultPacket resultPacket) {
        // Writes the group row, whose banned flag drives isBanned, then a type 502 message
        // carrying isBanned as "true" or "false".
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isMuted = resultPacket.isBanned();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        //面对面群不生成消息
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(String.valueOf(isMuted));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    502,
                    resultPacket.getCreationdate().getTime());

            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }


    /**
     * 关闭全员禁言
     *
     * @param resultPacket
     */
    private void processCloseMutePacket(MUCDetailInfoResultPacket resultPacket) {
        // Same flow as processOpenMutePacket, with message type 503.
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);

        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isMuted = resultPacket.isBanned();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        //面对面群不生成消息
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(String.valueOf(isMuted));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    503,
                    resultPacket.getCreationdate().getTime());

            YYIMChatDBUtil.addMessageToDB(message, true);
        }

    }

    /**
     * 添加禁言名单
     *
     * @param resultPacket
     */
    private void processAddMutePacket(MUCDetailInfoResultPacket resultPacket) {
        // The same diff as processAddWhiteListPacket, applied to the black list. Stored rows are
        // read and replaced by the packet's list, and only newly listed ids go into the type 504
        // message. For example, stored {a} and packet {a, c} give "c".
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        List<String> nuserList = resultPacket.getBlackList();
        if (nuserList == null) {
            return;
        }

        // Queried before updateBannedBlackList replaces the rows, so it still holds the previous
        // list.
        List<YYChatGroupMember> memberList = YYIMProviderHandler.getInstance().
                getChatGroupMemberProvider().queryBannedBlackListByGroupId(JUMPHelper.getFullId(chatGroupId));
        //更新数据库中的个人禁言名单
        updateBannedBlackList(resultPacket, chatGroupId);
        //排除数据库中已存在的
        if (memberList != null) {
            for (YYChatGroupMember mem : memberList) {
                if (mem == null) {
                    continue;
                }
                for (String nuserId : nuserList) {
                    if (nuserId == null) {
                        continue;
                    }
                    if (TextUtils.equals(JUMPHelper.getFullId(mem.getMemberId()), nuserId)) {
                        nuserList.remove(nuserId);
                        break;
                    }
                }
            }
        }
        String otherUserIds = "";
        for (String userId : nuserList) {
            if (TextUtils.isEmpty(otherUserIds)) {
                otherUserIds = otherUserIds + JUMPHelper.getBareId(userId);
            } else {
                otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(userId);
            }
        }
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!TextUtils.isEmpty(otherUserIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            //面对面群不生成消息
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(otherUserIds);
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    504,
                    resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }

    }

    /**
     * Replaces the logged-in user's black-list rows for the group only when the packet has a black
     * list. The "banned_balck" broadcast is sent in both cases.
     */
    private void updateBannedBlackList(MUCDetailInfoResultPacket resultPacket, String chatGroupId) {
        if (resultPacket.getBlackList() != null) {
            YYIMDBHandler.getInstance().delete(BannedBlackListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?", new String[]{JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
            for (String id : resultPacket.getBlackList()) {
                BannedListEntity bannedListEntity = new BannedListEntity();
                bannedListEntity.setMemberId(id);
                bannedListEntity.setChatGroupId(JUMPHelper.getFullId(chatGroupId));
                ContentValues conventerValues = bannedListEntity.toContentValues();
                YYIMDBHandler.getInstance().insert(BannedBlackListDBTable.CONTENT_URI, conventerValues);
            }
        }
        Intent intent = new Intent("banned_balck");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);

    }

    /**
     * 删除禁言名单
     *
     * @param resultPacket
     */
    private void processRemoveMutePacket(MUCDetailInfoResultPacket resultPacket) {
        // Reports members that left the black list: stored ids missing from the packet's list. For
        // example, stored {a, b} and packet {b} give "a" in the type 505 message. Stored members
        // with an empty id are skipped.
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getBlackList() == null) {
            return;
        }
        List<YYChatGroupMember> memberList = YYIMProviderHandler.getInstance().
                getChatGroupMemberProvider().queryBannedBlackListByGroupId(JUMPHelper.getFullId(chatGroupId));
        //更新数据库
        updateBannedBlackList(resultPacket, chatGroupId);
        if (memberList != null) {
            // Each packet id removes at most one matching stored member, compared against the
            // member id's full form.
            for (String removeNuserId : resultPacket.getBlackList()) {
                if (removeNuserId == null) {
                    continue;
                }
                for (YYChatGroupMember mem : memberList) {
                    if (mem == null) {
                        continue;
                    }
                    if (TextUtils.equals(JUMPHelper.getFullId(mem.getMemberId()), removeNuserId)) {
                        memberList.remove(mem);
                        break;
                    }
                }
            }
        }
        String otherUserIds = "";
        for (YYChatGroupMember mem : memberList == null ? new ArrayList<YYChatGroupMember>() : memberList) {
            if (mem == null || TextUtils.isEmpty(mem.getMemberId())) {
                continue;
            }
            if (TextUtils.isEmpty(otherUserIds)) {
                otherUserIds = otherUserIds + JUMPHelper.getBareId(mem.getMemberId());
            } else {
                otherUserIds = otherUserIds + "," + JUMPHelper.getBareId(mem.getMemberId());
            }
        }
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!TextUtils.isEmpty(otherUserIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
            //面对面群不生成消息
            YYMessage message = new YYMessage();
            YYMessageContent mcpContent = new YYMessageContent("", 1001);
            mcpContent.setOppId(operator);
            mcpContent.setOperHand(otherUserIds);
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mcpContent),
                    chatGroupId,
                    operator,
                    505,
                    resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }

    }

    /**
     * 删除群
     *
     * @param resultPacket
     */
    private void processChatGroupRemove(MUCOperateResultPacket resultPacket) {

        // Deletes, in order, the group row, its member rows, the chat for the group id and its
        // GroupTaskDao rows. No system message is stored for a removal.
        String chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        //删除群和群成员
        YYIMChatDBUtil.deleteChatGroup(chatGroupId, true);
        YYIMChatDBUtil.deleteMembersById(chatGroupId, true);
        //删除会话
        YYIMChatDBUtil.deleteChat(chatGroupId);
        GroupTaskDao.delete(chatGroupId);

    }
    //--------------------增量同步结束-----------------

    @Override
    public void cancelMonitor() {

        // Removes the same four listener objects that monitor added and clears the custom
        // face-to-face listeners, so none of them gets notices until it is registered again.
        getConnect().removePacketListener(chatGroupMemberListener);
        getConnect().removePacketListener(chatGroupRemoveListener);
        getConnect().removePacketListener(chatGroupOwnerChangeListener);
        getConnect().removePacketListener(faceToFaceGroupListener);
        faceCustomListeners.clear();

    }


    /**
     * Sends each group detail packet, by its type, to one process method. Types without a case are
     * ignored.
     */
    private class ChatGroupMemberListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCDetailInfoResultPacket) {
                MUCDetailInfoResultPacket resultPacket = (MUCDetailInfoResultPacket) packet;
                MUCDetailInfoResultPacket.Type type = resultPacket.getType();
                switch (type) {
                    case create:
                        processCreateResultPacket(resultPacket);
                        break;
                    case invite:
                        processInviteResultPacket(resultPacket);
                        break;
                    case exit:
                        processExitResultPacket(resultPacket);
                        break;
                    case modify:
                        processModifyResultPacket(resultPacket);
                        break;
                    case join:
                        processJoinResultPacket(resultPacket);
                        break;
                    case kickmember:
                        processKickMemberResultPacket(resultPacket);
                        break;
                    case announcement:
                        processAnnouncementResultPacket(resultPacket);
                        break;
                    case addWhiteList:
                        processAddWhiteListPacket(resultPacket);
                        break;
                    case removeWhiteList:
                        processRemoveWhiteListPacket(resultPacket);
                        break;
                    case addBlackList:
                        processAddMutePacket(resultPacket);
                        break;
                    case removeBlackList:
                        processRemoveMutePacket(resultPacket);
                        break;
                    case enableMucBanned:
                        processOpenMutePacket(resultPacket);
                        break;
                    case disableMucBanned:
                        processCloseMutePacket(resultPacket);
                        break;
                    case enableMemberAtAll:
                        processEnableMemberAtAllPacket(resultPacket);
                        break;
                    case disableMemberAtAll:
                        processDisableMemberAtAllPacket(resultPacket);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Every MUCOperateResultPacket that reaches this listener is handled as deletion of the
     * sender's group. The packet's own operation details are not read.
     */
    private class ChatGroupRemoveListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCOperateResultPacket) {
                processChatGroupRemove((MUCOperateResultPacket) packet);
            }
        }
    }

    /**
     * 群主转让监听器
     */
    private class ChatGroupOwnerChangeListener implements PacketListener {
        /**
         * Forwards role conversion packets to processMucRoleConversionPacket.
         */
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCRoleConversionResultPacket) {
                processMucRoleConversionPacket((MUCRoleConversionResultPacket) packet);
            }
        }
    }

    /**
     * Fans face-to-face notices out to the registered custom listeners: participation goes to
     * onUserParticipat and exit to onUserExit. Each listener receives its own new
     * YYFaceToFaceChatGroup, and other operation types are ignored.
     */
    private class FaceToFaceGroupListener implements PacketListener{

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if(packet instanceof MUCFaceNotifyPacket){
                MUCFaceNotifyPacket notifyPacket = (MUCFaceNotifyPacket) packet;
                if(notifyPacket.getOperationType().equals(AbstactMUCFacePacket.OperationType.participation)){
                    for(FaceToFaceCustomListener l : faceCustomListeners){
                        l.onUserParticipat(new YYFaceToFaceChatGroup(notifyPacket));
                    }
                }else if(notifyPacket.getOperationType().equals(AbstactMUCFacePacket.OperationType.exit)){
                    for(FaceToFaceCustomListener l : faceCustomListeners){
                        l.onUserExit(new YYFaceToFaceChatGroup(notifyPacket));
                    }
                }
            }
        }
    }

    /**
     * Fetches groups changed since the logged-in user's stored maximum group ts and stores them on
     * a background thread. It reloads active groups at most once per calendar day, then reports
     * true.
     */
    public void getChatGroupListByTs(final YYIMCallBack<Boolean> yyimCallBack) {
        long ts = YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId());

        restHandler.getChatGroupListByTs(ts, new YYIMCallBack<Object>() {
            @Override
            public void onSuccess(Object s) {
                // The result arrives either as a JSON string, which is parsed into
                // YYChatGroupList, or as an already built YYChatGroupList.
                YYChatGroupList list = null;
                if(s instanceof String){
                    list = JSON.parseObject((String) s, YYChatGroupList.class);
                }else if(s instanceof YYChatGroupList) {
                    list = (YYChatGroupList) s;
                }
                // Only a non-empty room list triggers the write. The daily reload check and the
                // callback run either way.
                if (list.getRoomItems() != null && list.getRoomItems().size() > 0) {
                    final YYChatGroupList result = list;
                    // The batch write runs on IMThreadPoolExecutor, so yyimCallBack.onSuccess
                    // below can fire before the groups are stored and before notifyChatGroup.
                    IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYIMChatDBUtil.batchInsertOrUpdateChatGroup(result);
                            YYIMDBNotifier.getInstance().notifyChatGroup();
                        }
                    });
                }
                try{
                    // 跨天后重新拉取活跃群
                    long loadActiveChatTs = YYIMSettings.getInstance().getActiveLoadTs();
                    // Both timestamps are read through one Calendar in the device's default time
                    // zone, so the day boundary falls at local midnight.
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(loadActiveChatTs);
                    int oldYear = c.get(Calendar.YEAR);
                    int oldDay = c.get(Calendar.DAY_OF_YEAR);
                    c.setTimeInMillis(System.currentTimeMillis());
                    int nowYear = c.get(Calendar.YEAR);
                    int nowDay = c.get(Calendar.DAY_OF_YEAR);
                    // Compares the year, then the day of the year. For example, a last load on day
                    // 40 and a sync on day 41 gives 1 > 0, so the active groups reload. A later
                    // year also reloads. On the same day nothing reloads.
                    if(nowYear > oldYear || (nowYear == oldYear && nowDay - oldDay > 0)){
                        // The reload happens only after a successful list sync. A failure in the
                        // date check is logged and does not stop the callback.
                        loadActiveChatGroups();
                    }
                }catch (Exception e){
                    YYIMLogger.d(TAG,"getChatGroupListByTs",e);
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(true);
                }
            }

            @Override
            public void onError(int i, String s) {
                YYIMLogger.d(TAG, "拉取群组消息失败：" + s + i);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Fetches one group's detail with ts 0, parses it with JSONTool.safeParse and stores it. The
     * callback receives the boolean returned by ChatGroupDao.insertOrUpdateChatGroup, not the
     * parsed group.
     */
    public void getChatGroupInfo(String chatGroupId,final YYIMCallBack<Boolean> yyimCallBack){
        restHandler.getChatGroupInfo(chatGroupId, 0, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                YYChatGroupList.RoomItemsBean bean = JSONTool.safeParse(s, YYChatGroupList.RoomItemsBean.class);
                boolean result = ChatGroupDao.insertOrUpdateChatGroup(bean,false,true);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * This mode setter and the ones below pass straight to restHandler and write nothing locally
     * themselves.
     */
    public void setChatGroupSafeMode(final String chatGroupId, boolean enable, final YYIMCallBack back){
        restHandler.setChatGroupSafeMode(chatGroupId, enable, back);
    }
    public void setChatGroupPrivateMode(final String chatGroupId, boolean enable, final YYIMCallBack back){
        restHandler.setChatGroupPrivateMode(chatGroupId, enable, back);
    }

    public void setAtAll(final String chatGroupId, boolean enable, final YYIMCallBack back){
        restHandler.setAtAll(chatGroupId, enable, back);
    }

    /**
     * Sets the group-wide ban through REST. isBanned reads the banned flag from the stored group
     * row.
     */
    public void setBanned(String chatGroupId, boolean enable, YYIMCallBack back){
        restHandler.setGroupMucBanned(chatGroupId,enable,back);
    }

    /**
     * action is passed on as given, and this class does not check its value.
     */
    public void setBannedBlackList(String chatGroupId, List<String> customerIds, String action, YYIMCallBack<String> back){
        restHandler.setGroupMucBannedBlackList(chatGroupId, customerIds, action, back);
    }

    public void setBannedWhiteList(String chatGroupId, List<String> customerIds, String action, YYIMCallBack<String> back){
        restHandler.setGroupMucBannedWhiteList(chatGroupId, customerIds, action, back);
    }

    public void delChatGroupAdmin(String chatGroupId, List<String> customerIds, YYIMCallBack callBack){
        restHandler.delChatGroupAdmin(chatGroupId, customerIds, callBack);
    }

    public void assignChatGroupAdmin(String chatGroupId, List<String> customerIds, YYIMCallBack callBack){
        restHandler.assignChatGroupAdmin(chatGroupId, customerIds, callBack);
    }

    /**
     * Rebuilds ACTIVE_TS for the logged-in user's groups from the server's "rooms" map of group id
     * to timestamp, then records when the load happened.
     */
    public void loadActiveChatGroups() {
        restHandler.loadActiveChatGroups(new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                try {
                    // Only the "rooms" entry of the response is read. A parse failure or a value
                    // that is not a map is caught below and logged, leaving the stored timestamps
                    // unchanged.
                    final Map<String, Object> datas = (Map<String, Object>) JSON.parseObject(str, Map.class).get("rooms");
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                        @Override
                        public void run() {
                            String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                            ContentValues values = new ContentValues();
                            // First sets ACTIVE_TS to 0 on every group row for this user's jid, so
                            // groups missing from the map become inactive. For example, rows A and
                            // B with only A in the map leave B at 0.
                            values.put("ACTIVE_TS", 0);
                            YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values, "jid=?",new String[]{jid});
                            for (String chatgroupId : datas.keySet()) {
                                // Values are parsed from their string form with
                                // JUMPHelper.safeParseLong. The same ContentValues object is
                                // reused, and put replaces ACTIVE_TS for each group.
                                long ts = JUMPHelper.safeParseLong(String.valueOf(datas.get(chatgroupId)));
                                values.put("ACTIVE_TS", ts);
                                YYIMChatDBUtil.updateChatGroup(chatgroupId, values);
                                // The cached YYChatGroup, when present, gets the same value, so
                                // readers of the cache see it without a reload.
                                YYChatGroup cacheItem = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatgroupId);
                                if(cacheItem != null){
                                    cacheItem.setActiveTs(ts);
                                }
                            }
                            // The load time is stored only when JUMPManager reports it is
                            // initialised. Otherwise the stored time stays old, and the next
                            // day-change check in getChatGroupListByTs compares against it.
                            if (!JUMPManager.isInited()) {
                                return;
                            }
                            YYIMSettings.getInstance().setActiveLoadTs(System.currentTimeMillis());
                        }
                    });
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "loadActiveChatGroups", e);
                }
            }

            // Errors are ignored, so the stored timestamps and the load time stay as they were.
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }


    /**
     * Returns the logged-in user's groups with ACTIVE_TS > 0, leaving out ids that start with
     * "group", most recently active first and then by ts. A non-empty filter also requires the
     * group name to contain it.
     */
    public List<YYChatGroup> getActiveChatGroups(String filter){
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection;
        String[] selectionArgs;
        if(!TextUtils.isEmpty(filter)) {
            selection = "ACTIVE_TS >0 and jid =? and chat_group_id not like \"group%\" and chat_group_name like ?";
            // The filter is wrapped in % for a LIKE match, so "dev" matches any name containing
            // "dev". A % or _ inside the filter acts as a wildcard.
            selectionArgs = new String[]{userId, "%" + filter + "%"};
        } else {
            selection = "ACTIVE_TS >0 and jid =? and chat_group_id not like \"group%\"";
            selectionArgs = new String[]{userId};
        }

        Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,ChatGroupDBTable.ALL_COLUMS, selection, selectionArgs, "ACTIVE_TS DESC,ts");
        List<YYChatGroup> result = new ArrayList();
        try {
            // The cursor is closed in finally even when building a YYChatGroup throws.
            while(cursor.moveToNext()){
                YYChatGroup group = new YYChatGroup(cursor);
                result.add(group);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Counterpart of getActiveChatGroups for ACTIVE_TS <= 0, paged by start and count.
     */
    public List<YYChatGroup> getUnActiveChatGroups(String filter,int start, int count){
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection;
        String[] selectionArgs;
        if(!TextUtils.isEmpty(filter)) {
            selection = "ACTIVE_TS <=0 and jid =? and chat_group_id not like \"group%\" and chat_group_name like ?";
            selectionArgs = new String[]{userId, "%" + filter + "%"};
        } else {
            selection = "ACTIVE_TS <=0 and jid =? and chat_group_id not like \"group%\"";
            selectionArgs = new String[]{userId};
        }

        // Paging is appended to the sort order as SQLite "limit offset,count". For example, start
        // 20 and count 10 give "ACTIVE_TS DESC,ts limit 20,10", which skips 20 rows and returns up
        // to 10.
        Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,ChatGroupDBTable.ALL_COLUMS, selection, selectionArgs, "ACTIVE_TS DESC,ts limit "+String.valueOf(start)+","+String.valueOf(count));
        List<YYChatGroup> result = new ArrayList();
        try {
            while(cursor.moveToNext()){
                YYChatGroup group = new YYChatGroup(cursor);
                result.add(group);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Scans the stored member list for the logged-in user's entry and returns true if that entry
     * is the owner. A null list or no matching entry gives false.
     */
    public boolean isGroupOwner(String groupId){
        List<YYChatGroupMember> membersList = YYIMChatManager.getInstance().getChatGroupMembers(groupId,false,-1);
        if(membersList== null)
            return false;
        for(YYChatGroupMember user : membersList){
            if(user == null)
                continue;
            if(user.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                if(user.isOwner())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a member whose id equals userId is in the stored member list. The loop
     * compares ids only. Empty arguments or a null list give false.
     */
    public boolean isGroupAdmin(String groupId,String userId){
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
            return false;
        List<YYChatGroupMember> membersList = YYIMChatManager.getInstance().getChatGroupMembers(groupId,false,-1);
        if(membersList== null)
            return false;

        for(YYChatGroupMember user : membersList){
            if(user == null)
                continue;
            if(TextUtils.equals(user.getId(), userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a black-list row keyed by the logged-in user, the full member id and the full
     * group id. Any row means true, and a query error is logged and gives false.
     */
    public boolean inBlackList(String nuserId, String chatGroupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(BannedBlackListDBTable.CONTENT_URI,
                    BannedBlackListDBTable.BANNED_ALL_COLUMNS,
                    "user_id =? and member_id =? and chat_group_id =? ",
                    new String[]{userId, JUMPHelper.getFullId(nuserId),JUMPHelper.getFullId(chatGroupId)}, null);
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        }catch (Exception e){
            YYIMLogger.e(TAG,"inBlackList error", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same lookup as inBlackList, against the white-list table.
     */
    public boolean inWhiteList(String nuserId, String chatGroupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(BannedWhiteListDBTable.CONTENT_URI,
                    BannedWhiteListDBTable.BANNED_ALL_COLUMNS,
                    "user_id =? and member_id =? and chat_group_id =? ",
                    new String[]{userId, JUMPHelper.getFullId(nuserId),JUMPHelper.getFullId(chatGroupId)}, null);
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        }catch (Exception e){
            YYIMLogger.e(TAG,"inWhiteList error", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Decides whether the logged-in user is barred from speaking. The owner is never banned and a
     * group not found locally is not banned. Under a group-wide ban the user is banned unless on
     * the white list; without one, only a black-list entry bans. For example, a banned group with
     * the user whitelisted gives false.
     */
    public boolean isBanned(String chatGroupId){

        if(ChatGroupHandler.getInstance().isGroupOwner(chatGroupId)){
            return  false;
        }

        YYChatGroup object = YYIMChatManager.getInstance().getChatGroupById(chatGroupId);
        if (object == null) {
            return false;
        }
        if (object.isBanned()) {
            return !ChatGroupHandler.getInstance().inWhiteList(YYIMSessionManager.getInstance().getUserId(), chatGroupId);
        } else {
            return ChatGroupHandler.getInstance().inBlackList(YYIMSessionManager.getInstance().getUserId(), chatGroupId);
        }
    }

    /**
     * Any chat type other than "groupchat" reports true at once on the caller's thread. Group
     * chats are checked on IMThreadPoolExecutor, so their callback arrives on another thread.
     */
    public void checkChatGroupExist(final String chatGroupId, String chatType, final YYIMCallBack<Boolean> yyimCallBack){
        if(!chatType.equals("groupchat")){
            if(yyimCallBack != null){
                yyimCallBack.onSuccess(true);
            }
            return;
        }
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(chatGroupId);
                // A group missing locally is fetched with getChatGroupInfo, whose callback
                // receives the store result rather than a fixed true.
                if (chatGroup == null) {
                    YYIMLogger.d(TAG,"checkChatGroupExist, group info is null, request");
                    ChatGroupHandler.getInstance().getChatGroupInfo(chatGroupId, yyimCallBack);
                } else {
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(true);
                    }
                }
            }
        });
    }

}
