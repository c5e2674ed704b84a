/*
 * Tells whether a robot change was a delete or an add.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class RobotChangedNotification(val type: ChangedType)
