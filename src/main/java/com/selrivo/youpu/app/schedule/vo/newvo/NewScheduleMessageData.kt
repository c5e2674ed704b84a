/*
 * Serializable list result holding totalCount, a hasMore flag and a nullable NewScheduleMessage
 * list.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable
import java.util.ArrayList

class NewScheduleMessageData : Serializable {

    var totalCount: Int = 0
    var hasMore: Boolean = false
    var list: ArrayList<NewScheduleMessage>? = null


}
