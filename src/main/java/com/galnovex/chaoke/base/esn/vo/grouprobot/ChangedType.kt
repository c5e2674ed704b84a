/*
 * Lists the two kinds of change a RobotChangedNotification can report.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

enum class ChangedType() {
    DELETE,
    ADD
}
