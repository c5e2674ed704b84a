package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.List;

/**
 * 用于圈群成员业务
 *
 */
public abstract class IChatGroupMemberProvider {
    /**
     * 获取成员
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract List<YYChatGroupMember> getGroupMembers(String chatGroupId);

    /**
     * 加入成员
     * @param memberIds 成员id
     * @param chatGroupId 群号
     * @param back
     */
    public abstract void addGroupMember(List<String> memberIds, String chatGroupId, YYIMCallBack back);

    /**
     * 删除成员
     * @param memberId 成员id
     * @param chatGroupId 群号
     * @return
     */
    public abstract boolean deleteGroupMember(String memberId, String chatGroupId);

    /**
     * 查询人员
     * @param chatGroupId 群号
     * @return
     */
    public abstract List<YYChatGroupMember> queryGroupMembers(String chatGroupId);

    /**
     * 根据成员id查询成员
     *
     *
     * @param chatGroupId 群号
     * @param memberIds 成员id
     * @return
     */
    public abstract List<YYChatGroupMember> queryGroupMemberByMemberId(String chatGroupId, List<String> memberIds);

    /**
     * 根据群号查询禁言白名单
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract List<YYChatGroupMember> queryBannedWhiteListByGroupId(String chatGroupId);

    /**
     * 根据群号查询禁言黑名单
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract List<YYChatGroupMember> queryBannedBlackListByGroupId(String chatGroupId);

    /**
     * 根据群号查询是否开启禁言
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract boolean querySwBannedByGroupId(String chatGroupId);

    /**
     * 查询群成员上限
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract int queryChatTeamMaxCount(String chatGroupId);

    /**
     * 获取群成员中无实体信息的数量
     *
     * @param chatGroupId 群号
     * @return
     */
    public abstract int getChatGroupMemberNoneEntityCount(String chatGroupId);
}
