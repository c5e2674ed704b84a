/*
 * Rx source that asks ChatGroupRepository to set the given nickname in the given group.
 * SetNicknameCallback then forwards the result or the error to the subscriber.
 */
package com.galnovex.sns.im.viewmodel

import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SetNicknameSource(private val chatgroupId: String, private val nickName: String) :
    ObservableOnSubscribe<String> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<String>) {
        ChatGroupRepository.instance.setChatGroupMemberNickName(chatgroupId,nickName,
            SetNicknameCallback(emitter)
        )
    }
}
