/*
 * Shows a group's robots as a RecyclerView list, binding each Robot's logo, name and explanation
 * into item_group_robot rows. When isAdded is false, the final slot is not drawn from its Robot
 * but as a fixed entry that opens GroupRobotCreateActivity for chatGroupId. Taps on ordinary rows
 * are passed to the RobotItemClickCallback given to the constructor, so the host decides what
 * picking a robot does.
 */
package com.galnovex.sns.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.grouprobot.GroupRobotCreateActivity

class RobotAdapter(val context: Context, val chatGroupId: String, val robots: List<Robot>, val isAdded: Boolean, val callback: RobotItemClickCallback) : RecyclerView.Adapter<RobotAdapter.RobotViewHolder>() {

    /**
     * Built once in init and shared by every bound row, with its corner radius taken from the chat
     * photo icon dimension and truncated to Int.
     */
    private lateinit var avatarManager: AvatarManager

    init {
        avatarManager = AvatarBuild(this.context)
                .setAvatarRadius(this.context.resources.getDimension(R.dimen.chat_item_photo_icon_size).toInt())
                .build()
    }

    class RobotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groutRobotAvatar: ImageView = itemView.findViewById(R.id.groutRobotAvatar)
        var title: TextView = itemView.findViewById(R.id.title)

        var desc: TextView = itemView.findViewById(R.id.desc)

    }

    interface RobotItemClickCallback {
        fun onItemClick(robot: Robot)
    }

    /**
     * 在该方法中加载视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RobotViewHolder {
        //1.通过LayoutInflater将item_group_robot.xml转换成View对象
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_robot, parent, false)
        //2.创建一个ViewHolder，将转换成的View传递给构造函数
        return RobotViewHolder(view)
    }

    /**
     * 将数据绑定到视图上
     * 最后一项在未添加时显示为自定义机器人入口
     */
    override fun onBindViewHolder(holder: RobotViewHolder, position: Int) {
        //1.根据position取到Robot
        val robot = robots[position]
        // With isAdded false and 4 robots, positions 0 to 2 are bound as robots and position 3
        // becomes the custom entry. robots[position] is still read first, so the list must hold an
        // element at that last slot.
        if (position == robots.size - 1 && !isAdded) {
            holder.groutRobotAvatar.setImageResource(R.drawable.im_icon_robot_default_avatar)
            holder.title.text = context.getString(R.string.hint_robot_custom)
            holder.desc.text = context.getString(R.string.hint_robot_custom_desc)
            // Both branches set the image, both texts and the click listener on every bind.
            // Holders are recycled, so a row would otherwise keep the previous item's content or
            // click target.
            holder.itemView.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View) {
                    GroupRobotCreateActivity.start(context, chatGroupId)
                }

            })
        } else {
            avatarManager.loadAvatar("", robot.logo, holder.groutRobotAvatar)
            holder.title.text = robot.name
            holder.desc.text = robot.robotExplain
            holder.itemView.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View?) {
                    callback.onItemClick(robot)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return robots.size
    }
}
