/*
 * Holds one page of a member's document history: paging counters plus a mutable list of Doc
 * entries, with defaults on every field so it can be built without arguments.
 */
package com.galnovex.chaoke.base.esn.vo

import java.util.ArrayList

/**
 * description 最近文档
 */
data class RecentDoc(val memberId: String = "", val yhtUserId: String = "", val count: Int = 0, val totalPages:Int = 0, val pageNo:Int = 0, val pageSize:Int = 0, val hasNext: Boolean = false,
                 val histories:ArrayList<Doc> = arrayListOf()) {

    /**
     * In Doc, isChecked is the only var field, so it can be toggled after construction while every
     * other field stays fixed.
     */
    data class Doc(val id: String = "", val utime: Long = 0, val browseType: String = "", val clientType: String = "", val fileId: String = "",
                   val fileName: String = "", val extension:String = "", val size: Long = 0, val creator: String = "", val status: Int = 0, val creatorName: String = "",
                   val fileUrl:String = "", var isChecked:Boolean = false)
}
