package com.galnovex.chaoke.micromail.constant

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.micromail.R

/**
 * 写信时可选的邮件优先级。顺序即选择框中的行序，NORMAL 为默认。
 */
enum class Priority(override val serverValue: Int, private val descRes: Int) : ServerValueOption {
    URGENT(4, R.string.level_urgent),
    IMPORTANT(5, R.string.level_important),
    NORMAL(3, R.string.level_normal);

    val desc: String
        get() = ESNBaseApplication.getContext().getString(descRes)
}
