/*
 * Buckets schedules or tree nodes into lists keyed by a string, and each list keeps the input
 * order.
 */
package com.selrivo.youpu.app.schedule.calendar

import com.galnovex.chaoke.base.esn.interfaces.IKey
import com.galnovex.chaoke.base.esn.vo.Schedule
import com.selrivo.youpu.app.schedule.adapter.TreeNode

object ScheduleGrouper {
    @JvmStatic
    fun groupByDay(scheduleList: List<Schedule>): Map<String, List<Schedule>> {
        // mutableMapOf keeps keys in first-seen order, so days A, B, A give keys A then B, with A
        // holding two schedules.
        val map = mutableMapOf<String, MutableList<Schedule>>()
        scheduleList.forEach { schedule ->
            val day = schedule.currentDay
            map.getOrPut(day) { mutableListOf() }.add(schedule)
        }
        return map
    }

    @JvmStatic
    fun groupByKey(treeNodeList: List<TreeNode<Any>>): Map<String, List<TreeNode<Any>>> {
        val map = mutableMapOf<String, MutableList<TreeNode<Any>>>()
        treeNodeList.forEach { node ->
            val value = node.value
            // IKey values supply their own key, and any other value falls back to toString.
            val key = if (value is IKey) value.key else value.toString()
            map.getOrPut(key) { mutableListOf() }.add(node)
        }
        return map
    }

}
