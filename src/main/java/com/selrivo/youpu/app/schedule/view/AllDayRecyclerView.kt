/*
 * Passes true to the linked CalendarLayout's setAllowIntercept while a finger is down and false on
 * up or cancel, and always reports its own touches as handled.
 */
package com.selrivo.youpu.app.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarLayout

/**
 * 日程全天日期组件，处理滑动,防止冲突
 */
class AllDayRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    var calendarLayout: CalendarLayout? = null
    override fun onTouchEvent(e: MotionEvent): Boolean {
        super.onTouchEvent(e)
        // Returning true whatever super returns keeps the rest of the gesture with this list.
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> setCalendarIntercept(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setCalendarIntercept(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setCalendarIntercept(isIntercept: Boolean) {
        if (calendarLayout != null) {
            calendarLayout!!.setAllowIntercept(isIntercept)
        }
    }
}
