/*
 * Response with a code, an optional message and, when present, a Count.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class RobotCount(val code: Long, val message: String?, val data: Count?)
