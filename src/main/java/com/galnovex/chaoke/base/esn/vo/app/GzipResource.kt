/*
 * Holds one zipped-resource record for JSON mapping with Gson, where two records count as the same
 * whenever their id matches.
 */
package com.galnovex.chaoke.base.esn.vo.app

import com.google.gson.annotations.SerializedName

class GzipResource {
    var id: String = ""
    /**
     * Gson reads and writes this field under the JSON key resourceid; fields without the
     * annotation use their own names by default.
     */
    @SerializedName("resourceid")
    var resourceId: String = ""
    @SerializedName("zipurl")
    var zipUrl: String? = null
    @SerializedName("zipdetailurl")
    var zipDetailUrl: String = ""
    var zipPath: String = ""
    var homepage: String? = null  //首页地址
    var deleted: Int = 0
    var creator: String? = null
    var createtime: String? = null
    var updatetime: String? = null
    var version: String? = null
    @SerializedName("applicationcode")
    var applicationCode: String? = null

    override fun toString(): String {
        return "GzipResource{" +
                "id='" + id + '\''.toString() +
                ", resourceId='" + resourceId + '\''.toString() +
                ", zipPath='" + zipPath + '\''.toString() +
                '}'.toString()
    }

    /**
     * Two records are equal when they are of the same class and share an id, whatever their other
     * fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != javaClass) return false

        other as GzipResource

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes only id, which keeps it consistent with equals for use in sets or map keys.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
