/*
 * Holds one selected entry as an id, a name and a type code, and the companion constants name
 * those codes. Being Serializable allows Java serialization.
 */
package com.selrivo.youpu.wps.entity

import java.io.Serializable

data class DocSettingSelectedItemBean(
    val id: String = "",
    val name: String = "",
    val type:Int = 0
) : Serializable{
    companion object{
        const val TYPE_NONE = -1
        const val TYPE_DEPT = 0
        const val TYPE_INNER_GROUP = 1
        const val TYPE_CONTACTS = 2
        const val TYPE_GROUP_ALL = 3
        const val TYPE_GROUP_CONTACTS = 4
    }
}
