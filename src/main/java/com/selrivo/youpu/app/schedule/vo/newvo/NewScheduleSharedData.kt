/*
 * Serializable member entry with a numeric memberId, name, avatar and integer type.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class NewScheduleSharedData : Serializable {
    var memberId: Int = 0
    var name: String = ""
    var avatar: String = ""
    var type: Int = 0
}
