/*
 * Keeps one handler per IMConfigKey in a lazily created process-wide singleton. Callers take
 * instance, then a typed accessor, then call save or get on the handler. The map is filled once,
 * when the singleton is constructed.
 */
package com.galnovex.sns.im.manager.chatconfig

import com.galnovex.sns.im.manager.chatconfig.handler.BaseConfigHandler
import com.galnovex.sns.im.manager.chatconfig.handler.ChatGroupFileSearchFilterHandler
import com.galnovex.sns.im.manager.chatconfig.handler.IMConfigKey

/**
 * 1、使用时首先判断持久化类型：简单类型可以使用SpUtil，对象类型需要使用数据库实现持久化
 *
 * 2、使用时先在IMConfigKey声明key，然后在handler中定义保存与获取的方法，并使用
 */
class ChatConfigRepository private constructor(){

    private var handlerMap = hashMapOf<IMConfigKey,BaseConfigHandler>(
        IMConfigKey.CHAT_GROUP_FILE_SEARCH_FILTER to ChatGroupFileSearchFilterHandler()
    )

    companion object{
        @JvmStatic
        val instance: ChatConfigRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatConfigRepository()
        }
    }

    fun chatGroupFileSearchFilterHandler():ChatGroupFileSearchFilterHandler{
        // The cast assumes this key's entry is a ChatGroupFileSearchFilterHandler. A missing entry
        // makes the cast fail.
        return handlerMap[IMConfigKey.CHAT_GROUP_FILE_SEARCH_FILTER] as ChatGroupFileSearchFilterHandler
    }
}
