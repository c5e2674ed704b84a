/*
 * Lists the robots not yet added to a group and lets the user pick one to open an add screen. The
 * activity copies the group id from its launch intent into an activity-scoped view model, observes
 * that model's robot list, and requests a load both in init and on every resume. A 200 response
 * fills the recycler view; any other code shows the response message in a toast. Between init and
 * destroy it is registered on the default EventBus, and it finishes itself when an ADD robot
 * change is posted.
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
import com.galnovex.chaoke.base.esn.view.EmptyView
import com.galnovex.chaoke.base.esn.vo.grouprobot.ChangedType
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotChangedNotification
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.grouprobot.GroupRobotForAddActivity
import com.galnovex.sns.im.adapter.RobotAdapter
import com.galnovex.sns.im.util.common.ToastUtil
import com.galnovex.sns.im.viewmodel.GroupRobotViewModel
import de.greenrobot.event.EventBus

class GroupRobotToAddListActivity :
    SimpleTopbarActivity(), RobotAdapter.RobotItemClickCallback {

    companion object {

        private const val KEY_EXTRA_GROUP_ID = "groupId"
        private const val KEY_EXTRA_QZ_ID = "qzId"

        /**
         * Puts both ids into the intent as extras; they are read back in init and in onItemClick.
         */
        @JvmStatic
        fun start(context: Context, groupId: String, qzId: String) {
            context.startActivity(
                Intent(
                    context,
                    GroupRobotToAddListActivity::class.java
                ).putExtra(
                    KEY_EXTRA_GROUP_ID, groupId
                ).putExtra(
                    KEY_EXTRA_QZ_ID, qzId
                )
            )
        }
    }

    /**
     * Created lazily on first access, which is in init, so the lookup runs after the activity
     * exists.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(GroupRobotViewModel::class.java)
    }

    override fun init(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_group_robot_to_add_list)
        resetTopbarTitle(R.string.all_group_robots)
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty id, which is still used for the load and the adapter.
        viewModel.groupId = intent.getStringExtra(KEY_EXTRA_GROUP_ID) ?: ""
        viewModel.robotList.observe(this, Observer { robotList ->
            dismissProgressDialog()
            if (robotList.code == 200L) {
                robotList?.data?.let { robotListData ->
                    robotListData.result.notadd.add(Robot())
                    findViewById<RecyclerView>(R.id.rv_robots)
                        .visibility = View.VISIBLE
                    findViewById<EmptyView>(R.id.empty_view)
                        .visibility = View.GONE
                    showNotAddedRobotList(robotListData.result.notadd)
                }
            } else {
                robotList.message?.let { ToastUtil.showShort(this, it) }
            }
        })
        // The observer dismisses this dialog on every response, whether or not it succeeded.
        showProgressDialog("")
        viewModel.loadAddedAndToAddRobots(viewModel.groupId)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after the first init, so launching requests two loads; later resumes
        // refresh the list, for example after returning from the add screen.
        viewModel.loadAddedAndToAddRobots(viewModel.groupId)
    }

    /**
     * EventBus calls this on the main thread because of its name; changes of any other type are
     * ignored.
     */
    fun onEventMainThread(robotChangedNotification: RobotChangedNotification) {
        if (robotChangedNotification.type == ChangedType.ADD) {
            finish()
        }
    }

    /**
     * Sets a new layout manager and adapter on every successful response instead of updating the
     * existing ones; this activity is passed as the click callback.
     */
    private fun showNotAddedRobotList(notaddedRobotList: ArrayList<Robot>) {
        findViewById<RecyclerView>(R.id.rv_robots).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_robots).adapter =
            RobotAdapter(
                this, viewModel.groupId,
                notaddedRobotList, false, this
            )
    }

    /**
     * Passes the raw intent extras, which can be null, rather than viewModel.groupId.
     */
    override fun onItemClick(robot: Robot) {
        GroupRobotForAddActivity.start(
            this@GroupRobotToAddListActivity,
            robot, intent.getStringExtra(KEY_EXTRA_GROUP_ID), intent.getStringExtra(KEY_EXTRA_QZ_ID)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this)
    }
}
