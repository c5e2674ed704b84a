/*
 * Splits robots into two mutable lists, add and notadd, both non-null.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

import com.galnovex.chaoke.base.esn.vo.robot.Robot

import java.util.ArrayList

data class RobotListDataResult(val add: ArrayList<Robot>, val notadd: ArrayList<Robot>)
