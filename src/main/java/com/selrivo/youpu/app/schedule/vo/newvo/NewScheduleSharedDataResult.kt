/*
 * Serializable wrapper around a nullable list of NewScheduleSharedData members.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class NewScheduleSharedDataResult : Serializable {
    var memberList: List<NewScheduleSharedData>? = null
}
