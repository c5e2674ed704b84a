/*
 * Rx source that looks up the current user's member record in a chat group, emits its nickname
 * once and then completes. A missing member or nickname emits an empty string.
 */
package com.galnovex.sns.im.viewmodel

import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class LoadNicknameSource(private val chatgroupId: String) :
    ObservableOnSubscribe<String> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val member = ChatGroupRepository.instance
            .getChatGroupMemberById(chatgroupId,UserInfoManager.getInstance().userInfo.strId)
        emitter.onNext(member?.nickName?:"")
        emitter.onComplete()
    }
}
