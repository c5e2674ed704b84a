/*
 * Top-bar text button labelled with the add string. When tapped inside GroupRobotActivity, it
 * opens GroupRobotToAddListActivity with the group id and qzId from that activity's view model.
 */
package com.galnovex.sns.im.ui.component.topbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.GroupRobotActivity
import com.galnovex.sns.im.activity.GroupRobotToAddListActivity

/**
 * 管理群机器人功能区域-添加群机器人
 */
class AddGroupRobotFunc(activity: Activity) : BaseTopTextViewFunc(activity) {

    override fun getFuncId(): Int {
        return R.id.topbar_add_group_robot
    }

    override fun onclick(v: View) {
        // Taps are ignored while the host activity is finishing, so no screen is started from a
        // closing one.
        if (activity!!.isFinishing) {
            return
        }
        // Only a GroupRobotActivity host supplies the ids, so on any other activity the tap does
        // nothing.
        if (activity is GroupRobotActivity) {
            GroupRobotToAddListActivity.start(activity, (activity as GroupRobotActivity).viewModel.groupId, (activity as GroupRobotActivity).viewModel.qzId)
        }
    }

    override fun getFuncTextRes(): Int {
        return R.string.add_btn
    }

    override fun initFuncView(inflater: LayoutInflater?): View {
        // The view is inflated with no parent and given the func id as its view id, and its text
        // view is enabled so it can be tapped.
        funcView = inflater!!.inflate(R.layout.button_topbar_add_text, null)
        funcView!!.id = funcId
        textView = funcView!!.findViewById<View>(R.id.func_text) as TextView
        getTextView().isEnabled = true
        return funcView!!
    }
}
