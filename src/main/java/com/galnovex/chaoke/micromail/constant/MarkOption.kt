package com.galnovex.chaoke.micromail.constant

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.micromail.R

/**
 * 邮箱列表中对选中邮件的标记操作：已读、未读，或设置优先级（serverValue 即优先级值）。
 */
enum class MarkOption(override val serverValue: Int, private val descRes: Int) : ServerValueOption {
    READ(1, R.string.memail_mark_read),
    UNREAD(0, R.string.memail_mark_unread),
    URGENT(4, R.string.level_urgent),
    IMPORTANT(5, R.string.level_important),
    NORMAL(3, R.string.level_normal);

    val desc: String
        get() = ESNBaseApplication.getContext().getString(descRes)
}
