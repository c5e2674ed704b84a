/*
 * Models a user's access to one file through a set of ACL flags, the file's metadata and a wpsAuth
 * flag. Flags default to false and ids default to null. SerializedName maps snake_case JSON keys
 * such as qz_id onto these camelCase fields for Gson.
 */
package com.galnovex.chaoke.base.esn.vo

import com.google.gson.annotations.SerializedName

class FileUserAuth {
    var fileAcl:FileAclBean? = null
    var fileInfo:FileInfoBean? = null
    var wpsAuth = false

    class FileAclBean {
        var download = false
        var edit = false
        var auth = false
        var share = false
        var preview = false
    }

    class FileInfoBean {
        var id: String? = null

        @SerializedName("qz_id")
        var qzId: String? = null
        var name: String? = null

        @SerializedName("create_time")
        var createTime: Long = 0
        var creator: String? = null

        @SerializedName("creator_name")
        var creatorName: String? = null

        @SerializedName("modify_time")
        var modifyTime: Long = 0
        var size = 0
        var version = 0
    }
}
