package com.galnovex.chaoke.base.esn.vo.grouprobot

/**
 * 添加群机器人的响应vo
 */
data class AddGroupRobotResult(val code: Long, val message: String?, val data: AddGroupRobotResultData?)
