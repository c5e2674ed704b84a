/*
 * Binds Schedule items into rows of schedule_all_day_item_layout through BaseQuickAdapter.
 * `convert` delegates to bindSchedule, which sets the title and tints the row from `item.color`.
 * The styling is dimmer once the schedule's end time has passed.
 */
package com.selrivo.youpu.app.schedule.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.util.ColorUtil
import com.galnovex.chaoke.base.esn.vo.Schedule

class ScheduleAdapter(data: ArrayList<Schedule>) : BaseQuickAdapter<Schedule, BaseViewHolder>(R.layout.schedule_all_day_item_layout, data) {

    override fun convert(holder: BaseViewHolder, item: Schedule) {
        bindSchedule(holder, item)
    }


    /**
     * 绑定日程基本数据
     */
    protected fun bindSchedule(helper: BaseViewHolder, item: Schedule) {
        val mTvScheduleTitle = helper.getView<TextView>(R.id.tv_schedule_title)
        val mViewSideColor = helper.getView<View>(R.id.view_schedule_side_color)
        mTvScheduleTitle.text = item.title
        // Expired only when the end time is strictly before now; an end time equal to the current
        // millisecond still counts as active.
        if (item.endTimeMills < System.currentTimeMillis()) {//过期
            mTvScheduleTitle.setTextColor(ESNBaseApplication.getContext().resources.getColor(R.color.color_888888))
            // Expired rows use grey text, a title background at 0.035 alpha of the item color, and
            // a side bar at 0.5 alpha. Color.parseColor throws IllegalArgumentException if `color`
            // is not a parseable color string.
            mTvScheduleTitle
                    .setBackgroundColor(
                            ColorUtil.getColorWithAlpha(0.035f,
                                    Color.parseColor(item.color)))
            mViewSideColor
                    .setBackgroundColor(
                            ColorUtil.getColorWithAlpha(0.5f,
                                    Color.parseColor(item.color)))
        } else {
            mTvScheduleTitle.setTextColor(ESNBaseApplication.getContext().resources.getColor(R.color.color_111111))
            // Active rows use dark text, a title background at 0.07 alpha, and a side bar in the
            // full item color.
            mTvScheduleTitle
                    .setBackgroundColor(
                            ColorUtil.getColorWithAlpha(0.07f,
                                    Color.parseColor(item.color)))
            mViewSideColor
                    .setBackgroundColor(Color.parseColor(item.color))
        }

    }
}
