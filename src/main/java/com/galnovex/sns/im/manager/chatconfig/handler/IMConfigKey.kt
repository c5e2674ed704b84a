/*
 * Keys for per-chat settings; each name becomes the stored key.
 */
package com.galnovex.sns.im.manager.chatconfig.handler

enum class IMConfigKey {

    CHAT_GROUP_FILE_SEARCH_FILTER
    ;
}
