/*
 * Shows the robots already added to a group, reading the group and qz ids from the launch intent
 * into GroupRobotViewModel. Every result posted to the view model's robotList LiveData goes
 * through one observer, which hides the progress dialog and then shows the list, shows the empty
 * view, or toasts the server message. Loads run from init, on every resume, and whenever an
 * EventBus robot ADD or DELETE notification arrives. The activity registers with EventBus in init
 * and unregisters in onDestroy.
 */
package com.galnovex.sns.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnovex.chaoke.base.esn.vo.grouprobot.ChangedType
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotChangedNotification
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotList
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.RobotAdapter
import com.galnovex.sns.im.ui.component.topbar.AddGroupRobotFunc
import com.galnovex.sns.im.util.common.ToastUtil
import com.galnovex.sns.im.viewmodel.GroupRobotViewModel
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic

class GroupRobotActivity : SimpleTopbarActivity(), RobotAdapter.RobotItemClickCallback {

    private val rv_robots: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_robots) }
    private val empty_view: View by lazy { findViewById<View>(R.id.empty_view) }

    val viewModel: GroupRobotViewModel by lazy {
        ViewModelProviders.of(this)[GroupRobotViewModel::class.java]
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_group_robot)
        resetTopbarTitle(R.string.group_robot)
        EventBus.getDefault().register(this)
        // A missing extra falls back to "" so groupId and qzId are never null when passed to
        // loads.
        viewModel.groupId = intent.getStringExtra(KEY_EXTRA_GROUP_ID)
                ?:""
        viewModel.qzId = intent.getStringExtra(KEY_EXTRA_QZ_ID)
                ?:""
        // The dialog is dismissed for every result; with code 200 and null data the views keep
        // their previous state.
        viewModel.robotList.observe(this, Observer<RobotList>{
            dismissProgressDialog()
            if (it.code == 200L) {
                it.data?.let {
                    if (it.result.add.isNotEmpty()) {
                        rv_robots.visibility = View.VISIBLE
                        empty_view.visibility = View.GONE
                        showAddedRobotList(it.result.add)
                    } else {
                        rv_robots.visibility = View.GONE
                        empty_view.visibility = View.VISIBLE
                    }
                }
            } else {
                it.message?.let {
                    ToastUtil.showShort(this, it)
                }
            }
        })
        // Only this load and the event-driven one show a dialog; the reload in onResume runs
        // silently.
        showProgressDialog("")
        viewModel.loadAddedAndToAddRobots(viewModel.groupId)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadAddedAndToAddRobots(viewModel.groupId)
    }

    fun onEventMainThread(robotChangedNotification: RobotChangedNotification) {
        // Other change types are ignored, so only additions and removals refresh the list.
        if (robotChangedNotification.type == ChangedType.DELETE || robotChangedNotification.type == ChangedType.ADD) {
            showProgressDialog("")
            viewModel.loadAddedAndToAddRobots(viewModel.groupId)
        }
    }

    private fun showAddedRobotList(robots: List<Robot>) {
        // Each result installs a fresh layout manager and adapter; if context is null the adapter
        // is set to null.
        rv_robots.layoutManager = LinearLayoutManager(this)
        rv_robots.adapter = context?.let {
            RobotAdapter(it, viewModel.groupId, robots, true, this)
        }
    }


    override fun getTopbarRightFuncArray(): Array<Class<*>> {
        return arrayOf(AddGroupRobotFunc::class.java)
    }

    override fun onItemClick(robot: Robot) {
        GroupRobotDetailActivity.start(this, robot, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val KEY_EXTRA_GROUP_ID = "groupId"
        private const val KEY_EXTRA_QZ_ID = "qzId"

        /**
         * Puts the extras under the same keys init reads back.
         */
        @JvmStatic
        fun start(context: Context, groupId: String, qzId: String) {
            val intent =
                Intent(context, GroupRobotActivity::class.java).putExtra(KEY_EXTRA_GROUP_ID, groupId)
                    .putExtra(KEY_EXTRA_QZ_ID, qzId)
            context.startActivity(intent)
        }
    }

}
