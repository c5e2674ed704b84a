/*
 * Stores one chat group's file search filter. Only @Expose fields are written on save and read
 * back on load.
 */
package com.galnovex.sns.im.manager.chatconfig.handler

import com.google.gson.GsonBuilder
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView

class ChatGroupFileSearchFilterHandler : BaseConfigHandler() {
    override fun configKey(): IMConfigKey {
        return IMConfigKey.CHAT_GROUP_FILE_SEARCH_FILTER
    }

    override fun <T> toJson(config: T): String {
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(config)
    }

    fun getFilter(chatGroupId:String): SearchFileFilterView.FileFilter {
        val configJson:String? = get(chatGroupId)
        // When no value is stored or it is empty, a fresh default FileFilter is returned instead
        // of parsing.
        return if (StringUtil.isNotEmptyOrNull(configJson))
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(configJson,SearchFileFilterView.FileFilter::class.java)
        else SearchFileFilterView.FileFilter()
    }


}
