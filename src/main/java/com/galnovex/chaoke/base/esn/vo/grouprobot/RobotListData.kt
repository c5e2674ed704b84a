/*
 * Holds one required result carrying the add and notadd robot lists.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class RobotListData(val result: RobotListDataResult)
