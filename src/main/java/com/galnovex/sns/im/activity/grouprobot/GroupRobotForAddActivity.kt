/*
 * Shows a robot handed over by the launching screen and lets the user add it to a group. `start`
 * packs the robot, group id and qzId into the intent, and `init` reads them back, fills in the
 * logo, name and description, and wires up the add button. A click checks the robot fields and
 * both ids, shows a progress dialog and asks the view model to add the robot. The
 * `addGroupRobotResult` observer closes the dialog. On success it announces the change, opens the
 * group robot detail screen and finishes; on failure it shows the server message.
 */
package com.galnovex.sns.im.activity.grouprobot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild
import com.galnovex.chaoke.base.esn.vo.grouprobot.ChangedType
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotChangedNotification
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.GroupRobotDetailActivity
import com.galnovex.sns.im.activity.SimpleTopbarActivity
import com.galnovex.sns.im.util.common.ToastUtil
import com.galnovex.sns.im.viewmodel.grouprobot.GroupRobotForAddViewModel

import de.greenrobot.event.EventBus

class GroupRobotForAddActivity : SimpleTopbarActivity() {
    /**
     * Scoped to this activity and created on first access.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(GroupRobotForAddViewModel::class.java)
    }
    /**
     * Built on first use; the radius comes from the chat_item_photo_icon_size dimension, truncated
     * to an int.
     */
    val avatarManager by lazy {
        AvatarBuild(context)
            .setAvatarRadius(context.resources.getDimension(R.dimen.chat_item_photo_icon_size).toInt())
            .build()
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_group_robot_for_add)
        resetTopbarTitle(R.string.group_robot_detail)
        // If the robot is absent, the header views stay empty and a click reports failure without
        // calling the server.
        val robot = intent.getParcelableExtra<Robot?>(KEY_ROBOT)
        if (robot != null) {
            avatarManager.loadAvatar("", robot.logo, findViewById<ImageView>(R.id.ivLogo))
            findViewById<TextView>(R.id.tvName).text = robot.name
            findViewById<TextView>(R.id.tvDesc).text = robot.robotExplain
        }

        // Registered in init so a result posted after the click reaches this screen while it is
        // started.
        viewModel.addGroupRobotResult.observe(this, Observer {
            dismissProgressDialog()
            // Success needs code 200 and non-null data; a 200 with null data only closes the
            // dialog.
            if (it.code == 200L) {
                it.data?.let { data->
                    ToastUtil.showShort(context, R.string.add_group_robot_success)
                    // Posted before finishing so screens listening for robot changes can refresh.
                    EventBus.getDefault().post(RobotChangedNotification(ChangedType.ADD))
                    GroupRobotDetailActivity.start(this@GroupRobotForAddActivity, data.groupDetail, true)
                    finish()
                }
            } else {
                it.message?.let { msg -> ToastUtil.showShort(this, msg) }
            }
        })

        findViewById<Button>(R.id.btAddGroupRobot).setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View?) {
                if (robot == null) {
                    ToastUtil.showShort(context, R.string.add_group_robot_failed)
                } else {
                    // A missing extra becomes an empty string, which fails the check below.
                    val gid = intent.getStringExtra(KEY_EXTRA_GROUP_ID)?:""
                    val qzId = intent.getStringExtra(KEY_EXTRA_QZ_ID)?:""

                    // All four values must be non-empty; for example, a launch with qzId "" shows
                    // http_server_error and sends no request.
                    if (TextUtils.isEmpty(robot.name) || TextUtils.isEmpty(robot.robotId)
                        || TextUtils.isEmpty(gid) || TextUtils.isEmpty(qzId)) {
                        ToastUtil.showShort(context, R.string.http_server_error)
                    } else {
                        // The observer above closes this dialog on either outcome.
                        showProgressDialog("")
                        viewModel.addRobot(robot.name, robot.robotId, gid, qzId)
                    }
                }
            }
        })
    }
    companion object {
        private const val KEY_EXTRA_GROUP_ID = "groupId"
        private const val KEY_EXTRA_QZ_ID = "qzId"
        private const val KEY_ROBOT = "robot"

        @JvmStatic
        fun start(context: Context, robot: Robot, groupId: String, qzId: String) =
            context.startActivity(
                Intent(context, GroupRobotForAddActivity::class.java)
                .putExtra(KEY_ROBOT, robot)
                .putExtra(KEY_EXTRA_GROUP_ID, groupId)
                .putExtra(KEY_EXTRA_QZ_ID, qzId)
            )
    }
}
