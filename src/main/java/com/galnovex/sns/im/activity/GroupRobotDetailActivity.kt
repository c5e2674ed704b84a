/*
 * Shows a group robot's detail screen in one of two modes. In just-added mode it renders the Robot
 * passed in the intent directly, with a success banner and no remove or reset controls. Otherwise
 * it asks the view model to load the detail, by robot id or by robot user id, and renders it when
 * robotDetail emits. Management mode shows the webhook, remove and reset controls, whose results
 * arrive through removeGroupRobotResult and webHook. Each request shows a progress dialog that the
 * matching observer dismisses, and a removed or CODE_INVALID_PARAM robot posts a DELETE
 * RobotChangedNotification and closes the screen.
 */
package com.galnovex.sns.im.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager
import com.galnovex.chaoke.base.esn.util.CopyUtil
import com.galnovex.chaoke.base.esn.view.CustomDialog
import com.galnovex.chaoke.base.esn.view.EmptyView
import com.galnovex.chaoke.base.esn.vo.grouprobot.ChangedType
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotChangedNotification
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.util.common.ToastUtil
import com.galnovex.sns.im.viewmodel.GroupRobotDetailViewModel

import de.greenrobot.event.EventBus

/**
 * des:群机器人详情页
 **/
class GroupRobotDetailActivity : SimpleTopbarActivity() {

    /**
     * Intent extra keys shared by both start overloads and by init.
     */
    companion object {
        private const val KEY_ROBOT = "robot"
        private const val KEY_IS_FIRST_ADDED = "isFirstAdded"
        private const val KEY_ROBOT_USER_ID = "robotUserId"
        private const val KEY_IS_OWNER_OR_ADMIN = "isOwnerOrAdmin"

        /**
         * Opens the screen for a Robot object. When isFirstAdded is false, init loads the detail
         * by the robot's id, and the management controls are shown whatever the viewer's role.
         */
        @JvmStatic
        fun start(context: Context, robot: Robot, isFirstAdded: Boolean) {
            val intent = Intent(context, GroupRobotDetailActivity::class.java)
                    .putExtra(KEY_ROBOT, robot)
                    .putExtra(KEY_IS_FIRST_ADDED, isFirstAdded)
            context.startActivity(intent)
        }

        /**
         * Opens the screen by robot user id. The first-added flag is forced to false, so init
         * always loads from the view model, and isOwnerOrAdmin decides whether the webhook and
         * management controls appear.
         */
        @JvmStatic
        fun start(context: Context, robotUserId: String, isOwnerOrAdmin: Boolean) {
            val intent = Intent(context, GroupRobotDetailActivity::class.java)
                    .putExtra(KEY_ROBOT_USER_ID, robotUserId)
                    .putExtra(KEY_IS_FIRST_ADDED, false)
                    .putExtra(KEY_IS_OWNER_OR_ADMIN, isOwnerOrAdmin)
            context.startActivity(intent)
        }
    }

    /**
     * Fetched lazily through ViewModelProviders for this activity, so it is created or reused on
     * its first access in init.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(GroupRobotDetailViewModel::class.java)
    }

    /**
     * Avatar loader whose corner radius is the chat item photo size dimension, truncated to whole
     * pixels.
     */
    val avatarManager: AvatarManager by lazy {
        AvatarBuild(this)
                .setAvatarRadius(context.resources.getDimension(R.dimen.chat_item_photo_icon_size).toInt())
                .build()
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_group_robot_detail)
        resetTopbarTitle(R.string.group_robot_detail)

        // Defaults to false, so an intent without the flag takes the loading path.
        val isFirstAdded = intent.getBooleanExtra(KEY_IS_FIRST_ADDED, false)

        // Copies whatever webhook text is currently shown. The toast appears only when CopyUtil
        // reports success.
        findViewById<TextView>(R.id.tvCopy).setOnClickListener(object: AntiFastClickListener() {
            override fun onValidClick(v: View?) {
                if (CopyUtil.copyMsg(ESNBaseApplication.getContext(), findViewById<TextView>(R.id.tvWebHook).text.toString())) {
                    ToastUtil.showShort(context, R.string.feed_copy_success)
                }
            }
        })

        // Nothing is fetched in this mode. If the Robot extra is null, the block is skipped and
        // every view keeps its layout default.
        if (isFirstAdded) {
            val robot = intent.getParcelableExtra<Robot>(KEY_ROBOT)
            robot?.let {
                findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                findViewById<ScrollView>(R.id.svDetail).visibility = View.VISIBLE
                findViewById<Button>(R.id.btRemoveGroupRobot).visibility = View.GONE
                findViewById<TextView>(R.id.tvReset).visibility = View.GONE
                findViewById<ImageView>(R.id.ivSuccess).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvConfigWebHookTip).visibility = View.VISIBLE
                avatarManager.loadAvatar("", it.logo, findViewById(R.id.ivLogo))
                // For example, a robot named Helper shows "Helper " followed by the add-success
                // string.
                findViewById<TextView>(R.id.tvName).text = it.name + " " + getString(R.string.im_add_success)
                findViewById<TextView>(R.id.tvDesc).text = it.robotExplain
                findViewById<TextView>(R.id.tvWebHook).text = it.accessToken
            }
        } else {
            // A Robot extra takes precedence over a user id. If neither extra is present, an empty
            // id is sent with isRobotUserId true.
            var id = ""
            var isRobotUserId = false
            if (intent.getParcelableExtra<Robot>(KEY_ROBOT) != null) {
                intent.getParcelableExtra<Robot>(KEY_ROBOT)?.let { id = it.id }
            } else {
                isRobotUserId = true
                id = intent.getStringExtra(KEY_ROBOT_USER_ID) ?: ""
            }

            // Every emission first dismisses the progress dialog shown just before loading.
            viewModel.robotDetail.observe(this, Observer {
                dismissProgressDialog()
                // A 200 code renders the detail. CODE_INVALID_PARAM treats the robot as gone, and
                // any other code only shows its message.
                if (it.code == 200L) {
                    it.data?.let {
                        // A NON-EXIST flag shows the message, if there is one, and leaves the
                        // detail hidden. return@Observer only leaves this lambda.
                        if ("NON-EXIST".equals(it.robotFlag)) {
                            if (it.message.isNotEmpty()) {
                                ToastUtil.showShort(this, it.message)
                            }
                            return@Observer
                        } else {
                            findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                            findViewById<ScrollView>(R.id.svDetail).visibility = View.VISIBLE
                            // Read-only mode, used only when the screen was opened by user id
                            // without the owner or admin flag. It hides the divider, the webhook
                            // row and the remove button.
                            if (isRobotUserId && !intent.getBooleanExtra(KEY_IS_OWNER_OR_ADMIN, false)) {
                                findViewById<View>(R.id.vDivider).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llWebhook).visibility = View.GONE
                                findViewById<Button>(R.id.btRemoveGroupRobot).visibility = View.GONE
                                avatarManager.loadAvatar("", it.groupDetail.logo, findViewById(R.id.ivLogo))
                                findViewById<TextView>(R.id.tvName).text = it.groupDetail.name
                                findViewById<TextView>(R.id.tvDesc).text = it.groupDetail.robotExplain
                            } else {
                                // The same layout serves just-added mode, so each control's
                                // visibility is set explicitly here.
                                findViewById<Button>(R.id.btRemoveGroupRobot).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvReset).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.ivSuccess).visibility = View.GONE
                                findViewById<TextView>(R.id.tvConfigWebHookTip).visibility = View.GONE
                                avatarManager.loadAvatar("", it.groupDetail.logo, findViewById(R.id.ivLogo))
                                findViewById<TextView>(R.id.tvName).text = it.groupDetail.name
                                findViewById<TextView>(R.id.tvDesc).text = it.groupDetail.robotExplain
                                findViewById<TextView>(R.id.tvWebHook).text = it.groupDetail.accessToken

                                // Registered only after a successful detail load in management
                                // mode, so remove results are handled only from this point on.
                                viewModel.removeGroupRobotResult.observe(this, Observer {
                                    dismissProgressDialog()
                                    // CODE_INVALID_PARAM is treated like success on removal: the
                                    // same toast, the DELETE event, then the screen closes.
                                    if (it.code == 200L || it.code == viewModel.CODE_INVALID_PARAM) {
                                        ToastUtil.showShort(this, R.string.delete_group_robot_success)
                                        EventBus.getDefault().post(RobotChangedNotification(ChangedType.DELETE))

                                        finish()
                                    } else {
                                        it.message?.let {
                                            ToastUtil.showShort(this, it)
                                        }
                                    }
                                })

                                viewModel.webHook.observe(this, Observer {
                                    dismissProgressDialog()
                                    if (it.code == 200L) {
                                        // On success, the shown token is replaced with the new
                                        // accessToken. Null data skips both the update and the
                                        // toast.
                                        it.data?.let {
                                            findViewById<TextView>(R.id.tvWebHook).text = it.accessToken
                                            ToastUtil.showShort(this, R.string.reset_webhook_success)
                                        }
                                    } else if (it.code == viewModel.CODE_INVALID_PARAM) {
                                        it.message?.let {
                                            ToastUtil.showShort(this, it)
                                            EventBus.getDefault().post(RobotChangedNotification(ChangedType.DELETE))

                                            finish()
                                        }
                                    } else {
                                        it.message?.let {
                                            ToastUtil.showShort(this, it)
                                        }
                                    }
                                })

                                findViewById<Button>(R.id.btRemoveGroupRobot).setOnClickListener(object: AntiFastClickListener() {
                                    override fun onValidClick(v: View?) {
                                        // it is the detail data captured by the enclosing
                                        // observer, so the id removed is the one that was loaded.
                                        showDeleteConfirmDialog(it.groupDetail.id)
                                    }
                                })

                                findViewById<TextView>(R.id.tvReset).setOnClickListener(object: AntiFastClickListener() {
                                    override fun onValidClick(v: View?) {
                                        // Uses the same captured detail id as the remove button.
                                        showResetWebhookConfirDialog(it.groupDetail.id)
                                    }
                                })
                            }
                        }
                    }
                } else if (it.code == viewModel.CODE_INVALID_PARAM) {
                    // As with reset, the DELETE event and finish happen only when a message is
                    // present.
                    it.message?.let {
                        ToastUtil.showShort(this, it)
                        EventBus.getDefault().post(RobotChangedNotification(ChangedType.DELETE))

                        finish()
                    }
                } else {
                    it.message?.let {
                        ToastUtil.showShort(this, it)
                    }
                }
            })
            // Shown with an empty message just before the load, and dismissed by the robotDetail
            // observer.
            showProgressDialog("")
            // The observer is already registered, so the result of this call is rendered as soon
            // as it is posted.
            viewModel.loadAddedGroupRobotDetail(id, isRobotUserId)
        }
    }

    /**
     * Asks for confirmation before resetting. Cancel only dismisses the dialog, while confirm
     * shows progress and calls resetWebHook, whose result arrives through the webHook observer.
     */
    private fun showResetWebhookConfirDialog(id: String) {
        CustomDialog.Builder(this)
                .setMessage(R.string.reset_web_hook_tip)
                .setNegativeButton(R.string.cancel) { dialog, which -> dialog?.dismiss()}
                .setPositiveButton(R.string.dialog_search_reset, DialogInterface.OnClickListener { dialog, which ->
                    showProgressDialog("")
                    viewModel.resetWebHook(id)
                })
                .create().show()
    }

    /**
     * Asks for confirmation before removal. Confirm shows progress and calls removeGroupRobot,
     * whose result reaches the removeGroupRobotResult observer.
     */
    fun showDeleteConfirmDialog(id: String) {
        CustomDialog.Builder(this)
                .setMessage(R.string.delete_group_robot_tip)
                .setNegativeButton(R.string.cancel) { dialog, which -> dialog?.dismiss() }
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, which ->
                    showProgressDialog("")
                    viewModel.removeGroupRobot(id)
                })
                .create().show()
    }
}
