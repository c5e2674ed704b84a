/*
 * Holds a document-setting selection: a scope code, group and qz fields, a role and four lists of
 * selected items. isDataAvailable checks the lists the scope needs, deepCopy gives a separate
 * snapshot, and toJson serializes everything through GsonUtils.
 */
package com.selrivo.youpu.wps.entity

import com.galnovex.chaoke.base.esn.util.GsonUtils

data class DocSettingSelectedBean(
    var scope: Int = -1,
    var groupId: String = "",
    var groupName: String = "",
    var groupType: Int = 1,
    var qzId: String = "",
    var qzName: String = "",
    var role: Int = 5,
    var deptList: ArrayList<DocSettingSelectedItemBean> = arrayListOf(),
    var innerGroupList: ArrayList<DocSettingSelectedItemBean> = arrayListOf(),
    var contactsList: ArrayList<DocSettingSelectedItemBean> = arrayListOf(),
    var groupContactsList : ArrayList<DocSettingSelectedItemBean> = arrayListOf(),

) {

    fun initDefaultScope() {

    }

    fun isDataAvailable(): Boolean {
        // Scopes -1, 0, 1 and 4 need no items. Scope 2 needs any dept, inner group or contacts
        // entry, and scope 5 needs group contacts. Every other scope fails.
        return when (scope) {
            -1, 0, 1, 4 -> true
            2 -> {
                deptList.isNotEmpty() || contactsList.isNotEmpty() || innerGroupList.isNotEmpty()
            }

            5 -> {
                groupContactsList.isNotEmpty()
            }
            else -> false
        }
    }

    /**
     * Builds new lists of copied items, so adding to or removing from the copy's lists leaves this
     * bean unchanged.
     */
    fun deepCopy(): DocSettingSelectedBean = DocSettingSelectedBean(
        scope = scope,
        groupId = groupId,
        groupName = groupName,
        groupType = groupType,
        qzId = qzId,
        qzName = qzName,
        role = role,
        deptList = ArrayList(deptList.map { it.copy() }),
        innerGroupList = ArrayList(innerGroupList.map { it.copy() }),
        contactsList = ArrayList(contactsList.map { it.copy() }),
        groupContactsList = ArrayList(groupContactsList.map { it.copy() }),
    )

    fun toJson(): String = GsonUtils.toJson(this)

}
