/*
 * Serializable wrapper for a schedule analysis result whose single nullable robotAnalysis carries
 * fields that default to empty or zero.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

/**
 * 日程解析结果
 */
class NewScheduleAnalysisDataResult : Serializable {
    var robotAnalysis: NewScheduleAnalysisData? = null

    /**
     * Declared inner, so each instance references its enclosing result object, and Java
     * serialization writes that outer object too.
     */
    inner class NewScheduleAnalysisData : Serializable {
        var title: String = ""
        var cate: Int = 0
        //  地址
        var addr: String = ""
        var isAllDay: Int = 0
        var isPublic: Int = 0

        var startTime: Long = 0
        var endTime: Long = 0
        var remindTime: Int = 0
        //        全天日程提醒时间
        var allDayRemindTime: Int = 0
        var repeatEndTime: Int = 0
        var createSource = 0
    }
}
