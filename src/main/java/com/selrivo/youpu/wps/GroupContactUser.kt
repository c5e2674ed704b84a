/*
 * Adapts a selected item to the IUser type the member picker accepts, passing through its name and
 * id with an empty icon.
 */
package com.selrivo.youpu.wps

import com.selrivo.youpu.wps.entity.DocSettingSelectedItemBean
import com.galnovex.sns.im.entity.avatar.IUser
import java.io.Serializable

internal class GroupContactUser(
    private val bean: DocSettingSelectedItemBean
) : IUser, Serializable {
    override fun getName(): String = bean.name
    override fun getId(): String = bean.id
    override fun getIcon(): String = ""
}
