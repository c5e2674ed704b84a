/*
 * Serializable entry with nullable id and title, and an integer status defaulting to 0.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import java.io.Serializable

class ScheduleSyncInfo : Serializable {
    var id: String? = null
    var title: String? = null
    var status: Int = 0
}
