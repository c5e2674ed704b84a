/*
 * Base for per-chat settings stored in the IM Room database. save turns a value into text with
 * toJson and writes it under the subclass's configKey name and the chat id. get reads that raw
 * text back for the same pair. Subclasses supply the key and may override toJson.
 */
package com.galnovex.sns.im.manager.chatconfig.handler

import com.google.gson.reflect.TypeToken
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.sns.im.db.entities.IMChatConfigEntity
import com.galnovex.sns.im.db.room.IMDatabase

abstract class BaseConfigHandler {

    abstract fun configKey(): IMConfigKey

    open fun <T>toJson(config:T):String{
        return GsonUtils.toJson(config)
    }

    /**
     * Inline and reified, so the TypeToken keeps T's real type, generics included.
     */
    inline fun <reified T>parseJson(value:String):T{
        return GsonUtils.toObject(
            value,
            object : TypeToken<T>() {}.type
        )
    }

    fun <T>save(chatId:String,config:T){
        IMDatabase.getInstance().getIMChatConfigDao().insertConfig(
            IMChatConfigEntity(
                 key = configKey().name,
                chatId = chatId,
                value = toJson(config)
            )
        )
    }

    fun get(chatId:String): String? {
        return IMDatabase.getInstance().getIMChatConfigDao().getIMConfig(
            chatId,
            configKey().name
        )?.value
    }
}
