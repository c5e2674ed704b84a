/*
 * Contract for a group chat that exposes its id and stores per-member nicknames keyed by user id.
 */
package com.galnovex.sns.im.entity

interface IChatgroupNickname {
    fun getChatGroupId(): String?
    /**
     * （群聊）群聊对象的群备注
     */
    fun getNickNameMemberIds(): HashSet<String>
    /**
     * （群聊）群备注
     */
    fun putNickName(userId: String, nickName: String)
}
