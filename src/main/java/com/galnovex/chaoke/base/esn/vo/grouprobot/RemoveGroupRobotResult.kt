/*
 * Carries only a numeric code and optional message, with no data part.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class RemoveGroupRobotResult(val code: Long, val message: String?)
