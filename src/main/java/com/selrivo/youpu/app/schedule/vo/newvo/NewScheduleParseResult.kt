/*
 * Serializable parse result whose nullable robotAnalysis holds start time, end time and loc, all
 * as strings.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class NewScheduleParseResult :Serializable{

    var robotAnalysis: NewScheduleParseData? = null
    inner class NewScheduleParseData :Serializable{
        var startTime: String = ""
        var endTime: String = ""
        var loc: String = ""
    }
}
