/*
 * Shows one ScheduleLayout per day in a pager of 10000 pages, where page index minus the middle
 * index is the day offset from baseDate. The first scrollToDate call fixes baseDate unless
 * setBaseDate ran earlier, and every later page-to-date mapping depends on it. Settings and events
 * are pushed into pages already attached, and new pages pick up the add flag, edit listener and
 * date when instantiated. Every child is expected to be a NestedScrollView that contains a view
 * with id schedule_layout.
 */
package com.selrivo.youpu.app.schedule.view.schedule

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selrivo.youpu.R
import java.util.ArrayList
import java.util.Calendar

/**
 * View pager for schedule
 *
 */
class ScheduleViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Starting in the middle leaves about 5000 days reachable on either side of the base date.
     */
    private val pageCount = 10000  //view pager的页数
    private val middlePosition = pageCount / 2  //起始页（中间页）
    private var baseDate = Calendar.getInstance()  //起始页对应的日期
    private var dateLocked: Boolean = false  //起始页对应的日期是否锁定（锁定后表示baseDate确定）
    var onEventEditListener: ScheduleLayout.OnEventEditListener? = null
    var onEventClickListener: ScheduleView.OnEventClickListener? = null
    private var canAddSchedule: Boolean = true
    private val handler = Handler(Looper.getMainLooper())

    init {
        this.adapter = DayPagerAdapter()  //设置适配器
        this.currentItem = middlePosition   //设置起始页
    }

    //设置是否可以添加日程
    fun setCanAddSchedule(canAdd: Boolean) {
        // Only attached pages are updated here; pages created later read canAddSchedule in
        // instantiateItem.
        canAddSchedule = canAdd
        for (i in 0 until childCount) {
            val scheduleLayout = getChildAt(i).findViewById<ScheduleLayout>(R.id.schedule_layout)
            scheduleLayout.canAddSchedule = canAdd

        }
    }

    //跳转到某个日期的页
    fun scrollToDate(ca: Calendar) {
        if (!dateLocked)
            setBaseDate(ca)

        // The caller's Calendar itself is set to midnight, so both times compared below are
        // midnights.
        ca.set(Calendar.HOUR_OF_DAY, 0)
        ca.set(Calendar.MINUTE, 0)
        ca.set(Calendar.SECOND, 0)
        ca.set(Calendar.MILLISECOND, 0)

        if (ScheduleDateUtil.isSameDay(ca, getDateAt(this.currentItem)))
            return
        val t1 = baseDate.timeInMillis
        val t2 = ca.timeInMillis

        // Rounding absorbs daylight-saving shifts, so a 23-hour gap counts as 1 day; a date 2 days
        // after base gives page 5000 + 2 = 5002.
        val dayDiff = Math.round((t2 - t1) / (1000.0 * 60 * 60 * 24))
        this.currentItem = (middlePosition + dayDiff).toInt()
    }

    //获取某一页对应的日期
    fun getDateAt(position: Int): Calendar {
        // Position 4997 gives baseDate minus 3 days; working on a clone leaves baseDate untouched.
        val dayOffset = position - middlePosition
        val calendar = baseDate.clone() as Calendar
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset)
        return calendar
    }

    //设置起始页对应的日期
    fun setBaseDate(ca: Calendar) {
        baseDate = ca.clone() as Calendar
        baseDate.set(Calendar.HOUR_OF_DAY, 0)
        baseDate.set(Calendar.MINUTE, 0)
        baseDate.set(Calendar.SECOND, 0)
        baseDate.set(Calendar.MILLISECOND, 0)

        dateLocked = true
    }

    /**
     * Checks only the attached page showing the current date; it returns false while that page is
     * editing an event or when no attached page matches.
     */
    fun isAtTop(): Boolean {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val scheduleLayout = view.findViewById(R.id.schedule_layout) as ScheduleLayout
            if (ScheduleDateUtil.isSameDay(scheduleLayout.currentDate, getDateAt(this.currentItem))) {
                if (scheduleLayout.hasEditingEvent())
                    return false
                return view.scrollY == 0
            }
        }
        return false
    }

    //view pager 适配器
    inner class DayPagerAdapter() : PagerAdapter() {
        override fun getCount(): Int {
            return pageCount
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A layout inflated with no parent gets attached to the container below.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_model_day_viewpager_item, null, false)
            val nestedScrollView = view as NestedScrollView
            val scheduleLayout = nestedScrollView.findViewById<ScheduleLayout>(R.id.schedule_layout)
            scheduleLayout.canAddSchedule = canAddSchedule
            scheduleLayout.currentDate = getDateAt(position)
            // Only the edit listener is set here; the click listener is attached when events
            // arrive in setEventsForDate.
            scheduleLayout.onEventEditListener = onEventEditListener

            container.addView(nestedScrollView)
            return nestedScrollView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }

    /**
     * The 100 ms delay on the main looper gives pages for a new position time to be created;
     * events reach only attached pages whose date matches ca and are dropped if none match.
     */
    fun setEventsForDate(events: ArrayList<ScheduleEvent>, ca: Calendar) {
        handler.postDelayed({
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                val scheduleLayout = view.findViewById(R.id.schedule_layout) as ScheduleLayout
                if (ScheduleDateUtil.isSameDay(ca, scheduleLayout.currentDate)) {
                    scheduleLayout.onEventEditListener = onEventEditListener
                    scheduleLayout.onEventClickListener = onEventClickListener
                    scheduleLayout.setScheduleEvents(events)
                }
            }
        }, 100)

    }

    /**
     * Cancels editing on every attached page and returns true if any page was editing.
     */
    fun cancelEditing(): Boolean {
        var isEditing = false
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val scheduleLayout = view.findViewById<ScheduleLayout>(R.id.schedule_layout)
            if (scheduleLayout.hasEditingEvent()) {
                scheduleLayout.cancelEditing()
                isEditing = true
            }
        }
        return isEditing
    }

    //通过反射将ViewPager的mFirstLayout置为true后再设置当前页
    override fun setCurrentItem(item: Int) {
        // Setting ViewPager's private mFirstLayout makes super.setCurrentItem jump straight to the
        // page instead of scrolling there; if the reflection throws, the page does not change and
        // only the stack trace is printed.
        try {
            val field = ViewPager::class.java.getDeclaredField("mFirstLayout")
            field.isAccessible = true
            field[this] = true
            super.setCurrentItem(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
