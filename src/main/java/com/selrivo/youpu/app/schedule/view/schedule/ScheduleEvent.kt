/*
 * Holds one schedule entry's time span, plus the rectangle, layer, title and selection state a
 * schedule view uses to lay it out and draw it. The minute properties turn the start and end times
 * into minutes since midnight. clone gives a copy whose calendars can be moved without changing
 * the source event.
 */
package com.selrivo.youpu.app.schedule.view.schedule

import android.annotation.SuppressLint
import android.graphics.Color
import com.galnovex.chaoke.base.esn.vo.Schedule
import java.text.SimpleDateFormat
import java.util.Calendar

class ScheduleEvent(
        start: Calendar,
        end: Calendar,
        allDay: Boolean = false,
        color: Int = Color.RED
) : Cloneable {

    var start: Calendar = start
    var end: Calendar = end
    val allDay: Boolean = allDay
    val color: Int = color
    var left: Float = 0f
    var top: Float = 0f
    var right: Float = 0f
    var bottom: Float = 0f
    var layer: Int = 0
    var title: String = ""
    var minWidth: Float = 10f
    var minHeight: Float = 10f
    var selected: Boolean = false

    /**
     * 真实日程
     */
    var schedule: Schedule? = null

    val startMinute: Int
        get() = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE)

    /**
     * A 00:00 end counts as 1440, so an event running from 23:00 to 00:00 spans minutes 1380 to
     * 1440 instead of ending before it starts; the end date itself is ignored.
     */
    val endMinute: Int
        get() {
            val minute = end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE)
            return if (minute == 0) 24 * 60 else minute
        }

    @SuppressLint("SimpleDateFormat")
    override fun toString(): String ="${SimpleDateFormat("HH:mm").format(start.time)}  ${SimpleDateFormat("HH:mm").format(end.time)}"


    /**
     * Both Calendars are cloned, so moving the copy's times leaves this event unchanged, but the
     * linked schedule object is shared by both events.
     */
    public override fun clone(): Any {
        val newEvent = ScheduleEvent(start.clone() as Calendar, end.clone() as Calendar, allDay, color)

        newEvent.left = this.left
        newEvent.top = this.top
        newEvent.right = this.right
        newEvent.bottom = this.bottom
        newEvent.title = this.title
        newEvent.layer = this.layer
        newEvent.minWidth = this.minWidth
        newEvent.minHeight = this.minHeight
        newEvent.selected = this.selected
        newEvent.schedule = this.schedule
        return newEvent
    }
}
