/*
 * Serializable wrapper around a nullable list of ScheduleSyncInfo entries.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class NewScheduleSyncInfoResult : Serializable {
    var agendaSyncTypeList: List<ScheduleSyncInfo>? = null
}
