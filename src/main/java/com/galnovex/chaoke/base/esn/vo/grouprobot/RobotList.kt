/*
 * Response whose data field is mutable, so it can be replaced after parsing.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class RobotList(val code: Long, val message: String?, var data: RobotListData?)
