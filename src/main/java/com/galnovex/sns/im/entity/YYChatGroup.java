/*
 * Models one chat group as seen by the logged-in user, and converts it to and from local database
 * rows and several server payloads. Cursor-based constructors rebuild a group from a stored row,
 * and toContentValue writes one back, using the same column keys. Packet, list-item and bean
 * constructors fill it from server data, keeping the private-mode flag from the stored row where
 * the payload lacks it. Several constructors register the instance in the chatgroup entity cache.
 * The static dynamicLoadName, saveAndProceeName and buildDefaultGroupName chain builds a fallback
 * name from member nicknames when the group has none, persists it when complete, and delivers it
 * on the main thread.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.PinYinUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jump.util.StringUtils;

/**
 * The overridden getName, getId, getIcon, getSize and getUsers expose the group name, group id,
 * avatar, the adjusted member count and a member lookup, so a group can be shown where an
 * avatar-style entity is expected.
 */
public class YYChatGroup extends BaseEntity implements BaseColumns, IGroupUser {
    /**
     * Passed as the member limit to getChatGroupMemberByid in both getUsers and
     * buildDefaultGroupName; buildDefaultGroupName also stops after this many names, so a default
     * name joins at most five nicknames.
     */
    public static final int MAX_ICON_NUM = 5;
    public static final String CHATGROUP_TAG = "chatgroup_tag";
    /**
     * Column keys shared by the cursor constructors, toContentValue and the update in
     * buildDefaultGroupName; renaming one changes both what is read and what is written. This
     * column holds the logged-in user's id, not a group id.
     */
    public static final String USER_ID = "jid";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String CHAT_GROUP_NAME = "chat_group_name";
    public static final String CHAT_GROUP_TYPE = "chat_group_type";
    public static final String IS_SUPPER_CHATGROUP = "IS_SUPPER_CHATGROUP";
    public static final String MEMBER_COUNT = "MEMBER_COUNT";
    public static final String MAX_MEMBER_COUNT = "max_member_count";
    public static final String AVATAR = "AVATAR";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String GROUP_NAME_PINYIN = "GROUP_NAME_PINYIN";
    public static final String ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String ANNOUNCEMENT_CREATE_TS = "ANNOUNCEMENT_CREATE_TS";
    public static final String ANNOUNCEMENT_CREATOR = "ANNOUNCEMENT_CREATOR";
    public static final String ACTIVE_TS = "ACTIVE_TS";
    public static final String SAFE_MODE = "SAFE_MODE";
    public static final String MEMBER_ATALL = "MEMBER_ATALL";
    public static final String BANNED = "BANNED";
    public static final String TS = "ts";
    public static final String BACK_GROUND = "BACK_GROUND";
    public static final String PRIVATE_MODE = "PRIVATE_MODE";
    @Deprecated
    public static final String TAG1 = "tag1";
    @Deprecated
    public static final String TAG2 = "tag2";
    @Deprecated
    public static final String TAG3 = "tag3";
    @Deprecated
    public static final String TAG4 = "tag4";
    @Deprecated
    public static final String TAG5 = "tag5";


    /**
     * State values: the cursor, packet and jid/name constructors always set STATE_JOIN, while the
     * MUCItem and RoomItemsBean constructors choose by whether getChatGroupById finds the group;
     * isJoined tests for STATE_JOIN.
     */
    public static final int STATE_UNJOIN = 0;
    public static final int STATE_JOIN = 1;


    /**
     * Type values: the packet and jid/name constructors pick COLLECT_TYPE when
     * isCollectedChatGroup reports the id, and the MUCItem and RoomItemsBean constructors copy
     * getCollected directly.
     */
    public static final int COMMON_TYPE = 0;
    public static final int COLLECT_TYPE = 1;
    private static final long serialVersionUID = 7864669787778762191L;
    /**
     * The only type argument for which the Cursor,int constructor reads anything; with any other
     * value every field keeps its Java default, including a null userId and chatGroupId.
     */
    public static final int CHAT_GROUP_MEMBER_AND_GROUP_INFO_CURSOR_TYPE = 0;
    //登陆用户的id
    private String userId;
    private String chatGroupName;
    //sub jid
    private String chatGroupId;
    private int state;
    private int type;
    private int memberCount;
    private int maxMemberCount;
    /**
     * Persisted as a SupperGroupType ordinal rather than 1/0, see toContentValue.
     */
    private boolean isSupperChatGroup;
    /**
     * Stays null unless a packet or list item carries tags; Arrays.asList yields a fixed-size
     * list, so calling add on what getTags returns then throws UnsupportedOperationException.
     */
    private List<String> tags;
    private String avatar;
    private String description;
    private String groupNamePinyin;
    private String announcement;
    private long announcementCreateTs;
    private String announcementCreator;
    private boolean isSafeMode;
    private boolean isPrivateMode;
    private boolean ismemberAtAll;
    private boolean isBanned;
    private long activeTs;
    private long ts;
    /**
     * Filled only by the Cursor,int constructor from the "fn" column and never written back by
     * toContentValue.
     */
    private String extraName;

    //背景图
    private String backGround;

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public boolean isIsmemberAtAll() {
        return ismemberAtAll;
    }

    public void setIsmemberAtAll(boolean ismemberAtAll) {
        this.ismemberAtAll = ismemberAtAll;
    }

    /**
     * Only binds the current session user; every other field keeps its default until setters run.
     */
    public YYChatGroup() {
        this.userId = YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * Delegates with cacheAllow true, so a plain cursor read may register the instance in the
     * entity cache.
     */
    public YYChatGroup(Cursor cursor) {
        this(cursor, true);
    }

    /**
     * Reads the row at the cursor's current position. Id columns pass through getBareId because
     * toContentValue stores them in getFullId form. Any stored row counts as joined, and tags and
     * extraName are not read.
     */
    public YYChatGroup(Cursor cursor, boolean cacheAllow) {
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
        chatGroupName = YMDbUtil.getString(cursor, CHAT_GROUP_NAME);
        type = YMDbUtil.getInt(cursor, CHAT_GROUP_TYPE);
        setState(STATE_JOIN);
        memberCount = YMDbUtil.getInt(cursor, MEMBER_COUNT);
        // Compares with the ordinal of supper (1); a stored 0 (common) or any other number gives
        // false, so reordering SupperGroupType would flip stored meanings.
        isSupperChatGroup = YMDbUtil.getInt(cursor, IS_SUPPER_CHATGROUP) == SupperGroupType.supper.ordinal();
        avatar = YMDbUtil.getString(cursor, AVATAR);
        description = YMDbUtil.getString(cursor, DESCRIPTION);
        groupNamePinyin = YMDbUtil.getString(cursor, GROUP_NAME_PINYIN);
        announcement = YMDbUtil.getString(cursor, ANNOUNCEMENT);
        announcementCreateTs = YMDbUtil.getLong(cursor, ANNOUNCEMENT_CREATE_TS);
        announcementCreator = JUMPHelper.getBareId(YMDbUtil.getString(cursor, ANNOUNCEMENT_CREATOR));
        // Boolean columns are stored as 1/0 by toContentValue; any value other than 1 reads as
        // false.
        isSafeMode = YMDbUtil.getInt(cursor, SAFE_MODE) == 1;
        //群 @all 开关
        ismemberAtAll = YMDbUtil.getInt(cursor, MEMBER_ATALL) == 1;
        //群 是否已被禁用
        isBanned = YMDbUtil.getInt(cursor, BANNED) == 1;
        activeTs = YMDbUtil.getLong(cursor, ACTIVE_TS);
        ts = YMDbUtil.getLong(cursor, TS);
        //最大群成员个数
        maxMemberCount = YMDbUtil.getInt(cursor, MAX_MEMBER_COUNT);

        backGround = YMDbUtil.getString(cursor, BACK_GROUND);

        isPrivateMode = YMDbUtil.getInt(cursor, PRIVATE_MODE) == 1;

        //cacheAllow 为 false 时不写入缓存
        if (cacheAllow) {
            // Caches only when no entry exists, so an instance already in memory, possibly with
            // newer in-place edits, wins over a freshly read row.
            if (YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId) == null) {
                YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId, this);
            }
        }
    }

    /**
     * Builds the group from a detail result; unlike the cursor constructors it replaces any cached
     * entry for the id unconditionally at the end.
     */
    public YYChatGroup(MUCDetailInfoResultPacket resultPacket) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatGroupId = JUMPHelper.getBareId(resultPacket.getFrom());
        this.chatGroupName = resultPacket.getNaturalLanguageName();
        setType(YYIMChatManager.getInstance().isCollectedChatGroup(chatGroupId) ? COLLECT_TYPE : COMMON_TYPE);
        setState(STATE_JOIN);
        this.isSupperChatGroup = resultPacket.isSuperLarge();

        // The reported count includes members whose affiliation is none; those are subtracted.
        // Example: 10 reported with 2 none entries gives 8. Null entries are skipped, and with no
        // member list the reported number is kept.
        this.memberCount = resultPacket.getNumberOfMembers();
        if (resultPacket.getMembers() != null) {
            int noneMemberCount = 0;
            for (MucMemberItem mucMemberItem : resultPacket.getMembers()) {
                if (mucMemberItem != null && MucMemberItem.Affiliation.none.equals(mucMemberItem.getAffiliation())) {
                    noneMemberCount++;
                }
            }
            this.memberCount -= noneMemberCount;
        }

        if (resultPacket.getTag() != null) {
            tags = Arrays.asList(resultPacket.getTag());
        }

        // getName returns "" rather than null for a missing name, so an unnamed group gets "" here
        // instead of calling PinYinUtil.getSelling.
        this.groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());

        //更新群公告值
        AnnouncementEntity announcementEntity = resultPacket.getAnnouncement();
        // Without an announcement in the packet, content and creator stay null and the timestamp
        // stays 0.
        if (null != announcementEntity) {
            this.announcement=announcementEntity.getContent();
            this.announcementCreateTs=announcementEntity.getTs();
            this.announcementCreator=JUMPHelper.getBareId(announcementEntity.getCreator());
        }
        this.isSafeMode = resultPacket.isSafeModel();
        //群 @all 开关
        this.ismemberAtAll = resultPacket.isMemberAtAll();
        //群 是否已被禁用
        this.isBanned = resultPacket.isBanned();
        //版本号[同步比对] 时间
        this.ts = resultPacket.getTs();
        this.avatar = resultPacket.getPhoto();
        //最大群成员个数
        this.maxMemberCount = resultPacket.getMaxUsers();

        this.backGround = resultPacket.getBackgroundInfo();
        //是否是隐身群，沿用本地库中的值
        YYChatGroup cacheChatGroup = YYIMChatManager.getInstance().getChatGroupByIdWithoutCache(chatGroupId);
        if (null != cacheChatGroup) {
            this.isPrivateMode = cacheChatGroup.isPrivateMode;
        }
        //缓存群对象
        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId, this);
    }


    /**
     * Reads the same columns as the Cursor constructor plus the "fn" column into extraName, for
     * cursors of the member-and-group-info kind; caching follows the same only-if-absent rule.
     */
    public YYChatGroup(Cursor cursor, int type) {
        if (type == CHAT_GROUP_MEMBER_AND_GROUP_INFO_CURSOR_TYPE) {
            userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
            chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            chatGroupName = YMDbUtil.getString(cursor, CHAT_GROUP_NAME);
            this.type = YMDbUtil.getInt(cursor, CHAT_GROUP_TYPE);
            setState(STATE_JOIN);
            memberCount = YMDbUtil.getInt(cursor, MEMBER_COUNT);
            isSupperChatGroup = YMDbUtil.getInt(cursor, IS_SUPPER_CHATGROUP) == SupperGroupType.supper.ordinal();
            avatar = YMDbUtil.getString(cursor, AVATAR);
            description = YMDbUtil.getString(cursor, DESCRIPTION);
            groupNamePinyin = YMDbUtil.getString(cursor, GROUP_NAME_PINYIN);
            announcement = YMDbUtil.getString(cursor, ANNOUNCEMENT);
            announcementCreateTs = YMDbUtil.getLong(cursor, ANNOUNCEMENT_CREATE_TS);
            announcementCreator = JUMPHelper.getBareId(YMDbUtil.getString(cursor, ANNOUNCEMENT_CREATOR));
            isSafeMode = YMDbUtil.getInt(cursor, SAFE_MODE) == 1;
            isPrivateMode = YMDbUtil.getInt(cursor, PRIVATE_MODE) == 1;
            ismemberAtAll = YMDbUtil.getInt(cursor, MEMBER_ATALL) == 1;
            isBanned = YMDbUtil.getInt(cursor, BANNED) == 1;
            activeTs = YMDbUtil.getLong(cursor, ACTIVE_TS);
            ts = YMDbUtil.getLong(cursor, TS);
            extraName = YMDbUtil.getString(cursor, "fn");
            maxMemberCount = YMDbUtil.getInt(cursor, MAX_MEMBER_COUNT);
            this.backGround = YMDbUtil.getString(cursor, BACK_GROUND);
            //缓存群对象
            if (YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId) == null) {
                YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId, this);
            }
        }
    }



    public long getActiveTs() {
        return activeTs;
    }

    public void setActiveTs(long activeTs) {
        this.activeTs = activeTs;
    }

    public boolean isSafeMode() {
        return isSafeMode;
    }

    public void setSafeMode(boolean isSafeMode) {
        this.isSafeMode = isSafeMode;
    }

    public long getAnnouncementCreateTs() {
        return announcementCreateTs;
    }

    public void setAnnouncementCreateTs(long announcementCreateTs) {
        this.announcementCreateTs = announcementCreateTs;
    }

    public String getAnnouncementCreator() {
        return announcementCreator;
    }

    public void setAnnouncementCreator(String announcementCreator) {
        this.announcementCreator = announcementCreator;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getGroupNamePinyin() {
        return groupNamePinyin;
    }

    public void setGroupNamePinyin(String groupNamePinyin) {
        this.groupNamePinyin = groupNamePinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }

    /**
     * Returns groupName unchanged when it is non-empty. Otherwise it joins up to MAX_ICON_NUM
     * nicknames of members other than the current user with "、", e.g. members self, B and C give
     * "B、C", falling back to "群组" when no other member is found. It does database work, which is
     * why dynamicLoadName keeps it off the main thread.
     */
    public static String buildDefaultGroupName(String groupName, final String chatGroupId) {
        boolean needStoreName = true;
        if (TextUtils.isEmpty(groupName)) {
            StringBuilder name = new StringBuilder();

            YYChatGroupMemberList groupMemberList = YYIMChatManager
                    .getInstance()
                    .getChatGroupMemberByid(chatGroupId, MAX_ICON_NUM);
            if (groupMemberList != null && groupMemberList.getUsers() != null) {
                int i = 0;
                // i counts appended names, not visited members; the current user is skipped
                // without advancing it, and the loop stops once five names are joined.
                for (YYChatGroupMember groupMember : (List<YYChatGroupMember>) groupMemberList.getUsers()) {
                    if (i > MAX_ICON_NUM - 1) {
                        break;
                    }
                    if (!groupMember.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                        YYUser user = YYIMChatManager.getInstance().queryUser(groupMember.getId());
                        // A user whose nickname is missing still contributes getName to the
                        // result, but needStoreName becomes false, so the incomplete name is
                        // returned and not persisted; later calls with an empty name rebuild it.
                        if (TextUtils.isEmpty(user.getOnlyName())) {
                            //用户昵称未下载到本地
                            needStoreName = false;
                        }
                        if (i == 0) {
                            name.append(user.getName());
                        } else {
                            name.append("、").append(user.getName());
                        }
                        i++;
                    }
                }
            }

            // Having no other members also blocks storing, so the "群组" fallback is returned but
            // never written to the database or cache.
            if (TextUtils.isEmpty(name.toString())) {
                needStoreName = false;
            }
            groupName = TextUtils.isEmpty(name.toString()) ? "群组" : name.toString();
            if (needStoreName) {
                final String finalGroupName = groupName;
                // groupName is never empty at this point, so getSelling always runs here.
                final String groupNamePinyin = TextUtils.isEmpty(groupName) ? "" : PinYinUtil.getSelling(groupName);
                ContentValues contentValues = new ContentValues();
                contentValues.put(CHAT_GROUP_NAME, groupName);
                contentValues.put(GROUP_NAME_PINYIN, groupNamePinyin);
                //更新群名称（仅当本地群名称为空时）
                YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, contentValues,
                        CHAT_GROUP_ID + " =? and (" + CHAT_GROUP_NAME + " is null or " + CHAT_GROUP_NAME + " =\"\")",
                        new String[]{JUMPHelper.getFullId(chatGroupId)});

                //如果缓存在内存中，重置缓存
                YYChatGroup sessionChatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
                if (null != sessionChatGroup) {
                    sessionChatGroup.setChatGroupName(finalGroupName);
                    sessionChatGroup.setGroupNamePinyin(groupNamePinyin);
                }
            }
        }
        return groupName;
    }

    public YYChatGroup(MUCItem mucItem) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatGroupName = mucItem.getName();
        this.chatGroupId = JUMPHelper.getBareId(mucItem.getJid());
        setType(mucItem.getCollected());
        // Joined only if the chat manager already knows the group id.
        setState(YYIMChatManager.getInstance().getChatGroupById(chatGroupId) == null ? STATE_UNJOIN : STATE_JOIN);
        this.isSupperChatGroup = mucItem.isSuperLarge();

        this.memberCount = mucItem.getNumberOfMembers();
        if (mucItem.getMembers() != null) {
            int noneMemberCount = 0;
            for (MucMemberItem mucMemberItem : mucItem.getMembers()) {
                if (mucMemberItem != null && MucMemberItem.Affiliation.none.equals(mucMemberItem.getAffiliation())) {
                    noneMemberCount++;
                }
            }
            this.memberCount -= noneMemberCount;
        }

        this.groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        if (mucItem.getTag() != null) {
            tags = Arrays.asList(mucItem.getTag());
        }

        //更新群公告值
        AnnouncementEntity announcementEntity = mucItem.getAnnouncement();
        if (null != announcementEntity) {
            this.announcement=announcementEntity.getContent();
            this.announcementCreateTs=announcementEntity.getTs();
            this.announcementCreator=JUMPHelper.getBareId(announcementEntity.getCreator());
        }
        this.isSafeMode = false;
        //群 @all 开关
        this.ismemberAtAll = false;
        //群 是否已被禁用
        this.isBanned = false;

        this.ts = mucItem.getTs();

        this.maxMemberCount = mucItem.getMaxUsers();
        // As in the packet constructor, private mode comes from the stored row and stays false if
        // there is none.
        YYChatGroup cacheChatGroup = YYIMChatManager.getInstance().getChatGroupByIdWithoutCache(chatGroupId);
        if (null != cacheChatGroup) {
            this.isPrivateMode = cacheChatGroup.isPrivateMode;
        }
    }

    /**
     * Built from a room-list bean; affiliations arrive as strings and are compared with the name
     * of Affiliation.none, and the instance replaces any cached entry at the end.
     */
    public YYChatGroup(YYChatGroupList.RoomItemsBean item) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatGroupName = item.getName();
        this.chatGroupId = JUMPHelper.getBareId(item.getJid());
        setType(item.getCollected());
        YYChatGroup groupChatById = YYIMChatManager.getInstance().getChatGroupById(chatGroupId);
        setState(groupChatById == null ? STATE_UNJOIN : STATE_JOIN);
        this.isSupperChatGroup = item.isSuperLarge();

        this.memberCount = item.getNumberOfMembers();
        if (item.getMembers() != null) {
            int noneMemberCount = 0;
            for (YYChatGroupList.RoomItemsBean.MembersBean membersBean : item.getMembers()) {
                // Null or empty affiliation strings are not counted as none, so they stay in
                // memberCount.
                if (membersBean != null && !StringUtils.isNullOrEmpty(membersBean.getAffiliation()) &&
                        membersBean.getAffiliation().equals(MucMemberItem.Affiliation.none.name())) {
                    noneMemberCount++;
                }
            }
            this.memberCount -= noneMemberCount;
        }

        this.groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());

        //更新群公告值
        AnnouncementEntity announcementEntity = item.getAnnouncement();
        if (null != announcementEntity) {
            this.announcement=announcementEntity.getContent();
            this.announcementCreateTs=announcementEntity.getTs();
            this.announcementCreator=JUMPHelper.getBareId(announcementEntity.getCreator());
        }
        this.isSafeMode = item.isSafeModel();
        //群 @all 开关
        this.ismemberAtAll = item.isMemberAtAll();
        //群 是否已被禁用
        this.isBanned = item.isBanned();
        //版本号[同步比对] 时间
        this.ts = item.getTs();
        this.avatar = item.getPhoto();
        //最大群成员个数
        this.maxMemberCount = item.getMaxUsers();

        this.backGround = item.getBackgroundInfo();

        if (item.getRoomSetting() != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "1", null or any
            // other text gives false. Without a room setting the flag stays false.
            this.isPrivateMode = Boolean.parseBoolean(item.getRoomSetting().getIsPrivate());
        }
        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId, this);
    }

    /**
     * Minimal group from a jid and a name: the id uses StringUtils.parseBareName instead of
     * getBareId, counts and ts are 0, and the instance is not cached.
     */
    public YYChatGroup(String chatGroupJid, String chatGroupName) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatGroupName = chatGroupName;
        this.chatGroupId = StringUtils.parseBareName(chatGroupJid);
        setType(YYIMChatManager.getInstance().isCollectedChatGroup(chatGroupId) ? COLLECT_TYPE : COMMON_TYPE);
        setState(STATE_JOIN);
        this.isSupperChatGroup = false;
        this.memberCount = 0;
        this.groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        this.isSafeMode = false;
        this.ismemberAtAll = false;
        this.isBanned = false;
        this.ts = 0L;
        this.maxMemberCount = 0;
    }

    /**
     * 首先从拉取的群组消息里获取群名称，然后：
     * 如果获取到内容，直接回调通知。
     * 如果未获取到（群名称为空），那么再从群成员里获取昵称，组合成默认的群名称，然后回调，并且保存本地
     */
    public static void dynamicLoadName(final String name, final String chatGroupId, final YYIMCallBack<String> callBack) {
        // Either branch runs callBack.onSuccess on the main thread, so callers may touch UI in the
        // callback; callBack must be non-null.
        if (TextUtils.isEmpty(name)) {
            //群名称为空，组合默认群名称需在非主线程执行
            if (Looper.myLooper() != Looper.getMainLooper()) {
                saveAndProceeName(name, chatGroupId, callBack);
            } else {
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveAndProceeName(name, chatGroupId, callBack);
                    }
                });
            }
        } else {
            // A non-empty name needs no lookup, so it is delivered immediately on the main thread
            // or posted to it from elsewhere.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBack.onSuccess(name);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(name);
                    }
                });
            }
        }

    }

    /**
     * Runs on the calling worker thread and always posts the result to the main looper, even when
     * buildDefaultGroupName returned the fallback name.
     */
    private static void saveAndProceeName(String name, String chatGroupId, final YYIMCallBack<String> callBack) {
        final String finalGroupName = buildDefaultGroupName(name, chatGroupId);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(finalGroupName);
            }
        });
    }


    public boolean isSupperChatGroup() {
        return isSupperChatGroup;
    }

    public void setIsSupperChatGroup(boolean isSupperChatGroup) {
        this.isSupperChatGroup = isSupperChatGroup;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * A null tags field yields a new empty list on each call; changes to that list are not kept.
     */
    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Assigns the owning user's id; getId, in contrast, returns chatGroupId.
     */
    public void setId(String id) {
        this.userId = id;
    }

    /**
     * Never returns null, so null names compare and hash the same as empty ones in equals and
     * hashCode.
     */
    public String getChatGroupName() {
        return TextUtils.isEmpty(chatGroupName) ? "" : chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public boolean isPrivateMode() {
        return isPrivateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        isPrivateMode = privateMode;
    }

    /**
     * Mirror of the Cursor constructor: ids are converted with getFullId, booleans become 1/0 and
     * the super flag becomes a SupperGroupType ordinal. state, tags, extraName and activeTs are
     * not written.
     */
    public ContentValues toContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        contentValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(chatGroupId));
        contentValues.put(CHAT_GROUP_NAME, chatGroupName);
        contentValues.put(CHAT_GROUP_TYPE, getType());
        contentValues.put(IS_SUPPER_CHATGROUP, (isSupperChatGroup() ? SupperGroupType.supper : SupperGroupType.common).ordinal());
        contentValues.put(MEMBER_COUNT, getMemberCount());
        contentValues.put(AVATAR, getAvatar());
        contentValues.put(DESCRIPTION, getDescription());
        contentValues.put(GROUP_NAME_PINYIN, getGroupNamePinyin());
        contentValues.put(ANNOUNCEMENT, getAnnouncement());
        contentValues.put(ANNOUNCEMENT_CREATE_TS, getAnnouncementCreateTs());
        contentValues.put(ANNOUNCEMENT_CREATOR, JUMPHelper.getFullId(getAnnouncementCreator()));
        contentValues.put(SAFE_MODE, isSafeMode() ? 1 : 0);
        contentValues.put(PRIVATE_MODE, isPrivateMode() ? 1 : 0);
        contentValues.put(MEMBER_ATALL, isIsmemberAtAll() ? 1 : 0);
        contentValues.put(BANNED, isBanned() ? 1 : 0);
        contentValues.put(TS, getTs());
        contentValues.put(MAX_MEMBER_COUNT, getMaxMemberCount());
        contentValues.put(BACK_GROUND, getBackGround());

        return contentValues;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String getName() {
        return getChatGroupName();
    }

    @Override
    public String getId() {
        return getChatGroupId();
    }

    @Override
    public String getIcon() {
        return getAvatar();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the count after none-affiliation members were subtracted, not the raw server number.
     */
    @Override
    public int getSize() {
        return memberCount;
    }

    /**
     * Passes MAX_ICON_NUM as the limit and returns the list from the member lookup directly.
     */
    @Override
    public List<IUser> getUsers() {
        YYChatGroupMemberList groupMemberList = YYIMChatManager.getInstance().getChatGroupMemberByid(getChatGroupId(), MAX_ICON_NUM);
        return groupMemberList.getUsers();
    }

    public boolean isJoined() {
        return state == STATE_JOIN;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    /**
     * Lists only identity, state, type and count fields; announcements, flags and avatar are
     * omitted.
     */
    @Override
    public String toString() {
        return "YYChatGroup{" +
                "userId='" + userId + '\'' +
                ", chatGroupName='" + chatGroupName + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", memberCount=" + memberCount +
                ", maxMemberCount=" + maxMemberCount +
                ", isSupperChatGroup=" + isSupperChatGroup +
                '}';
    }

    /**
     * Requires BaseEntity equality too, then compares state, type, both counts, the super flag,
     * userId, name and id. Avatar, announcement, mode flags and ts are ignored, so two instances
     * differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYChatGroup)) return false;
        if (!super.equals(o)) return false;

        YYChatGroup that = (YYChatGroup) o;

        if (getState() != that.getState()) return false;
        if (getType() != that.getType()) return false;
        if (getMemberCount() != that.getMemberCount()) return false;
        if (getMaxMemberCount() != that.getMaxMemberCount()) return false;
        if (isSupperChatGroup() != that.isSupperChatGroup()) return false;
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) return false;
        if (getChatGroupName() != null ? !getChatGroupName().equals(that.getChatGroupName()) : that.getChatGroupName() != null)
            return false;
        return getChatGroupId() != null ? getChatGroupId().equals(that.getChatGroupId()) : that.getChatGroupId() == null;

    }

    /**
     * Combines the same fields as equals with multiplier 31, so equal groups hash alike; since
     * state and memberCount participate, changing them while the object sits in a hash-based
     * collection moves its bucket.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getChatGroupName() != null ? getChatGroupName().hashCode() : 0);
        result = 31 * result + (getChatGroupId() != null ? getChatGroupId().hashCode() : 0);
        result = 31 * result + getState();
        result = 31 * result + getType();
        result = 31 * result + getMemberCount();
        result = 31 * result + getMaxMemberCount();
        result = 31 * result + (isSupperChatGroup() ? 1 : 0);
        return result;
    }

    /**
     * Ordinals 0 and 1 are what the database stores for the super flag, so the constant order must
     * not change.
     */
    public enum SupperGroupType {
        common,
        supper,
        ;
    }
}
