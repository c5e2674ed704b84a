/*
 * Immutable data class holding a schedule notice; every property defaults to an empty string or
 * zero, so Kotlin also generates a no-argument constructor.
 */
package com.selrivo.youpu.app.schedule.vo

data class ScheduleAcceptNoticeBean(
    val qzid: String = "",
    val inviteMemberId: String = "",
    val inviteName: String = "",
    val address: String = "",
    val appid: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0,
    val title: String = "",
    val content: String = "",
    val sid: Long = 0
)
