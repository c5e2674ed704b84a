/*
 * Represents one chat message and converts it to and from rows of the local message table. The
 * cursor constructors read the columns into fields and can also load the related user, chat group,
 * public account, read state and group task. toContentValues and toRCContentValues write the
 * fields back as column values. Stored ids keep the local account in self_id and the peer or group
 * in group_chat_id, and the direction decides whether each maps to fromId or toId. The raw message
 * string is parsed on first use into a cached content object, which buildKeyInfo, getNotifyId,
 * getTabId and the nickname methods read. buildSendMessage and the init methods fill in outgoing
 * or locally generated prompt messages.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.dao.GroupTaskDao;
import com.galnovex.sns.im.db.dao.MucMessageReadStateDao;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYMessageExtend;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 消息表对应的实体，提供消息相关基本操作
 */
public class YYMessage extends BaseEntity implements BaseColumns, IChatgroupNickname, Cloneable {

    /**
     * Log tag, used only when clone fails.
     */
    private static final String TAG = "YYMessage";

    /**
     * Creates the map on first use so callers never get null; putNickName fills it and
     * getNickNameById reads it, keyed by member id.
     */
    @NotNull
    public HashMap<String, String> getNickNameMap() {
        if (this.nickNameMap == null) {
            this.nickNameMap = new HashMap<>();
        }
        return this.nickNameMap;
    }

    /**
     * Returns null when no nickname has been put for the id.
     */
    public String getNickNameById(String id) {
        return getNickNameMap().get(id);
    }

    /**
     * Member id to nickname, created lazily by getNickNameMap; it is not part of equals, hashCode
     * or either column mapping.
     */
    private HashMap<String, String> nickNameMap;

    public boolean showTransBtn() {
        return showTransBtn;
    }

    public void setShowTransBtn(boolean showTransBtn) {
        this.showTransBtn = showTransBtn;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * Translation display state kept only in memory: neither flag is read from the cursor or
     * written to ContentValues, and neither takes part in equals.
     */
    private boolean showTransBtn;
    private int transStatus;

    /**
     * Leaves every field at its default, so boxed fields such as direction, type and status are
     * null until set; buildSendMessage starts from this constructor.
     */
    public YYMessage() {

    }

    /**
     * 消息构造函数
     *
     * @param cursor          {@link Cursor} 数据库引擎
     * @param isRelated       关联 {@link YYUser} 和 {@link YYChatGroup}
     * @param isMucReadStatus 关联 {@link YYMucMessageReadState}
     * @param isGroupTask     关联 {@link GroupTask}
     * @param isChatGroup     是否获取 {@link YYChatGroup}
     */
    public YYMessage(Cursor cursor, boolean isRelated, boolean isMucReadStatus, boolean isGroupTask, boolean isChatGroup) {
        // Columns are read in an order that the later lookups depend on: direction, the id
        // columns, message and type must all be set before getChatContent and getChatGroupId are
        // called further down.
        this._id = YMDbUtil.getInt(cursor, _ID);
        this.pid = YMDbUtil.getString(cursor, PACKET_ID);
        direction = YMDbUtil.getInt(cursor, DIRECTION);
        this.keyInfo = YMDbUtil.getString(cursor, KEYINFO);
        // group_chat_id holds the peer or group id. It becomes toId for sent messages and fromId
        // for received ones, the reverse of what toContentValues writes.
        String group_chat_id = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
        // Example: a sent message whose self_id is the own full id and whose group_chat_id is a
        // group's full id gives fromId = own bare id and toId = bare group id, so getChatGroupId
        // returns the group.
        if (direction == DIRECTION_SEND) {
            // In an anonymous session the stored self_id is a fixed literal, so the session's user
            // id is used instead.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.fromId = YYIMSessionManager.getInstance().getUserId();
            } else {
                this.fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, SELF_ID));
            }
            // Anonymous ids are kept exactly as stored; all other ids are reduced with getBareId,
            // mirroring the getFullId step on write.
            if (JUMPHelper.isAnonymousId(group_chat_id)) {
                this.toId = group_chat_id;
            } else {
                this.toId = JUMPHelper.getBareId(group_chat_id);
            }

        } else {
            // Received case: self is the recipient and the stored peer or group becomes the
            // sender.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.toId = YYIMSessionManager.getInstance().getUserId();
            } else {
                this.toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, SELF_ID));
            }
            if (JUMPHelper.isAnonymousId(group_chat_id)) {
                this.fromId = group_chat_id;
            } else {
                this.fromId = JUMPHelper.getBareId(group_chat_id);
            }

        }
        // opposite_id becomes userId, which is exposed as getOppoId, and follows the same
        // anonymous-id rule.
        if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, OPPOSITE_ID))) {
            this.userId = YMDbUtil.getString(cursor, OPPOSITE_ID);
        } else {
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPPOSITE_ID));
        }
        // message holds the serialized content; together with type it is all that getChatContent
        // needs to parse it.
        message = YMDbUtil.getString(cursor, MESSAGE);
        status = YMDbUtil.getInt(cursor, STATUS);
        res_status = YMDbUtil.getInt(cursor, RES_STATUS);
        specific_status = YMDbUtil.getInt(cursor, SPECIFIC_STATUS);
        type = YMDbUtil.getInt(cursor, TYPE);
        chat_type = YMDbUtil.getString(cursor, CHAT_TYPE);
        res_local = YMDbUtil.getString(cursor, RES_LOCAL);
        res_thumb_local = YMDbUtil.getString(cursor, RES_THUMB_LOCAL);
        res_original_local = YMDbUtil.getString(cursor, RES_ORIGINAL_LOCAL);
        date = YMDbUtil.getLong(cursor, DATE);
        revokeUserId = YMDbUtil.getString(cursor, REVOKE_USER_ID);
        res = YMDbUtil.getString(cursor, RES);
        isAt = YMDbUtil.getInt(cursor, ISAT);
        // Read state is queried only for sent group messages whose parsed content names at least
        // one at-user; the parse here also fills the content cache early.
        if (isMucReadStatus) {
            if (direction == DIRECTION_SEND && TextUtils.equals(chat_type, YYMessage.TYPE_GROUPCHAT)) {
                List<String> userList = this.getChatContent().getAtUser();
                if (userList != null && userList.size() > 0) {
                    messageReadState = MucMessageReadStateDao.queryState(pid);
                }
            }
        }
        // For team groups the task is looked up by pid whenever read status was requested, even
        // when isGroupTask is false.
        if (isMucReadStatus && JUMPHelper.isTeamChatGroup(getChatGroupId())) {//团队群查询群任务
            groupTask = GroupTaskDao.query(pid);
        }
        // isGroupTask queries only when the team-group branch found no task, so a task already
        // found is not fetched twice.
        if (isGroupTask && groupTask == null) {
            groupTask = GroupTaskDao.query(pid);
        }
        // Related lookups: the user is found by the opposite id, then the chat group is chosen by
        // the first matching case below.
        if (isRelated) {
            if (chat_type.equals(YYMessage.TYPE_GROUPCHAT) || chat_type.equals(YYMessage.TYPE_CHAT)) {

                this.user = YYIMChatManager.getInstance().queryUser(userId);
                // A shared card whose extend value starts with "group" resolves to that group id.
                // Otherwise a group is loaded only when read counts exist or a task is attached.
                if (type.equals(YYMessage.CONTENT_SHARE) && this.getChatContent().getExtend().startsWith("group")) {
                    this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(this.getChatContent().getExtend());
                } else if (chat_type.equals(YYMessage.TYPE_GROUPCHAT) && messageReadState != null && messageReadState.getStatRead() > 0) {
                    this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(this.getChatGroupId());
                } else if (groupTask != null) {
                    this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(this.getChatGroupId());
                }
            } else if (isRelated && chat_type.equals(YYMessage.TYPE_PUB_ACCOUNT)) {
                // For public-account chats the user lookup is skipped when the opposite id equals
                // the account id itself.
                if (!userId.equals(getChatGroupId())) {
                    this.user = YYIMChatManager.getInstance().queryUser(userId);
                }
            }
        }
        // isChatGroup acts as a fallback: the group is fetched by getChatGroupId only when no
        // earlier branch has set it.
        if (isChatGroup && this.yyChatGroup == null) {
            this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(this.getChatGroupId());
        }
        // The remaining scalar columns do not feed the lookups above, so their place in this
        // sequence does not matter.
        uuid = YMDbUtil.getString(cursor, UUID);
        comVersion = YMDbUtil.getInt(cursor, COMMON_VERSION);
        bigGroupVersion = YMDbUtil.getLong(cursor, BIG_GROUP_VERSION);
        cusContentType = YMDbUtil.getInt(cursor, CUSTOM_CONTENT_TYPE);
        sessionVersion = YMDbUtil.getLong(cursor, SESSION_VERSION);
        pendingeState = YMDbUtil.getInt(cursor, ESN_PENDING_STATE);
        this.appKey = YMDbUtil.getString(cursor, APP_KEY);
        this.notifyId = YMDbUtil.getString(cursor, NOTIFY_ID);
        this.tabId = YMDbUtil.getString(cursor, TAB_ID);
        this.deleted = YMDbUtil.getInt(cursor, DELETED);
    }

    /**
     * Audio transcription state: opAudioWords and audioWords live only in memory and are left out
     * of both column mappings, equals and hashCode.
     */
    private boolean opAudioWords = false;

    public boolean isOpAudioWords() {
        return opAudioWords;
    }

    public void setOpAudioWords(boolean opAudioWords) {
        this.opAudioWords = opAudioWords;
    }

    public String getAudioWords() {
        return audioWords;
    }

    public void setAudioWords(String words) {
        this.audioWords = words;
    }

    /**
     * Delegates with isRelated false, so none of the related lookups run there; this constructor
     * then resolves the user and the group or public account itself.
     */
    public YYMessage(Cursor cursor) {
        this(cursor, false);
        if (chat_type.equals(YYMessage.TYPE_CHAT) || chat_type.equals(YYMessage.TYPE_GROUPCHAT)) {
            this.user = YYIMChatManager.getInstance().queryUser(userId);
            if (chat_type.equals(YYMessage.TYPE_GROUPCHAT)) {
                // Unlike getChatGroupId, this reads the group_chat_id column directly and always
                // applies getBareId, even to anonymous ids.
                this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID)));
            }
        } else if (chat_type.equals(YYMessage.TYPE_PUB_ACCOUNT)) {
            // Public accounts are resolved from the same column, and user stays null for this chat
            // type.
            this.yyPubAccount = YYIMChatManager.getInstance().queryPubAccount(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID)));
        }
    }

    /**
     * This overload and the next pass false for each missing flag, ending in the five-flag
     * constructor.
     */
    public YYMessage(Cursor cursor, boolean isRelated) {
        this(cursor, isRelated, false);
    }

    public YYMessage(Cursor cursor, boolean isRelated, boolean isMucReadStatus) {
        this(cursor, isRelated, isMucReadStatus, false, false);
    }

    /**
     * Builds a local group prompt message: received direction, already read, a new pid, zero
     * versions and not at. userId holds the added member, so getSenderId returns that member
     * rather than the operator.
     */
    public void initChatGroupMemberAddedMessage(String messageContent, String operator, String addedMember, int specific_status, long ct) {
        this.fromId = operator;
        this.userId = addedMember;
        this.toId = YYIMSessionManager.getInstance().getUserId();
        this.direction = YYMessage.DIRECTION_RECEIVE;
        this.message = messageContent;
        this.status = YYMessage.STATE_SENT_OR_READ;
        this.chat_type = TYPE_GROUPCHAT;
        this.type = CONTENT_PROMPT;
        this.date = ct;
        this.specific_status = specific_status;
        this.isAt = UNAT;
        // Each call assigns a new pid, so reusing one object replaces its identity.
        this.pid = IDMaker.makeId();
        this.comVersion = 0;
        this.bigGroupVersion = 0;
        JUMPHelper.setMessageAppKey(this);
    }

    /**
     * Same prompt layout as the group version, but the chat type comes from the caller, and the
     * sender and opposite ids come from the notify id and name arguments as passed.
     */
    public void initVideoChatMessage(String messageContent, String notifyId, String notifyName, int specific_status, String chat_type, long ct) {
        this.fromId = notifyId;
        this.userId = notifyName;
        this.toId = YYIMSessionManager.getInstance().getUserId();
        this.direction = YYMessage.DIRECTION_RECEIVE;
        this.message = messageContent;
        this.status = YYMessage.STATE_SENT_OR_READ;
        this.chat_type = chat_type;
        this.type = CONTENT_PROMPT;
        this.date = ct;
        this.specific_status = specific_status;
        this.isAt = UNAT;
        this.pid = IDMaker.makeId();
        this.comVersion = 0;
        this.bigGroupVersion = 0;
        JUMPHelper.setMessageAppKey(this);
    }

    /**
     * Here the type parameter is a chat type string stored in chat_type, while the content type
     * field is set to CONTENT_PROMPT. For TYPE_CHAT the opposite id is the operator as passed,
     * without getBareId; otherwise it is the bare added member.
     */
    public void initChatAddedMessage(String messageContent, String operator, String group, String addedMember, int specific_status, long ct, String type) {
        this.fromId = JUMPHelper.getBareId(operator);
        this.toId = YYIMSessionManager.getInstance().getUserId();
        if (type.equals(YYMessage.TYPE_CHAT)) {
            this.userId = operator;
        } else {
            this.userId = JUMPHelper.getBareId(addedMember);
        }

        this.direction = YYMessage.DIRECTION_RECEIVE;
        this.message = messageContent;
        this.status = YYMessage.STATE_SENT_OR_READ;
        this.chat_type = type;
        this.type = CONTENT_PROMPT;
        this.date = ct;
        this.specific_status = specific_status;
        this.isAt = UNAT;
        this.pid = IDMaker.makeId();
        this.comVersion = 0;
        this.bigGroupVersion = 0;
        JUMPHelper.setMessageAppKey(this);
    }


    /**
     * Builds an unsent outgoing message from a content object. Example: sending to a group with
     * chatType groupchat gives fromId = own id, toId = group and oppoId = own id; a one-to-one
     * chat gives oppoId = toId.
     */
    public static YYMessage buildSendMessage(String toId, YYMessageContent messageContent, String chatType) {
        YYMessage msg = new YYMessage();
        msg.setPid(IDMaker.makeId());
        msg.setFromId(YYIMSessionManager.getInstance().getUserId());
        msg.setToId(toId);
        msg.setDirection(YYMessage.DIRECTION_SEND);
        if (TYPE_GROUPCHAT.equals(chatType)) {
            msg.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else if (TYPE_PUB_ACCOUNT.equals(chatType)) {
            msg.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else {
            msg.setOppoId(toId);

        }

        // New outgoing messages start in STATE_NEW; res_status stays null and the version fields
        // stay 0.
        msg.setStatus(YYMessage.STATE_NEW);
        msg.setType(messageContent.getType());
        msg.setChat_type(chatType);
        msg.setDate(messageContent.getDateline());
        msg.setCusContentType(messageContent.getCustomType());
        // res is always the same fixed client label for messages built here.
        msg.setRes("android-v3.5");
        msg.setRes_local(messageContent.getLocalFilePath());
        // An empty thumb path falls back to the file path, so thumb, local and original paths can
        // all point to the same file.
        msg.setRes_thumb_local(TextUtils.isEmpty(messageContent.getLocalThumbPath()) ? messageContent.getLocalFilePath() : messageContent.getLocalThumbPath());
        msg.setRes_original_local(messageContent.getLocalFilePath());
        // The content object is serialized into message but not cached, so the first
        // getChatContent call parses the string again.
        msg.setMessage(YYMessageContent.parseContent(messageContent));
        JUMPHelper.setMessageAppKey(msg);
        return msg;
    }

    /**
     * 获取群id
     *
     * @return 群 {@link #chat_type} 为群聊时返回群id ，单聊时返回 {@link #fromId} 或 {@link #toId}
     */
    @Override
    public String getChatGroupId() {
        // Returns the peer side: toId when this end sent the message and fromId when it was
        // received, which is the group id for group chats.
        return getDirection() == DIRECTION_SEND ? getToId()
                : getFromId();
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The read counters come from the read state loaded by the cursor constructor, and each
     * returns 0 when none was loaded.
     */
    public int getReadCount() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getReadCount();
    }

    public int getStatRead() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getStatRead();
    }

    public int getOccupantCount() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getOccupantCount();
    }

    /**
     * Counts the finished members of the attached task, or 0 when no task was loaded.
     */
    public int getCompletedCount() {
        if (groupTask == null) {
            return 0;
        }
        return groupTask.getFinishedCount();
    }

    /**
     * True only when the cursor constructor loaded a task; no query is made here.
     */
    public boolean isGroupTask() {
        if (groupTask == null) {
            return false;
        }
        return true;
    }

    public GroupTask getGroupTask() {
        return groupTask;
    }

    public String getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(String keyInfo) {
        this.keyInfo = keyInfo;
    }

    public YYPubAccount getYyPubAccount() {
        return yyPubAccount;
    }

    public void setYyPubAccount(YYPubAccount yyPubAccount) {
        this.yyPubAccount = yyPubAccount;
    }

    public YYChatGroup getYyChatGroup() {
        return yyChatGroup;
    }

    public void setYyChatGroup(YYChatGroup yyChatGroup) {
        this.yyChatGroup = yyChatGroup;
    }

    private YYChatGroup yyChatGroup;
    private YYPubAccount yyPubAccount;

    /**
     * Holds PENDING_UNDEAL, PENDING_ACCEPT or PENDING_REFUSE, stored in esn_pending_state.
     */
    public int getPendingeState() {
        return pendingeState;
    }

    public void setPendingeState(int pendingeState) {
        this.pendingeState = pendingeState;
    }

    /**
     * 获取消息体
     */
    public YYMessageContent getChatContent() {
        // Parses message with the current content type once and caches the result. setMessage or
        // setType afterwards leave the cache unchanged until setChatContent(null) is called.
        if (this.content == null) {
            this.content = YYMessageContent.parseMessage(this.getMessage(), this.type);
        }
        return this.content;
    }

    /**
     * 设置消息体；置为 null 时下次 getChatContent 由 message 重新解析
     */
    public void setChatContent(YYMessageContent content) {
        this.content = content;
    }

    /**
     * 自定义消息类型
     *
     * @return {@link #CUSTOM_CONTENT_TYPE}
     */
    public int getCusContentType() {
        return cusContentType;
    }

    public void setCusContentType(int cusContentType) {
        this.cusContentType = cusContentType;
    }

    /**
     * 版本号
     *
     * @return 会话版本号，普通群聊时有效 {@link #COMMON_VERSION}
     */
    public int getComVersion() {
        return comVersion;
    }

    public void setComVersion(int comVersion) {
        this.comVersion = comVersion;
    }

    /**
     * 大群消息版本号
     *
     * @return 若当前为大群消息则具有意义
     */
    public long getBigGroupVersion() {
        return bigGroupVersion;
    }

    public void setBigGroupVersion(long bigGroupVersion) {
        this.bigGroupVersion = bigGroupVersion;
    }

    public String getRes_original_local() {
        return res_original_local;
    }

    public void setRes_original_local(String res_original_local) {
        this.res_original_local = res_original_local;
    }

    /**
     * 判断当前消息类型是否为群聊
     *
     * @return 群聊 ： true ， 否则 ： false
     */
    public boolean isGroupChat() {
        // Compared ignoring case, unlike the exact equals checks in the cursor constructors.
        return TYPE_GROUPCHAT.equalsIgnoreCase(this.getChat_type());
    }

    /**
     * 判断当前消息类型是否为系统消息
     *
     * @return 系统消息 ： true ， 否则 ： false
     */
    public boolean isSystemChat() {
        return TYPE_SYSTEM.equalsIgnoreCase(this.getChat_type());
    }


    public boolean isPubAccountChat() {
        return TYPE_PUB_ACCOUNT.equalsIgnoreCase(this.getChat_type());
    }

    /**
     * @return 消息来源，即发送端客户端名称
     */
    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public boolean isAT() {
        // True only when isAt equals ATED; any other stored value counts as not at.
        return isAt == ATED ? true : false;
    }

    /**
     * Takes the raw flag, ATED or UNAT, not a boolean.
     */
    public void setAt(int isAt) {
        this.isAt = isAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Derives the searchable text that toContentValues stores in KEYINFO. Image, audio, micro
     * video and vote messages, and any type not listed, give the empty string.
     */
    public String buildKeyInfo() {
        String result = "";
        switch (getType()) {
            case CONTENT_TEXT:
                YYMessageContent content = getChatContent();
                result = content.getMessage();
                break;
            case CONTENT_IMAGE:
                break;
            case CONTENT_FILE:
                content = getChatContent();
                result = content.getFileName();
                break;
            case CONTENT_AUDIO:
                break;
            case CONTENT_MICROVIDEO:
                break;
            case CONTENT_VOTE:
                break;
            case CONTENT_BATCH_MIXED:
                // Takes the title of the first entry that shows a cover picture. The inner break
                // leaves only the loop, and if no entry matches the result stays empty.
                for (YYMessagePubContent pubContent : getChatContent().getPubContentMap()) {
                    if (pubContent.isShowCoverPic()) {
                        result = pubContent.getTitle();
                        break;
                    }
                }
                break;
            case CONTENT_LOCATION:
                content = getChatContent();
                result = content.getAddress();
                break;
            case CONTENT_SHARE:
                content = getChatContent();
                // Example: a title Q and a description R give "Q|R".
                result = content.getShareTitle() + "|" + content.getShareDesc();
                break;
            case CONTENT_COMBINED:
                content = getChatContent();
                result = content.getMessage();
                break;
            case CONTENT_SHARE_FILE:
                content = getChatContent();
                result = content.getFileName();
                break;
            case CONTENT_SINGLE_MIXED:
                result = getChatContent().getMessagePubContent().getTitle();
                break;
        }
        return result;
    }

    /**
     * Maps the fields to every message table column, the inverse of the cursor constructor.
     * KEYINFO is recomputed by buildKeyInfo rather than taken from keyInfo, and the notify and tab
     * getters may first fill their fields from the content.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PACKET_ID, getPid());
        // Sent: self is fromId and the peer is toId; received: the reverse. Ids that are not
        // anonymous are stored in full form.
        if (getDirection() == YYMessage.DIRECTION_SEND) {
            // An anonymous session stores a fixed literal in self_id, which the cursor constructor
            // replaces with the session user id on read.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                contentValues.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                contentValues.put(SELF_ID, JUMPHelper.getFullId(getFromId()));
            }
            if (JUMPHelper.isAnonymousId(getToId())) {
                contentValues.put(CHAT_GROUP_ID, getToId());
            } else {
                contentValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                contentValues.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                contentValues.put(SELF_ID, JUMPHelper.getFullId(getToId()));
            }
            if (JUMPHelper.isAnonymousId(getFromId())) {
                contentValues.put(CHAT_GROUP_ID, getFromId());
            } else {
                contentValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getFromId()));
            }
        }
        // opposite_id follows the same anonymous-id rule in both directions.
        if (JUMPHelper.isAnonymousId(getOppoId())) {
            contentValues.put(OPPOSITE_ID, getOppoId());
        } else {
            contentValues.put(OPPOSITE_ID, JUMPHelper.getFullId(getOppoId()));
        }

        contentValues.put(DIRECTION, getDirection());
        contentValues.put(MESSAGE, getMessage());
        contentValues.put(STATUS, getStatus());
        contentValues.put(RES_STATUS, getRes_status());
        contentValues.put(SPECIFIC_STATUS, getSpecific_status());
        contentValues.put(TYPE, getType());
        contentValues.put(RES_LOCAL, getRes_local());
        contentValues.put(RES_THUMB_LOCAL, getRes_thumb_local());
        contentValues.put(RES_ORIGINAL_LOCAL, getRes_original_local());
        contentValues.put(CHAT_TYPE, getChat_type());
        contentValues.put(DATE, getDate());
        contentValues.put(REVOKE_USER_ID, getRevokeUserId());
        contentValues.put(RES, getRes());
        // The raw int flag is written, not the boolean from isAT.
        contentValues.put(ISAT, isAt);
        contentValues.put(UUID, getUuid());
        contentValues.put(COMMON_VERSION, getComVersion());
        contentValues.put(BIG_GROUP_VERSION, getBigGroupVersion());
        contentValues.put(KEYINFO, buildKeyInfo());
        contentValues.put(CUSTOM_CONTENT_TYPE, getCusContentType());
        contentValues.put(SESSION_VERSION, getSessionVersion());
        contentValues.put(ESN_PENDING_STATE, getPendingeState());
        contentValues.put(APP_KEY, getAppKey());
        contentValues.put(NOTIFY_ID, getNotifyId());
        contentValues.put(TAB_ID, getTabId());
        contentValues.put(DELETED, getDeleted());
        return contentValues;
    }

    /**
     * Uses the same id mapping but writes fewer columns: it leaves out resource status and paths,
     * res, uuid, both group versions, KEYINFO, pending state, notify id, tab id and deleted.
     */
    public ContentValues toRCContentValues() {
        ContentValues contentValues = new ContentValues();
        if (getDirection() == YYMessage.DIRECTION_SEND) {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                contentValues.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                contentValues.put(SELF_ID, JUMPHelper.getFullId(getFromId()));
            }
            if (JUMPHelper.isAnonymousId(getToId())) {
                contentValues.put(CHAT_GROUP_ID, getToId());
            } else {
                contentValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                contentValues.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                contentValues.put(SELF_ID, JUMPHelper.getFullId(getToId()));
            }
            if (JUMPHelper.isAnonymousId(getFromId())) {
                contentValues.put(CHAT_GROUP_ID, getFromId());
            } else {
                contentValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getFromId()));
            }
        }
        if (JUMPHelper.isAnonymousId(getOppoId())) {
            contentValues.put(OPPOSITE_ID, getOppoId());
        } else {
            contentValues.put(OPPOSITE_ID, JUMPHelper.getFullId(getOppoId()));
        }

        contentValues.put(DIRECTION, getDirection());
        contentValues.put(MESSAGE, getMessage());
        contentValues.put(STATUS, getStatus());
        contentValues.put(SPECIFIC_STATUS, getSpecific_status());
        contentValues.put(TYPE, getType());
        contentValues.put(CHAT_TYPE, getChat_type());
        contentValues.put(DATE, getDate());
        contentValues.put(REVOKE_USER_ID, getRevokeUserId());
        contentValues.put(ISAT, isAt);
        contentValues.put(PACKET_ID, getPid());
        contentValues.put(CUSTOM_CONTENT_TYPE, getCusContentType());
        contentValues.put(SESSION_VERSION, getSessionVersion());
        contentValues.put(APP_KEY, getAppKey());
        return contentValues;
    }

    public YYUser getUser() {
        return user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    /**
     * Sent messages report fromId. Received ones report the opposite id, because fromId of a
     * received group message is the group itself.
     */
    public String getSenderId() {
        return direction == DIRECTION_SEND ? fromId : userId;
    }

    public YYRoster getRoster() {
        return roster;
    }

    public void setRoster(YYRoster roster) {
        this.roster = roster;
    }

    /**
     * Fixed so that serialized messages stay compatible with this class.
     */
    private static final long serialVersionUID = 5227808910802221183L;

    /**
     * Row id from the cursor. It stays null for messages built in memory and is written by neither
     * column mapping.
     */
    public Integer get_id() {
        return _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    /**
     * userId backs the opposite_id column; this getter and setter use the Oppo name for it.
     */
    public String getOppoId() {
        return userId;
    }

    public void setOppoId(String opposingId) {
        this.userId = opposingId;
    }

    /**
     * Every check in this class compares direction with DIRECTION_SEND, so any other value is
     * treated as received.
     */
    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRes_status() {
        return res_status;
    }

    public void setRes_status(Integer res_status) {
        this.res_status = res_status;
    }

    public Integer getSpecific_status() {
        return specific_status;
    }

    public void setSpecific_status(Integer specific_status) {
        this.specific_status = specific_status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public String getRes_local() {
        return res_local;
    }

    public void setRes_local(String res_local) {
        this.res_local = res_local;
    }

    /**
     * 缩略图地址
     */
    public String getRes_thumb_local() {
        return res_thumb_local;
    }

    /**
     * 设置缩略图地址
     *
     * @param res_thumb_local 缩略图本地地址
     */
    public void setRes_thumb_local(String res_thumb_local) {
        this.res_thumb_local = res_thumb_local;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revokeUserId) {
        this.revokeUserId = revokeUserId;
    }

    /**
     * When empty, fills and keeps the id from the parsed content's extend bean; it stays empty if
     * there is no bean.
     */
    public String getNotifyId() {
        if (TextUtils.isEmpty(notifyId)) {
            YYMessageExtend extend = this.getChatContent().getExtendBean();
            if (extend != null) {
                notifyId = extend.getNotifyId();
            }
        }
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * Same lazy fill, taken from the tab value of the content's ESN source data.
     */
    public String getTabId() {
        if (TextUtils.isEmpty(tabId)) {
            ESNSrcData esnSrcData = this.getChatContent().getEsnSrcData();
            if (esnSrcData != null) {
                tabId = esnSrcData.getTab();
            }
        }
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Copies through super.clone. Returns null, after logging, when CloneNotSupportedException is
     * thrown.
     */
    @Nullable
    @Override
    public YYMessage clone() {
        YYMessage message = null;
        try {
            message = (YYMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            YYIMLogger.e(TAG, "clone error", e);
        }
        return message;
    }

    @Override
    public String toString() {
        // Leaves out keyInfo, notify and tab ids, session version, pending state, app key, the
        // linked group or account, read state and task; content prints as null until it has been
        // parsed.
        return "YYMessage{" +
                "_id=" + _id +
                ", pid='" + pid + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", userId='" + userId + '\'' +
                ", direction=" + direction +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", res_status=" + res_status +
                ", specific_status=" + specific_status +
                ", type=" + type +
                ", chat_type='" + chat_type + '\'' +
                ", res_local='" + res_local + '\'' +
                ", res_thumb_local='" + res_thumb_local + '\'' +
                ", res_original_local='" + res_original_local + '\'' +
                ", date=" + date +
                ", revokeUserId=" + revokeUserId +
                ", roster=" + roster +
                ", user=" + user +
                ", res='" + res + '\'' +
                ", content=" + content +
                ", isAt=" + isAt +
                ", uuid='" + uuid + '\'' +
                ", comVersion=" + comVersion +
                ", bigGroupVersion=" + bigGroupVersion +
                ", cusContentType=" + cusContentType +
                ", deleted=" + deleted +
                '}';
    }

    /**
     * Requires superclass equality first, then compares the same fields that hashCode combines, so
     * the two stay consistent. keyInfo, revokeUserId, session version, pending state, app key,
     * notify and tab ids, deleted and the memory-only flags do not count. content is compared
     * through the field, not getChatContent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYMessage)) return false;
        if (!super.equals(o)) return false;

        YYMessage yyMessage = (YYMessage) o;

        if (isAt != yyMessage.isAt) return false;
        if (getComVersion() != yyMessage.getComVersion()) return false;
        if (getBigGroupVersion() != yyMessage.getBigGroupVersion()) return false;
        if (getCusContentType() != yyMessage.getCusContentType()) return false;
        if (get_id() != null ? !get_id().equals(yyMessage.get_id()) : yyMessage.get_id() != null)
            return false;
        if (getPid() != null ? !getPid().equals(yyMessage.getPid()) : yyMessage.getPid() != null)
            return false;
        if (getFromId() != null ? !getFromId().equals(yyMessage.getFromId()) : yyMessage.getFromId() != null)
            return false;
        if (getToId() != null ? !getToId().equals(yyMessage.getToId()) : yyMessage.getToId() != null)
            return false;
        if (userId != null ? !userId.equals(yyMessage.userId) : yyMessage.userId != null)
            return false;
        if (getDirection() != null ? !getDirection().equals(yyMessage.getDirection()) : yyMessage.getDirection() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(yyMessage.getMessage()) : yyMessage.getMessage() != null)
            return false;
        if (getStatus() != null ? !getStatus().equals(yyMessage.getStatus()) : yyMessage.getStatus() != null)
            return false;
        if (getRes_status() != null ? !getRes_status().equals(yyMessage.getRes_status()) : yyMessage.getRes_status() != null)
            return false;
        if (getSpecific_status() != null ? !getSpecific_status().equals(yyMessage.getSpecific_status()) : yyMessage.getSpecific_status() != null)
            return false;
        if (getType() != null ? !getType().equals(yyMessage.getType()) : yyMessage.getType() != null)
            return false;
        if (getChat_type() != null ? !getChat_type().equals(yyMessage.getChat_type()) : yyMessage.getChat_type() != null)
            return false;
        if (getRes_local() != null ? !getRes_local().equals(yyMessage.getRes_local()) : yyMessage.getRes_local() != null)
            return false;
        if (getRes_thumb_local() != null ? !getRes_thumb_local().equals(yyMessage.getRes_thumb_local()) : yyMessage.getRes_thumb_local() != null)
            return false;
        if (getRes_original_local() != null ? !getRes_original_local().equals(yyMessage.getRes_original_local()) : yyMessage.getRes_original_local() != null)
            return false;
        if (getDate() != null ? !getDate().equals(yyMessage.getDate()) : yyMessage.getDate() != null)
            return false;
        if (getRoster() != null ? !getRoster().equals(yyMessage.getRoster()) : yyMessage.getRoster() != null)
            return false;
        if (getUser() != null ? !getUser().equals(yyMessage.getUser()) : yyMessage.getUser() != null)
            return false;
        if (getRes() != null ? !getRes().equals(yyMessage.getRes()) : yyMessage.getRes() != null)
            return false;
        if (content != null ? !content.equals(yyMessage.content) : yyMessage.content != null)
            return false;
        return getUuid() != null ? getUuid().equals(yyMessage.getUuid()) : yyMessage.getUuid() == null;
    }

    @Override
    public int hashCode() {
        // Folds each field into the running value with the multiplier 31, starting from the
        // superclass hash. The long is folded as the XOR of its high and low halves: 2^32 + 5
        // contributes 1 ^ 5 = 4.
        int result = super.hashCode();
        result = 31 * result + (get_id() != null ? get_id().hashCode() : 0);
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        result = 31 * result + (getFromId() != null ? getFromId().hashCode() : 0);
        result = 31 * result + (getToId() != null ? getToId().hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getRes_status() != null ? getRes_status().hashCode() : 0);
        result = 31 * result + (getSpecific_status() != null ? getSpecific_status().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getChat_type() != null ? getChat_type().hashCode() : 0);
        result = 31 * result + (getRes_local() != null ? getRes_local().hashCode() : 0);
        result = 31 * result + (getRes_thumb_local() != null ? getRes_thumb_local().hashCode() : 0);
        result = 31 * result + (getRes_original_local() != null ? getRes_original_local().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getRoster() != null ? getRoster().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (getRes() != null ? getRes().hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + isAt;
        result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
        result = 31 * result + getComVersion();
        result = 31 * result + (int) (getBigGroupVersion() ^ (getBigGroupVersion() >>> 32));
        result = 31 * result + getCusContentType();
        return result;
    }

    @NotNull
    @Override
    public HashSet<String> getNickNameMemberIds() {
        // Collects the ids whose nicknames need resolving: the related user, every at-user in the
        // content and the author of a quoted reply. The set drops duplicates.
        HashSet<String> ids = new HashSet<>();
        if (this.getUser() != null) {
            ids.add(this.getUser().getUserId());
        }
        if (this.getChatContent() != null) {
            if (this.getChatContent().getAtUser() != null) {
                ids.addAll(this.getChatContent().getAtUser());
            }
            if (this.getChatContent().getExtendBean() != null) {
                YYReplyMessage replyMessage = this.getChatContent().getExtendBean().getReplyMessage();
                if (replyMessage != null) {
                    ids.add(replyMessage.getFrom());
                }
            }
        }
        return ids;
    }

    @Override
    public void putNickName(@NotNull String memberId, @NotNull String nickName) {
        // Also renames the related user when its id matches, so the user object and the map both
        // return the new name.
        if (this.getUser() != null && this.getUser().getId().equals(memberId)) {
            this.getUser().setNickName(nickName);
        }
        this.getNickNameMap().put(memberId, nickName);
    }

    /**
     * 唯一主键
     */
    private Integer _id;

    // ************************************* 消息类型开始 *****************************************
    /**
     * 文本类型
     */
    public static final int CONTENT_TEXT = 2;

    /**
     * 文件类型
     */
    public static final int CONTENT_FILE = 4;

    /**
     * 图片类型
     */
    public static final int CONTENT_IMAGE = 8;

    /**
     * 红包类型
     */
    public static final int CONTENT_LUCKY_MONEY = 9;

    /**
     * 微视频类型
     */
    public static final int CONTENT_MICROVIDEO = 10;

    /**
     * 投票类型
     */
    public static final int CONTENT_VOTE = 11;

    /**
     * 通知公告类型
     */
    public static final int CONTENT_NOTICE = 12;

    /**
     * 撤回类型
     */
    public static final int CONTENT_REVOKE = 13;

    /**
     * 合并消息类型
     */
    public static final int CONTENT_COMBINED = 15;

    /**
     * 单图文消息类型
     */
    public static final int CONTENT_SINGLE_MIXED = 16;

    /**
     * 分享文件类型
     */
    public static final int CONTENT_SHARE_FILE = 17;

    /**
     * 批量图文混合
     */
    public static final int CONTENT_BATCH_MIXED = 32;

    /**
     * 语音类型
     */
    public static final int CONTENT_AUDIO = 64;

    /**
     * 位置类型
     */
    public static final int CONTENT_LOCATION = 128;

    /**
     * 分享类型
     */
    public static final int CONTENT_SHARE = 256;

    /**
     * 自定义扩展类型 不带任何其它扩展字段
     */
    public static final int CONTENT_CUSTOM = 512;

    /**
     * 语音聊天消息类型
     */
    public static final int CONTENT_VOIP = 2048;

    /**
     * 系统提示消息类型
     */
    public static final int CONTENT_PROMPT = 1001;
  // ************************************* 消息类型结束 *****************************************

    // ************************************* 聊天类型开始 *****************************************
    /**
     * 聊天
     */
    public static final String TYPE_CHAT = "chat";

    /**
     * 群聊
     */
    public static final String TYPE_GROUPCHAT = "groupchat";

    /**
     * 系统消息
     */
    public static final String TYPE_SYSTEM = "systemchat";

    /**
     * 公众号
     */
    public static final String TYPE_PUB_ACCOUNT = "pubaccountchat";


  // ************************************* 聊天类型结束 *****************************************

    /**
     * 已艾特状态
     */
    public static final int ATED = 1;

    /**
     * 未艾特状态
     */
    public static final int UNAT = 0;

    /**
     * 新消息（未发送或未读）
     */
    public static final int STATE_NEW = 0;

    /**
     * 消息发送失败
     */
    public static final int STATE_FAILD = 1;

    /**
     * 消息发送成功已读
     */
    public static final int STATE_SENT_OR_READ = 2;

    /**
     * 消息已投递
     */
    public static final int STATE_DELIVERED = 4;

    /**
     * 消息方向： 发送 ：该消息是由本端发出
     */
    public static final int DIRECTION_SEND = 1;

    /**
     * 消息方向： 接收 ：该消息由他端发至本端
     */
    public static final int DIRECTION_RECEIVE = 0;

    // ************************************* 附件状态开始 *****************************************

    /**
     * 附件新建（未开始）
     */
    public static final int RESSTATE_NEW = 0;

    /**
     * 附件发送成功
     */
    public static final int RESSTATE_SUCCESS = 1;

    /**
     * 附件发送失败
     */
    public static final int RESSTATE_FAILD = 2;

    /**
     * 附件发送中
     */
    public static final int RESSTATE_PROGRESSING = 3;

  // ************************************* 附件状态结束 *****************************************

    // ************************************* 特殊消息类型开始 *****************************************

    /**
     * 特殊类型： 初始
     */
    public static final int SPECIFIC_INITIAL = 0;

    /**
     * 特殊类型： 自定义
     */
    public static final int SPECIFIC_CUSTOM = 1;

    /**
     * 特殊类型： 有人加入群
     */
    public static final int SPECIFIC_JOIN_CHAT_GROUP = 100;

    /**
     * 特殊类型： 有人退出群
     */
    public static final int SPECIFIC_EXIT_CHAT_GROUP = 101;

    /**
     * 特殊类型： 有人邀请加入群
     */
    public static final int SPECIFIC_INVITE_CHAT_GROUP = 102;

    /**
     * 特殊类型： 有人踢出群
     */
    public static final int SPECIFIC_KICK_CHAT_GROUP = 103;

    /**
     * 特殊类型： 有人修改群名称
     */
    public static final int SPECIFIC_MODIFY_CHAT_GROUP = 104;

    /**
     * 特殊类型： 创建群
     */
    public static final int SPECIFIC_CREATE_CHAT_GROUP = 105;

    /**
     * 特殊类型：更换群主
     */
    public static final int SPECIFIC_CHANGE_OWNER_CHAT_GROUP = 106;

    /**
     * 特殊类型：添加管理员
     */
    public static final int SPECIFIC_ASSIGN_ADMIN_CHAT_GROUP = 107;

    /**
     * 特殊类型：移除管理员
     */
    public static final int SPECIFIC_DEL_ADMIN_CHAT_GROUP = 108;

    /**
     * 特殊类型：多端冲突请重新登录
     */
    public static final int SPECIFIC_MULTI_LOGIN = 109;

    /**
     * 特殊类型：发起开启视频/音频聊天通知
     */
    public static final int START_VIDEO_MEETING = 110;
    /**
     * Audio counterpart of START_VIDEO_MEETING.
     */
    public static final int START_AUDIO_MEETING = 111;

    /**
     * 发送取消视频/音频聊天请求
     */
    public static final int SENDER_CANCEL_VIDEO_CHAT_REQUEST = 112;
    /**
     * Audio counterpart of the sender cancel code above.
     */
    public static final int SENDER_CANCEL_AUDIO_CHAT_REQUEST = 113;

    /**
     * 接收取消视频/音频聊天请求
     */
    public static final int RECEIVER_RECEIVE_CANCEL_VIDEO_CHAT_REQUEST = 114;
    /**
     * Audio counterpart of the receiver cancel code above.
     */
    public static final int RECEIVER_RECEIVE_CANCEL_AUDIO_CHAT_REQUEST = 115;

    /**
     * 接收者拒绝接收视频/音频聊天请求
     */
    public static final int RECEIVER_REJECT_AUDIO_CHAT_REQUEST = 116;
    /**
     * Video counterpart of the receiver reject code above.
     */
    public static final int RECEIVER_REJECT_VIDEO_CHAT_REQUEST = 117;

    /**
     * 发送者接收接收者拒绝接收视频/音频聊天请求
     */
    public static final int SENDER_RECEIVE_REJECT_VIDEO_CHAT_REQUEST = 119;
    /**
     * In the sender-side rejection pair, video is 119 and audio is 118.
     */
    public static final int SENDER_RECEIVE_REJECT_AUDIO_CHAT_REQUEST = 118;

    /**
     * 发送者接收接收者忙
     */
    public static final int SENDER_RECEIVE_RECEIVER_BUSY = 120;


    /**
     * 接收者忙
     */
    public static final int RECEIVER_BUSY = 121;

    /**
     * 视屏聊天超时
     */
    public static final int VIDEO_CHAT_TIME_OUT = 122;


    /**
     * 特殊类型：红包
     */
    public static final int SPECIFIC_RED_PACKET = 400;
    /**
     * 特殊类型：语音通话结束
     */
    public static final int SPECIFIC_VOIP_DONE = 300;


    /**
     * 特殊类型：添加好友成功后好友建立人际关系（非乙方消息）
     */
    public static final int SPECIFIC_ROSTER_RELATIONSHIP_BUILD = 200;


    /**
     * 特殊类型：特殊类型：禁止全体群聊
     */
    public static final int SPECIFIC_CLOSE_AT_ALL = 501;

    /**
     * 特殊类型：特殊类型：解禁全体群聊
     */
    public static final int SPECIFIC_OPEN_AT_ALL = 500;

    /**
     * 特殊类型：特殊类型：禁言指定群成员
     */
    public static final int SPECIFIC_OPEN_MUTE = 502;

    /**
     * 特殊类型：特殊类型：取消禁言指定群成员
     */
    public static final int SPECIFIC_CLOSE_MUTE = 503;

    /**
     * 特殊类型：特殊类型：禁言群成员
     */
    public static final int SPECIFIC_ADD_MUTE = 504;

    /**
     * 特殊类型：特殊类型：解禁群成员
     */
    public static final int SPECIFIC_REMOVE_MUTE = 505;

    /**
     * 特殊类型：特殊类型：发言人
     */
    public static final int SPECIFIC_ADD_SPEAKER = 506;

    /**
     * 特殊类型：特殊类型：移除发言人
     */
    public static final int SPECIFIC_REMOVE_SPEAKER = 507;

    /**
     * 特殊类型：特殊类型：设置背景
     */
    public static final int SPECIFIC_SET_BG = 508;

    /**
     * 特殊类型：特殊类型：创建任务
     */
    public static final int SPECIFIC_CREATE_GROUP_TASK = 509;

    /**
     * 特殊类型：特殊类型：撤回任务
     */
    public static final int SPECIFIC_RECALL_GROUP_TASK = 510;

    /**
     * 当前收信账户
     */
    public static final String OPPOSITE_ID = "opposite_id";

    /**
     * 自己id
     */
    public static final String SELF_ID = "self_id";

    /**
     * 消息Id
     */
    public static final String PACKET_ID = "pid";

    /**
     * 应用id
     */
    public static final String APP_KEY = "app_key";

    /**
     * 群聊id
     */
    public static final String CHAT_GROUP_ID = "group_chat_id";

    /**
     * 消息方向
     */
    public static final String DIRECTION = "direction";

    /**
     * 消息内容
     */
    public static final String MESSAGE = "message";

    /**
     * 消息状态
     */
    public static final String STATUS = "status";

    /**
     * 资源状态
     */
    public static final String RES_STATUS = "res_status";

    /**
     * 特殊状态
     */
    public static final String SPECIFIC_STATUS = "specific_status";

    /**
     * 消息类型
     */
    public static final String TYPE = "type";

    /**
     * 聊天类型
     */
    public static final String CHAT_TYPE = "chat_type";

    /**
     * 本地资源路径
     */
    public static final String RES_LOCAL = "res_local";

    /**
     * 本地缩略图资源路径
     */
    public static final String RES_THUMB_LOCAL = "res_thumb_local";

    /**
     * 本地原图地址（点开大图的路径）
     */
    public static final String RES_ORIGINAL_LOCAL = "res_original_local";

    /**
     * 日期
     */
    public static final String DATE = "date";

    /**
     * 资源
     */
    public static final String RES = "res";

    /**
     * 通知id
     */
    public static final String NOTIFY_ID = "notify_id";

    /**
     * Column for tabId; getTabId may fill the value from the content just before it is written.
     */
    public static final String TAB_ID = "tab_id";

    /**
     * at 我
     */
    public static final String ISAT = "ISAT";

    /**
     * Column for uuid, written only by the full mapping.
     */
    public static final String UUID = "UUID";

    /**
     * 普通群聊时有效版本号
     */
    public static final String COMMON_VERSION = "COMMON_VERSION";

    /**
     * 大群消息版本号
     */
    public static final String BIG_GROUP_VERSION = "BIG_GROUP_VERSION";

    /**
     * 缓存消息数据
     */
    public static final String KEYINFO = "KEYINFO";

    /**
     * 未处理
     */
    public static final int PENDING_UNDEAL = 0;
    /**
     * 接受
     */
    public static final int PENDING_ACCEPT = 1;
    /**
     * 拒绝
     */
    public static final int PENDING_REFUSE = 2;

    /**
     * 审批状态
     */
    public static final String ESN_PENDING_STATE = "esn_pending_state";

    /**
     * Column for sessionVersion, written by both mappings.
     */
    public static final String SESSION_VERSION = "SESSION_VERSION";

    /**
     * 自定义消息类型
     */
    public static final String CUSTOM_CONTENT_TYPE = "CUSTOM_CONTENT_TYPE";

    /**
     * 当前消息是否被删除
     */
    public static final String DELETED = "DELETED";

    public static final String DONE_STATUS = "doneStatus";

    /**
     * Value of the DELETED column for a message that is not deleted; DELETED_FLAG marks it as
     * deleted.
     */
    public static final int UNDELETED_FLAG = 0;

    /**
     * 已删除
     */
    public static final int DELETED_FLAG = 1;

    /**
     * Column for revokeUserId, written by both mappings.
     */
    public static final String REVOKE_USER_ID = "revoke_user_id";

    /**
     * Set only by the five-flag cursor constructor, when read status is requested for a sent group
     * message that has at-users.
     */
    private YYMucMessageReadState messageReadState;

    /**
     * Set only by the cursor constructor through GroupTaskDao. A loaded task makes isGroupTask
     * return true and can cause the chat group to be loaded.
     */
    private GroupTask groupTask;
    /**
     * Raw at flag, ATED or UNAT, stored unchanged in ISAT.
     */
    private int isAt;
    private String res;
    private String audioWords;
    private String message;
    private String fromId;
    private String toId;
    /**
     * Backs getOppoId and the opposite_id column; getSenderId returns it for received messages.
     */
    private String userId;
    private Integer direction;
    private Integer status;
    private Integer res_status;
    private Integer specific_status;
    private Integer type;
    private String chat_type;
    private String res_local;
    private String res_thumb_local;
    private String res_original_local;
    private Long date;
    private String revokeUserId;
    private String pid;
    /**
     * Read from KEYINFO but never written back; toContentValues stores buildKeyInfo instead.
     */
    private String keyInfo;
    private YYUser user;
    private String uuid;
    private String notifyId;
    private String tabId;
    private YYRoster roster;
    /**
     * Cache for getChatContent; it is transient, so serialization skips it and it is parsed again
     * from message when needed.
     */
    private transient YYMessageContent content;
    // 1： 普通群聊版本号
    private int comVersion;
    // 2： 大群消息版本号
    private long bigGroupVersion;
    // 3： 当前消息是否被删除
    private int deleted;
    // 4： 自定义消息类型
    private int cusContentType;
    // 5： 会话和离线消息版本号
    private long sessionVersion;
    // 6：审批状态 0：未处理  1:已接受  2:已拒绝
    private int pendingeState;
    // 7：所属应用
    private String appKey;
}
