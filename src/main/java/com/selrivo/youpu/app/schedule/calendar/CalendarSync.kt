/*
 * Writes schedules into the phone calendar when ScheduleSyncPrefs.isSyncPhone() is on. Both entry
 * points take the top activity and act only when it is an MFragmentActivity. They request calendar
 * read and write permission with code 0. The write itself runs later in a private callback, and
 * only if no permission was denied. With no top activity, or one of another type, the call does
 * nothing.
 */
package com.selrivo.youpu.app.schedule.calendar

import android.Manifest
import com.galnovex.chaoke.base.esn.MFragmentActivity
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils
import com.galnovex.chaoke.base.esn.util.CalenderUtil
import com.galnovex.chaoke.base.esn.vo.Schedule
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage
import java.util.ArrayList

class CalendarSync {


    companion object {

        /**
         * Holds the one schedule until the permission result arrives, then inserts it or updates
         * an existing entry.
         */
        private class InsertScheduleCallback(private val schedule: Schedule) : PermissionCallBack {
            override fun permissionResult(
                grant: Array<out String>?,
                deny: Array<out String>?
            ) {
                // The insert runs only when no permission was denied; either array may be null.
                if (deny.isNullOrEmpty()) {
                    CalenderUtil.insertOrUpdateSchedule(schedule)
                }
            }
        }

        /**
         * Batch counterpart that hands the whole list to CalenderUtil.insertSchedule in one call.
         */
        private class InsertSchedulesCallback(private val data: ArrayList<ScheduleMessage>) :
            PermissionCallBack {
            override fun permissionResult(
                grant: Array<out String>?,
                deny: Array<out String>?
            ) {
                if (deny.isNullOrEmpty()) {
                    CalenderUtil.insertSchedule(data)
                }
            }
        }

        fun syncSchedule(schedule: Schedule) {
            if (ScheduleSyncPrefs.isSyncPhone()) {
                ActivityLifecycleUtils.getTopActivity()?.let {
                    if (it is MFragmentActivity) {
                        // The callback performs the write, not this method, so it happens only
                        // after the permission request returns.
                        it.requestPermission(0,
                            arrayOf(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR),
                            InsertScheduleCallback(schedule)
                        )
                    }
                }
            }
        }

        fun syncSchedules(data: ArrayList<ScheduleMessage>) {
            if (ScheduleSyncPrefs.isSyncPhone()) {
                ActivityLifecycleUtils.getTopActivity()?.let {
                    if (it is MFragmentActivity) {
                        it.requestPermission(0,
                            arrayOf(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR),
                            InsertSchedulesCallback(data))
                    }
                }
            }
        }

    }
}
