/*
 * Serializable container pairing a hash string with a nullable list of ScheduleCate entries.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import com.galnovex.chaoke.base.esn.vo.ScheduleCate

import java.io.Serializable
import java.util.ArrayList

class NewScheduleCateResult : Serializable {
    var hash: String=""
    var agendaCateList: ArrayList<ScheduleCate>? = null
}
