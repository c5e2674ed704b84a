/*
 * Wraps the single Robot that an add-group-robot response returns as groupDetail.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

import com.galnovex.chaoke.base.esn.vo.robot.Robot

data class AddGroupRobotResultData(val groupDetail: Robot)
