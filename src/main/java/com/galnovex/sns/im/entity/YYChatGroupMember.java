/*
 * Models one chat-group member that can be built from a JSON object, two database cursor shapes,
 * two server list beans, a protocol MucMemberItem, or a bare id, name and photo. Constructors pass
 * name and photo into BaseEntity through setFieldValue, but the name and photo getters read from
 * the attached YYUser instead, so those values show only once a user is set. Ids are held bare in
 * memory and written back in full form by toContentValues. Affiliation is kept as the int value of
 * MucMemberItem.Affiliation and drives isOwner and isAdmin. Nickname lookup goes through
 * IChatgroupNickname: getNickNameMemberIds offers the member id and putNickName stores the answer.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.HashSet;

import org.json.JSONObject;

public class YYChatGroupMember extends BaseEntity implements BaseColumns, IChatgroupNickname, IUser {

    private static final long serialVersionUID = -5759566688707179330L;
    /**
     * Column names shared by the cursor constructor and toContentValues, so a row written by one
     * can be read back by the other; they must match the table's columns.
     */
    public static final String MEMBER_ID = "id";
    public static final String MEMBER_NAME = "name";
    public static final String MEMBER_PHOTO = "photo";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String USER_ID = "user_id";
    public static final String AFFILIATION = "affiliation";
    public static final String JOIN_DATE = "JOIN_DATE";
    public static final String ASSIGN_ADMIN_TIME = "assign_admin_time";
    public static final String NICK_NAME = "NICK_NAME";

    /**
     * 是否已被禁言或已解除禁言名单
     */
    public static final int BANED = 0;

    /**
     * 被禁言名单
     */
    public static final String BANNED_BLACK_LIST = "banned_black_list";
    /**
     * 已解除禁言名单
     */
    public static final String BANNED_WHITE_LIST = "banned_white_list";

    /**
     * Constructors store this in bare form via JUMPHelper.getBareId; setMemberId stores its
     * argument as given.
     */
    private String memberId;

    private String chatGroupId;

    /**
     * In the JSON, bean and MucMemberItem constructors this is the logged-in session user, not the
     * member; only the cursor constructors read it from the row.
     */
    private String userId;

    /**
     * Set only through setOrder, yet it takes part in equals and hashCode.
     */
    private int order;

    /**
     * Holds MucMemberItem.Affiliation's int value; it stays 0 when a source gives no affiliation.
     */
    private int affiliation;
    /**
     * Filled from "messageVersionWhenJoin" in JSON and beans, but from the join Date in
     * milliseconds for MucMemberItem.
     */
    private long joinDate;
    private long assignAdminTime;//指定管理员的时间

    /**
     * Source of getMemberName and getMemebrPhoto; the JSON, bean and MucMemberItem constructors
     * leave it null until setUser is called.
     */
    private YYUser user;

    private String nickName;

    public YYChatGroupMember() {
    }

    /**
     * org.json's opt methods return "" or 0 for a missing key, so a member without "affiliation"
     * ends up with 0 rather than throwing.
     */
    public YYChatGroupMember(JSONObject member, String chatGroupId) {
        memberId = JUMPHelper.getBareId(member.optString("jid"));
        setFieldValue(MEMBER_NAME, member.optString("name"));
        this.chatGroupId = chatGroupId;
        userId = YYIMSessionManager.getInstance().getUserId();

        YYIMLogger.i("liuyw", "JSONObject member.getAffiliation() = " + member.optInt("affiliation"));
        setAffiliation(member.optInt("affiliation"));
        setJoinDate(member.optLong("messageVersionWhenJoin"));
        setAssignAdminTime(member.optLong("assignAdminTime"));
    }

    /**
     * Reads a differently shaped row (columns "id", "avatar", "fn", "jid"); for any title other
     * than 0 every field keeps its default.
     */
    public YYChatGroupMember(Cursor cursor, int title) {
        if (title == 0) {
            memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id"));
            setFieldValue(MEMBER_PHOTO, YMDbUtil.getString(cursor, "avatar"));
            setFieldValue(MEMBER_NAME, YMDbUtil.getString(cursor, "fn"));
            chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid"));
            user = new YYUser(cursor);
        }
    }

    /**
     * Reads a row written by toContentValues and builds the YYUser from the same row.
     */
    public YYChatGroupMember(Cursor cursor) {
        memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
        setFieldValue(MEMBER_PHOTO, YMDbUtil.getString(cursor, MEMBER_PHOTO));
        setFieldValue(MEMBER_NAME, YMDbUtil.getString(cursor, MEMBER_NAME));
        chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        user = new YYUser(cursor);

        // A row with no user id gets the member id as its user id, and a load of that user is
        // requested; an older user record also triggers a reload.
        if (TextUtils.isEmpty(user.getId())) {
            user.setUserId(memberId);
            YYIMChatManager.getInstance().loadUser(memberId);
        } else if (user != null && !JUMPHelper.isDateInOneDay(user.getDate())) {//做最多1天的有效性限制
            YYIMChatManager.getInstance().loadUser(memberId);
        }

        affiliation = YMDbUtil.getInt(cursor, AFFILIATION);
        joinDate = YMDbUtil.getLong(cursor, JOIN_DATE);
        assignAdminTime = YMDbUtil.getLong(cursor, ASSIGN_ADMIN_TIME);
        // NICK_NAME may hold an older value if the row was written while updateWithMUCDetail was
        // set.
        nickName = YMDbUtil.getString(cursor, NICK_NAME);
    }

    public YYChatGroupMember(YYChatGroupList.RoomItemsBean.MembersBean member, String chatGroupId) {
        memberId = JUMPHelper.getBareId(member.getJid());
        setFieldValue(MEMBER_NAME, member.getName());
        this.chatGroupId = chatGroupId;
        userId = YYIMSessionManager.getInstance().getUserId();

        // A null affiliation leaves the field at 0; valueOf matches the constant name exactly, so
        // "owner" maps to Affiliation.owner while any unmatched string throws and falls back to
        // none.
        if (member.getAffiliation() != null) {
            try {
                affiliation = MucMemberItem.Affiliation.valueOf(member.getAffiliation()).getValue();
            } catch (Exception e) {
                affiliation = MucMemberItem.Affiliation.none.getValue();
            }
        }
        joinDate = member.getMessageVersionWhenJoin();
        assignAdminTime = member.getAssignAdminTime();
        nickName = member.getNickname();
    }

    public YYChatGroupMember(YYChatGroupMembers.Member member, String chatGroupId) {
        memberId = JUMPHelper.getBareId(member.getId());
        setFieldValue(MEMBER_PHOTO, member.getPhoto());
        setFieldValue(MEMBER_NAME, member.getName());
        this.chatGroupId = chatGroupId;
        userId = YYIMSessionManager.getInstance().getUserId();

        // The affiliation here should be a constant name of MucMemberItem.Affiliation. Any other
        // name falls back to Affiliation.none.
        if (member.getAffiliation() != null) {
            try {
                affiliation = MucMemberItem.Affiliation.valueOf(member.getAffiliation()).getValue();
            } catch (IllegalArgumentException e) {
                affiliation = MucMemberItem.Affiliation.none.getValue();
            }
        }
        joinDate = member.getMessageversionwhenjoin();
        assignAdminTime = member.getAssignAdminTime();
        setNickName(member.getNickname());

    }


    /**
     * The YYUser gets the id as passed, while memberId is stripped to bare form; chatGroupId and
     * userId stay null.
     */
    public YYChatGroupMember(String memberId, String memberName, String memberPhoto) {
        this.memberId = JUMPHelper.getBareId(memberId);
        setFieldValue(MEMBER_PHOTO, memberPhoto);
        setFieldValue(MEMBER_NAME, memberName);
        user = new YYUser(memberId, memberName, memberPhoto);
    }

    public YYChatGroupMember(MucMemberItem member, String chatGroupId) {
        memberId = JUMPHelper.getBareId(member.getJid());
        setFieldValue(MEMBER_PHOTO, member.getPhoto());
        setFieldValue(MEMBER_NAME, member.getName());

        this.chatGroupId = chatGroupId;
        userId = YYIMSessionManager.getInstance().getUserId();
        // A null affiliation leaves the field at 0, and a null join date becomes 0.
        if (member.getAffiliation() != null) {
            affiliation = member.getAffiliation().getValue();
        }
        if (member.getJoinDate() == null) {
            joinDate = 0;
        } else {
            joinDate = member.getJoinDate().getTime();
        }
        assignAdminTime = member.getAssignAdminTime();
    }


    /**
     * These flags are plain ints defaulting to 0, the same value as BANED.
     */
    public int getBannedBlackList() {
        return bannedBlack;
    }

    public void setBannedBlackList(int bannedBlackList) {
        this.bannedBlack = bannedBlackList;
    }

    public int getBannedWhiteList() {
        return bannedWhite;
    }

    public void setBannedWhiteList(int bannedWhiteList) {
        this.bannedWhite = bannedWhiteList;
    }

    private int bannedBlack;
    private int bannedWhite;


    public long getAssignAdminTime() {
        return assignAdminTime;
    }

    public void setAssignAdminTime(long assignAdminTime) {
        this.assignAdminTime = assignAdminTime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(int affiliation) {
        this.affiliation = affiliation;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(long joinDate) {
        this.joinDate = joinDate;
    }

    public boolean isOwner() {
        return affiliation == MucMemberItem.Affiliation.owner.getValue();
    }

    public boolean isAdmin() {
        // Owner counts as admin too: an owner yields true here, as does admin, while member or
        // none yields false.
        return affiliation == MucMemberItem.Affiliation.admin.getValue() || isOwner();
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYUser getUser() {
        return user;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 是否通过群详情更新数据
     */
    private boolean updateWithMUCDetail = false;

    public boolean isUpdateWithMUCDetail() {
        return updateWithMUCDetail;
    }

    public void setUpdateWithMUCDetail(boolean isUpdateWithMUCDetail) {
        this.updateWithMUCDetail = isUpdateWithMUCDetail;
    }

    /**
     * Falls back to the user's id when memberId is empty; with memberId "" and no user the result
     * is null.
     */
    public String getMemberId() {
        if (TextUtils.isEmpty(memberId) && user == null) {
            return null;
        } else if (TextUtils.isEmpty(memberId)) {
            return user.getUserId();
        }

        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns "" rather than null when there is no user or avatar; it reads the user, not the
     * value setMemberPhoto writes.
     */
    public String getMemebrPhoto() {
        if (getUser() == null || TextUtils.isEmpty(getUser().getAvatar())) {
            return "";
        }

        return getUser().getAvatar();
    }

    public void setMemberPhoto(String memberPhoto) {
        setFieldValue(MEMBER_PHOTO, memberPhoto);
    }

    /**
     * Returns "" when there is no user or name; setMemberName writes a field value this getter
     * does not read.
     */
    public String getMemberName() {
        if (getUser() == null || TextUtils.isEmpty(getUser().getOnlyName())) {
            return "";
        }

        return getUser().getOnlyName();
    }

    public void setMemberName(String memberName) {
        setFieldValue(MEMBER_NAME, memberName);
    }


    @Override
    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    /**
     * The IUser methods delegate to the member getters, so their null and "" rules carry over.
     */
    @Override
    public String getName() {
        return getMemberName();
    }

    @Override
    public String getId() {
        return getMemberId();
    }

    @Override
    public String getIcon() {
        return getMemebrPhoto();
    }

    /**
     * Ids are turned back into full form, the reverse of the bare form the cursor constructor
     * reads; name and photo come from the user, so a member with no user is stored with "".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MEMBER_ID, JUMPHelper.getFullId(getMemberId()));
        values.put(MEMBER_NAME, getName());
        values.put(MEMBER_PHOTO, getMemebrPhoto());
        values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(AFFILIATION, getAffiliation());
        values.put(JOIN_DATE, getJoinDate());
        values.put(ASSIGN_ADMIN_TIME, getAssignAdminTime());
        if (!isUpdateWithMUCDetail()) {
            values.put(NICK_NAME, getNickName());
        }
        return values;
    }

    /**
     * Requires the exact same class and equal BaseEntity state; nickName, assignAdminTime, the
     * banned flags and updateWithMUCDetail are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        YYChatGroupMember that = (YYChatGroupMember) o;

        if (affiliation != that.affiliation) return false;
        if (order != that.order) return false;
        if (joinDate != that.joinDate) return false;

        return (memberId != null ? memberId.equals(that.memberId) : that.memberId == null)
                && (chatGroupId != null ? chatGroupId.equals(that.chatGroupId) : that.chatGroupId == null)
                && (userId != null ? userId.equals(that.userId) : that.userId == null)
                && (user != null ? user.equals(that.user) : that.user == null);

    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, folding the long joinDate into an int by XOR of
        // its halves.
        int result = super.hashCode();
        result = 31 * result + (memberId != null ? memberId.hashCode() : 0);
        result = 31 * result + (chatGroupId != null ? chatGroupId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + affiliation;
        result = 31 * result + order;
        result = 31 * result + (int) (joinDate ^ (joinDate >>> 32));
        return result;
    }

    /**
     * 群成员的角色
     */
    interface Affiliation {
        int OWNER = 10;
        int ADMIN = 20;
        int MEMBER = 30;
        int OUTCAST = 40;
        int NONE = 50;
    }

    /**
     * 获取需要查询昵称的成员id集合
     *
     * @see IChatgroupNickname
     */
    @NonNull
    @Override
    public HashSet<String> getNickNameMemberIds() {
        // Holds at most one id, and none when the member id fails StringUtil.isNotEmptyOrNull.
        HashSet<String> idSet = new HashSet<>();
        if (StringUtil.isNotEmptyOrNull(getMemberId())) {
            idSet.add(getMemberId());
        }
        return idSet;
    }

    /**
     * 设置群成员昵称
     *
     * @see IChatgroupNickname
     */
    @Override
    public void putNickName(@NonNull String userId, @NonNull String userName) {
        // The userId argument is not checked, since this object stands for a single member.
        setNickName(userName);
    }
}
