/*
 * Holds one robot count, the data part of a RobotCount response.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class Count(val robotNum: Int)
