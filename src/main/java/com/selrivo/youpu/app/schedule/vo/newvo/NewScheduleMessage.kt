/*
 * Serializable message entry whose start and end times are strings, not numbers.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class NewScheduleMessage : Serializable {

    var title: String = ""
    var sid: Int = 0
    var startTime: String = ""
    var endTime: String = ""
}
