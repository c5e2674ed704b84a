/*
 * Looks up chat group members through ChatGroupMemberDao and sends nickname changes through
 * ChatGroupRestHandler. It also keeps a per-user preference string listing the chat group ids
 * passed to setLoadedChatGroupMembers. joinNickNameToDataList groups the items by chat group and
 * runs one batch member query per group. It then writes each nickname it finds into every item of
 * that group that names the member. The instance is a lazily created singleton.
 */
package com.galnovex.sns.im.core.manager.chatgroup

import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.sns.im.config.YYIMPreferenceConfig
import com.galnovex.sns.im.core.YYIMCallBack
import com.galnovex.sns.im.core.YYIMSessionManager
import com.galnovex.sns.im.core.manager.muc.ChatGroupRestHandler
import com.galnovex.sns.im.db.dao.ChatGroupMemberDao
import com.galnovex.sns.im.entity.IChatgroupNickname
import com.galnovex.sns.im.entity.YYChatGroupMember
import org.jump.util.StringUtils

class ChatGroupRepository {

    fun getChatGroupMemberById(chatgroupId: String, memberId: String): YYChatGroupMember? {
        return ChatGroupMemberDao.queryGroupMemberById(chatgroupId, memberId)
    }

    fun getChatGroupMemberByIds(chatgroupId: String, memberIds: Collection<String>): ArrayList<YYChatGroupMember> {
        return ChatGroupMemberDao.queryGroupMemberByIds(chatgroupId, memberIds)
    }

    fun setChatGroupMemberNickName(chatgroupId: String, nickName: String, callback: YYIMCallBack<String>) {
        ChatGroupRestHandler.setChatGroupNickName(chatgroupId, nickName, callback)
    }

    /**
     * Appends "id;" to the string read by getLoadedChatGroupMembers. For example, a stored "g1;"
     * plus "g2" becomes "g1;g2;". There is no duplicate check, so the same id can appear twice.
     * Empty or null ids are ignored.
     */
    fun setLoadedChatGroupMembers(chatgroupId: String) {
        if (StringUtil.isEmptyOrNull(chatgroupId)) return;
        val preferenceConfig = YYIMPreferenceConfig.getInstance();
        preferenceConfig.setString(YYIMSessionManager.getInstance().getUserId() + "_" + KEY_LOADED_NICKNAME_CHAT_GROUP, getLoadedChatGroupMembers() + chatgroupId + ";");
    }

    fun getLoadedChatGroupMembers(): String {
        // The key is prefixed with the current user id, so each user has a separate list. Returns
        // "" when nothing has been stored.
        return YYIMPreferenceConfig.getInstance()
                .getString(YYIMSessionManager.getInstance().getUserId() + "_" + KEY_LOADED_NICKNAME_CHAT_GROUP, "");
    }

    fun <T : IChatgroupNickname> joinNickNameToDataList(dataList: ArrayList<T>) {
        // Maps chat group id to the member ids to query, so each group needs only one DAO call.
        val chatgroupIdAndMemberIdsMap = HashMap<String, HashSet<String>>();
        // Keyed by member id alone, so it holds items from every group that name the same member.
        val memberIdAndNicknameMap = HashMap<String/*memberId*/, ArrayList<IChatgroupNickname>>();
        for (nickname in dataList) {
            // Null items and items without a chat group id are skipped entirely.
            if (nickname != null && !StringUtil.isEmptyOrNull(nickname.getChatGroupId())) {
                for (memberId in nickname.getNickNameMemberIds()) {
                    val memberIds = chatgroupIdAndMemberIdsMap.getOrPut(nickname.getChatGroupId()!!) { HashSet() }
                    memberIds.add(memberId)

                    val memberIdAndNickname = memberIdAndNicknameMap.getOrPut(memberId) { ArrayList() }
                    memberIdAndNickname.add(nickname)
                }
            }
        }

        for ((chat_group_id, member_id) in chatgroupIdAndMemberIdsMap) {
            // Skips empty ids and the two notify ids, so no member query runs for them.
            if (StringUtils.isNullOrEmpty(chat_group_id) || "notify_app" == chat_group_id || "notify_alarm" == chat_group_id) {
                //过滤服务号
                continue;
            }
            val mems = getChatGroupMemberByIds(chat_group_id, member_id);
            for (cgm in mems) {
                memberIdAndNicknameMap.get(cgm.memberId)?.forEach { it ->
                    if (it.getChatGroupId() == chat_group_id) {
                        // A member with a null nickName leaves the item untouched.
                        cgm.nickName?.let { nick -> it.putNickName(cgm.memberId!!, nick) }
                    }
                }
            }

        }
    }

    companion object {
        const val KEY_LOADED_NICKNAME_CHAT_GROUP: String = "key_loaded_nickname_chat_group";

        /**
         * JvmStatic exposes the instance as a static getter. SYNCHRONIZED lazy creates a single
         * instance on first access.
         */
        @JvmStatic
        val instance: ChatGroupRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatGroupRepository()
        }

    }


}
